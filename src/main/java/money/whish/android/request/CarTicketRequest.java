/*
 * Holds an id and a vehicle plate split into a plate code and a plate number, all as strings.
 */
package money.whish.android.request;

import java.io.Serializable;

public class CarTicketRequest implements Serializable {
    private String id;
    /**
     * Plate parts are strings, so leading zeros and letters are kept exactly as given.
     */
    private String plateCode;
    private String plateNumber;

    public String getId() {
        return id;
    }

    public String getPlateCode() {
        return plateCode;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlateCode(String plateCode) {
        this.plateCode = plateCode;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
