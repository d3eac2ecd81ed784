/*
 * Holds one submitted field: its id, a text value and a list of images as raw byte arrays, and
 * nothing stops both values from being set at once.
 */
package money.whish.android.request;

import java.io.Serializable;
import java.util.List;

public class ApplicationFieldSubmissionRequest implements Serializable {
    private String fieldId;
    private String stringValue;
    private List<byte[]> imageValues;

    /**
     * Leaves all three fields null; callers fill them through the setters.
     */
    public ApplicationFieldSubmissionRequest(){

    }

    /**
     * Sets only the id and the text value; imageValues stays null.
     */
    public ApplicationFieldSubmissionRequest(String fieldId, String stringValue) {
        this.fieldId = fieldId;
        this.stringValue = stringValue;
    }

    public String getFieldId() {
        return fieldId;
    }

    public List<byte[]> getImageValues() {
        return imageValues;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setImageValues(List<byte[]> imageValues) {
        this.imageValues = imageValues;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * Appending the list prints each byte array in Java's default array form (type and hash code),
     * not its bytes, so the output stays short even for large images.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ApplicationFieldSubmissionRequest{");
        sb.append("fieldId=").append(fieldId);
        sb.append(", stringValue='").append(stringValue).append('\'');
        sb.append(", imageValues=").append(imageValues);
        sb.append('}');
        return sb.toString();
    }
}
