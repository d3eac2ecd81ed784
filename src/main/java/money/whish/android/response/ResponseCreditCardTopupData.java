/*
 * Holds card top-up data: a list of currencies, a default currency id, and header, hint, note,
 * select and title strings, all passed through unchanged.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ResponseCreditCardTopupData implements Serializable {
    private List<ResponseCurrencyTopupData> currencies;
    /**
     * Boxed Integer, so an absent default stays null rather than 0; nothing here checks that it
     * matches an entry in currencies.
     */
    private Integer defaultCurrencyId;
    private String header;
    private String hint;
    private String note;
    private String select;
    private String title;

    /**
     * The no-argument constructor lets a bean deserializer build the object and then call setters.
     */
    public ResponseCreditCardTopupData(){
    }

    //<editor-fold desc="getters">
    public List<ResponseCurrencyTopupData> getCurrencies(){return this.currencies; }
    public Integer getDefaultCurrencyId(){return this.defaultCurrencyId; }
    public String getHeader(){return this.header; }
    public String getHint(){return this.hint; }
    public String getNote(){return this.note; }
    public String getSelect(){return this.select; }
    public String getTitle(){return this.title; }
    //</editor-fold>

    //<editor-fold desc="setters">
    public void setCurrencies(List<ResponseCurrencyTopupData> val){this.currencies=val; }
    public void setDefaultCurrencyId(Integer val){this.defaultCurrencyId=val; }
    public void setHeader(String val){this.header=val; }
    public void setHint(String val){this.hint=val; }
    public void setNote(String val){this.note=val; }
    public void setSelect(String val){this.select=val; }
    public void setTitle(String val){this.title=val; }
    //</editor-fold>
}
