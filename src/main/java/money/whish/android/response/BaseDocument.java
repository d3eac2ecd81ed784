/*
 * Base bean for documents, holding an id, a ResponseStatus, a url and deleted and editable flags.
 * The accessors are plain, and toString prints only the url and the deleted flag.
 */
package money.whish.android.response;

import java.io.Serializable;

public class BaseDocument implements Serializable {
    /**
     * Explicitly false, so a document counts as not deleted until setDeleted(true) is called.
     */
    private boolean deleted = false;
    private boolean editable;
    private String id;
    private ResponseStatus status;
    private String url;

    public String getId() {
        return this.id;
    }

    public ResponseStatus getStatus() {
        return this.status;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints only url and deleted; id, status and editable are left out. For example, url "a" with
     * deleted false gives BaseDocument{url='a', deleted=false}, and a null url prints as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BaseDocument{url='");
        sb.append(this.url);
        sb.append('\'');
        sb.append(", deleted=");
        sb.append(this.deleted);
        sb.append('}');
        return sb.toString();
    }
}
