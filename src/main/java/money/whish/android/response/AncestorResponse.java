package money.whish.android.response;

/**
 * Base of list rows that carry an id.
 */
public class AncestorResponse extends AncestorResponseWithoutId {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
