/*
 * Carries a recipient's name and phone, two address lines and a map position as plain fields with
 * getters and setters. No validation is applied, so empty or null strings pass through unchanged.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * Delivery address of a phone or wholesale order.
 */
public class RequestDeliverDetails implements Serializable {

    private String name;

    private String phone;

    private String address1;

    /**
     * Second address line, which stays null if never set.
     */
    private String address2;

    /**
     * Latitude and longitude are primitive doubles, so an unset position reads as 0.0, 0.0 rather
     * than null. A reader of this object cannot tell that point apart from "no position".
     */
    private double latitude;

    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
