package money.whish.android.response;

/**
 * Data of a "qr" menu item.
 */
public class ResponseGeneralData extends ItemDataResponse {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
