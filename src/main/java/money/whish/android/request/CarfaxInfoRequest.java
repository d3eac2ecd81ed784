package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of sale/carfax/info: the carfax item and the vehicle number.
 */
public class CarfaxInfoRequest implements Serializable {

    private String id;

    private String vin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
