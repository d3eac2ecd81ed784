/*
 * Describes a top-up source with a long id, a label, a type string and a list of currency entries,
 * plus the int id of the default currency. The accessors store and return each value unchanged.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ResponseCurrencyExternalTopupData implements Serializable {
    /**
     * Two type strings declared for comparison with the value from getType; nothing in this class
     * checks type against them.
     */
    public static final String TYPE_CC="creditcard";
    public static final String TYPE_EXTERNAL="external";
    private long id;
    private String label;
    private String type;
    private List<ResponseCurrencyTopupData> currencies;
    private int defaultCurrencyId;

    public List<ResponseCurrencyTopupData> getCurrencies() {
        return currencies;
    }

    public int getDefaultCurrencyId() {
        return defaultCurrencyId;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public void setCurrencies(List<ResponseCurrencyTopupData> currencies) {
        this.currencies = currencies;
    }

    public void setDefaultCurrencyId(int defaultCurrencyId) {
        this.defaultCurrencyId = defaultCurrencyId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Builds a debug string from id, label, currencies and defaultCurrencyId. The type field
        // is left out, and currencies is rendered through the list's own toString.
        return "ResponseCurrencyExternalTopupData{" +
                "id=" + id +
                ", label='" + label + '\'' +
                ", currencies=" + currencies +
                ", defaultCurrencyId=" + defaultCurrencyId +
                '}';
    }
}
