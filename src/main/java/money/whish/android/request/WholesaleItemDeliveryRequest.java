/*
 * Extends RequestBaseSale with delivery address fields, a payment option id and the ordered items.
 * The address is held as flat fields that mirror RequestDeliverDetails one by one, not as that
 * object, so the two classes stay in step only if they are changed together. Each entry of items
 * is a WholesaleItemRequestData holding an id, a quantity and a price.
 */
package money.whish.android.request;

import java.util.List;

/**
 * Body of a wholesale order with its delivery address.
 */
public class WholesaleItemDeliveryRequest extends RequestBaseSale {

    private String name;

    private String phone;

    private String address1;

    private String address2;

    /**
     * Primitive doubles, so an unset position reads as 0.0.
     */
    private double latitude;

    private double longitude;

    /**
     * Held as a string id, the same type as the id of PhoneOption.
     */
    private String paymentOptionId;

    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show up
     * here. The field is null until setItems is called.
     */
    private List<WholesaleItemRequestData> items;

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

    public String getPaymentOptionId() {
        return paymentOptionId;
    }

    public void setPaymentOptionId(String paymentOptionId) {
        this.paymentOptionId = paymentOptionId;
    }

    public List<WholesaleItemRequestData> getItems() {
        return items;
    }

    public void setItems(List<WholesaleItemRequestData> items) {
        this.items = items;
    }
}
