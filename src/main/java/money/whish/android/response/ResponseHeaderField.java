package money.whish.android.response;

/**
 * A header line between profile fields, with an optional colour (hex without '#').
 */
public class ResponseHeaderField extends BaseField {

    private String label;

    private String color;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
