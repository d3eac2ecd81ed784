/*
 * Tree-shaped record. Each node has text, title and image strings, a list of Pair details, and a
 * list of child ResponseOutlet items of this same type.
 */
package money.whish.android.response;

import com.garsator.android.network.bean.Pair;

import java.io.Serializable;
import java.util.List;

public class ResponseOutlet implements Serializable {
    private String text;
    private String title;
    private String image;
    private List<Pair> details;
    /**
     * Children use this same class, so only the data sets how deep the nesting goes; a null or
     * empty list means the node has no children.
     */
    private List<ResponseOutlet> items;

    public List<Pair> getDetails() {
        return details;
    }

    public String getImage() {
        return image;
    }

    public List<ResponseOutlet> getItems() {
        return items;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setDetails(List<Pair> details) {
        this.details = details;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItems(List<ResponseOutlet> items) {
        this.items = items;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
