package money.whish.android.response;

/**
 * Data of a menu item that opens a server screen: its id.
 */
public class DynamicApplicationResponseData extends ItemDataResponse {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
