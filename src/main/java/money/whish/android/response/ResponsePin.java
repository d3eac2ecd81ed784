/*
 * Extends BasePin with double latitude and longitude, an int parent and a pin string.
 */
package money.whish.android.response;

import app.map.pin.model.BasePin;

public class ResponsePin extends BasePin {
    /**
     * Coordinates are stored as given; the class does not check that they fall within any range.
     */
    private double longitude;
    private double latitude;
    private int parent;
    private String pin;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getParent() {
        return parent;
    }

    public String getPin() {
        return pin;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
