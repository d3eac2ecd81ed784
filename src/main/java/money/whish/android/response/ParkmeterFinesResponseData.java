/*
 * Holds the data for a park meter fines item: a list of car plate codes with a default, several
 * strings (hint, id, input hint, pay, price, retrieve, toggle, toggle input type) and three flags.
 * Every accessor passes its value through unchanged except getToggleInputType, which supplies a
 * default. The boolean flags read false when never set.
 */
package money.whish.android.response;

import java.util.List;

public class ParkmeterFinesResponseData extends ItemDataResponse {
    private List<String> carPlateCode;
    /**
     * Stored as given; nothing here checks that it appears in carPlateCode.
     */
    private String defaultCarPlateCode;
    private String hint;
    private String id;
    private String inputHint;
    private String pay;
    private String price;
    private String retrieve;
    private boolean retrieveSavedContact;
    private String toggle;
    private String toggleInputType;
    private boolean toggleOptional;
    private boolean toggleRetrieveSavedContact;

    /**
     * The no-argument constructor lets a bean deserializer create the object before calling
     * setters.
     */
    public ParkmeterFinesResponseData(){
    }

    //<editor-fold desc="getters">
    public List<String> getCarPlateCode(){return this.carPlateCode; }
    public String getDefaultCarPlateCode(){return this.defaultCarPlateCode; }
    public String getHint(){return this.hint; }
    public String getId(){return this.id; }
    public String getInputHint(){return this.inputHint; }
    public String getPay(){return this.pay; }
    public String getPrice(){return this.price; }
    public String getRetrieve(){return this.retrieve; }
    public boolean isRetrieveSavedContact(){return this.retrieveSavedContact; }
    public String getToggle(){return this.toggle; }
    public boolean isToggleOptional(){return this.toggleOptional; }
    /**
     * A null toggleInputType reads as "phone". The field itself stays null, so calling
     * setToggleInputType(null) and reading back still yields "phone", never null.
     */
    public String getToggleInputType() {
        return toggleInputType == null ? "phone" : toggleInputType;
    }
    public boolean isToggleRetrieveSavedContact() {
        return toggleRetrieveSavedContact;
    }
    //</editor-fold>

    //<editor-fold desc="setters">
    public void setCarPlateCode(List<String> val){this.carPlateCode=val; }
    public void setDefaultCarPlateCode(String val){this.defaultCarPlateCode=val; }
    public void setHint(String val){this.hint=val; }
    public void setId(String val){this.id=val; }
    public void setInputHint(String val){this.inputHint=val; }
    public void setPay(String val){this.pay=val; }
    public void setPrice(String val){this.price=val; }
    public void setRetrieve(String val){this.retrieve=val; }
    public void setRetrieveSavedContact(boolean val){this.retrieveSavedContact=val; }
    public void setToggle(String val){this.toggle=val; }
    public void setToggleOptional(boolean val){this.toggleOptional=val; }
    public void setToggleInputType(String toggleInputType) { this.toggleInputType = toggleInputType;}
    public void setToggleRetrieveSavedContact(boolean toggleRetrieveSavedContact) {this.toggleRetrieveSavedContact = toggleRetrieveSavedContact;}
    //</editor-fold>
}
