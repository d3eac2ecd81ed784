/*
 * Describes one text style by id: light and dark colours; font name, size and case; four boxed
 * Boolean flags for bold, italic, underline and strikethrough; and an alignment name. Only the
 * alignment getter adds logic, turning a missing value into left; every other field reads back
 * exactly as stored, including null.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ActivityItemStyleResponse implements Serializable {
    /**
     * These are the four alignment names the class defines. setAlignment does not check that a
     * value is one of them, so any string is kept and returned.
     */
    public static final String ALIGNMENT_LEFT = "left";
    public static final String ALIGNMENT_CENTER = "center";
    public static final String ALIGNMENT_SEPERATE_CENTER = "separate-center";
    public static final String ALIGNMENT_SEPERATE_LEFT = "separate-left";

    private Long id;
    private String color;
    private String darkColor;
    private String font;
    private String fontSize;
    private String fontCase;
    /**
     * Boxed, so null stays distinct from false; a caller that unboxes a null flag gets a
     * NullPointerException.
     */
    private Boolean bold;
    private Boolean italic;
    private Boolean underline;
    private Boolean strikethrough;
    private String alignment;

    public String getAlignment() {
        // Falls back to left only when alignment is null; an empty string or an unlisted name such
        // as right is returned unchanged.
        return alignment == null ? ALIGNMENT_LEFT : alignment;
    }

    public Boolean getBold() {
        return bold;
    }

    public String getColor() {
        return color;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public String getFont() {
        return font;
    }

    public String getFontCase() {
        return fontCase;
    }

    public String getFontSize() {
        return fontSize;
    }

    public Long getId() {
        return id;
    }

    public Boolean getItalic() {
        return italic;
    }

    public Boolean getStrikethrough() {
        return strikethrough;
    }

    public Boolean getUnderline() {
        return underline;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDarkColor(String darkColor) {
        this.darkColor = darkColor;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontCase(String fontCase) {
        this.fontCase = fontCase;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItalic(Boolean italic) {
        this.italic = italic;
    }

    public void setStrikethrough(Boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setUnderline(Boolean underline) {
        this.underline = underline;
    }

    @Override
    public String toString() {
        // Prints the raw alignment field, so an unset style shows alignment='null' here while
        // getAlignment returns left.
        return "ActivityItemStyleResponse{" +
                "id=" + id +
                ", color='" + color + '\'' +
                ", darkColor='" + darkColor + '\'' +
                ", font='" + font + '\'' +
                ", fontSize='" + fontSize + '\'' +
                ", fontCase='" + fontCase + '\'' +
                ", bold=" + bold +
                ", italic=" + italic +
                ", underline=" + underline +
                ", strikethrough=" + strikethrough +
                ", alignment='" + alignment + '\'' +
                '}';
    }
}
