package money.whish.android.response;

import java.io.Serializable;

/**
 * Review status of a profile document or text field: the text and the status image to show.
 */
public class ResponseStatus implements Serializable {

    private String text;

    private String image;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
