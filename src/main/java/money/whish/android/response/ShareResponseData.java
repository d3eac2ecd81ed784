/*
 * Carries a label and a target string as ItemDataResponse data, with a toString that prints both.
 */
package money.whish.android.response;

public class ShareResponseData extends ItemDataResponse {

    private String label;
    private String target;

    public String getLabel() {
        return label;
    }

    public String getTarget() {
        return target;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * A null field prints as the text null inside the quotes, e.g. label='null'.
     */
    @Override
    public String toString() {
        return "ShareResponseData{" +
                "label='" + label + '\'' +
                ", target='" + target + '\'' +
                '}';
    }
}
