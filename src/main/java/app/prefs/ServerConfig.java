/*
 * Holds the selected server's configuration in memory and mirrors it in the private server
 * SharedPreferences. init stores the context and then builds the instance, whose constructor loads
 * every field from those preferences, so init must run before getInstance is used. applyServerInfo
 * overwrites the fields from a server response, reconciles the user's default-payment toggle, and
 * commits everything back. clear wipes the stored copy.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.payment.UiUtils;

import money.whish.android.response.ItemResponse;
import money.whish.android.response.ServerInfoResponse;

public class ServerConfig {
    public static ServerConfig instance;
    public static Context appContext;

    public int id;
    public String version;

    public String icon;
    public String currency;
    public String currencyFormat;
    public String name;
    public String faq;
    public String email;
    public String contactNumber;
    public String call;
    public String placementId;
    /**
     * Null means no user toggle was ever stored; the constructor sets it only when the
     * userToggleValue key exists.
     */
    public Boolean userToggle = null;
    public String tva;
    public String currencyString;
    public String whatsapp;
    public boolean printLogo;
    public boolean defaultPayment;
    public int defaultPaymentId;
    public ServerConfig(){
        SharedPreferences prefs = getPrefs();
        // Missing keys fall back to defaults: empty strings for most text, true for printLogo and
        // defaultPayment, -1 for both ids, "0" for version and null for placementId.
        currency = prefs.getString("currency", "");
        name = prefs.getString("name", "");
        tva = prefs.getString("tva", "");
        contactNumber = prefs.getString("contactNumber", "");
        call = prefs.getString("call", "");
        whatsapp = prefs.getString("whatsapp", "");
        email = prefs.getString("email", "");
        faq = prefs.getString("faq", "");
        printLogo = prefs.getBoolean("printLogo", true);
        defaultPayment = prefs.getBoolean("defaultPayment", true);
        defaultPaymentId = prefs.getInt("defaultPaymentId", -1);
        placementId = prefs.getString("placementId", null);
        if (prefs.contains("userToggleValue")){
            userToggle = prefs.getBoolean("userToggleValue", false);
        }
        currencyFormat = prefs.getString("currencyFormat", "");
        currencyString = prefs.getString("currencyString", "");
        icon = prefs.getString("icon", "");
        id = prefs.getInt("id", -1);
        version = prefs.getString("version", "0");
    }

    public static ServerConfig getInstance(){
        return instance;
    }

    public static ServerConfig init(Context context){
        appContext = context;
        instance = new ServerConfig();
        return instance;
    }

    public String getCurrencyString(){
        // Callers always get a non-null string; null becomes empty.
        if (currencyString == null){
            return "";
        }
        return currencyString;
    }
   public SharedPreferences getPrefs(){
        return appContext.getSharedPreferences("server", Context.MODE_PRIVATE);
    }
    public void clear(){
        // Only version is reset in memory. The other fields keep their values until the next init
        // or applyServerInfo.
        version = "0";
        getPrefs().edit().clear().apply();
    }

    public void setUserToggle(boolean userToggle) {
        this.userToggle = userToggle;
        getPrefs().edit().putBoolean("userToggleValue", userToggle).commit();
    }

    public void applyServerInfo(ServerInfoResponse serverInfoResponse){
        currency = serverInfoResponse.getCurrency();
        name = serverInfoResponse.getName();
        tva = serverInfoResponse.getTva();
        id = serverInfoResponse.getId();
        icon = serverInfoResponse.getIcon();
        contactNumber = serverInfoResponse.getContactNumber();
        call = serverInfoResponse.getCall();
        whatsapp = serverInfoResponse.getWhatsapp();
        email = serverInfoResponse.getEmail();
        faq = serverInfoResponse.getFaq();
        version = serverInfoResponse.getVersion();
        placementId = serverInfoResponse.getPlacementId();
        ItemResponse item = UiUtils.findMenuItemByType("default_payment");
        // The toggle is reset to the server's default in four cases: it was never set, it equals
        // the old default, no default_payment menu item exists, or the default payment id changed.
        // defaultPayment and defaultPaymentId still hold their previous values at this point. The
        // null test comes first so the Boolean is never unboxed while null. Example: old default
        // true, user chose false, id 5 unchanged and the item present, so false is kept.
        if ( userToggle == null || userToggle == defaultPayment || item == null|| defaultPaymentId != serverInfoResponse.getDefaultPaymentId()) {
            setUserToggle(userToggle = serverInfoResponse.isDefaultPayment());
        }
        defaultPayment = serverInfoResponse.isDefaultPayment();
        defaultPaymentId = serverInfoResponse.getDefaultPaymentId();
        currencyFormat = serverInfoResponse.getCurrencyFormat();
        currencyString = serverInfoResponse.getCurrencyString();
        printLogo  = serverInfoResponse.isPrintLogo();
        // userToggle is not in this batch because setUserToggle has already committed it.
        getPrefs().edit().putString("currency", currency).putString("name", name).
                putString("tva", tva).putString("contactNumber", contactNumber).putString("call", call).
                putString("placementId", placementId).
                        putInt("id", id).
                        putString("icon", icon).
                        putString("currencyString", currencyString).
                        putString("whatsapp", whatsapp).
                        putString("email", email).
                        putString("faq", faq).
                        putString("version", version).
                        putString("currencyFormat", currencyFormat).
                        putBoolean("printLogo", printLogo).putBoolean("defaultPayment", defaultPayment).putInt("defaultPaymentId", defaultPaymentId).commit();
    }
}
