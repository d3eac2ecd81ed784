package money.whish.android.response;

/**
 * Data of a "price" menu item: the name shown beside its price label.
 */
public class CostsResponseData extends ItemDataResponse {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
