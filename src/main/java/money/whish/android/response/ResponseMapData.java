package money.whish.android.response;

/**
 * Data of a "map" menu item: the map id.
 */
public class ResponseMapData extends ItemDataResponse {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
