/*
 * Supplies app-wide settings: a fixed list of seven info-label string resources, a list of feature
 * keys, and a number formatter built from the server's currency pattern. Every method is static
 * and keeps no state between calls; the formatter reads ServerConfig.instance each time it is
 * created.
 */
package app.widgets;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import money.whish.android.R;

import app.prefs.ServerConfig;

public class AppSettings {
    /**
     * Seven string resource ids in a fixed order. The array reference is final, but its elements
     * can still be reassigned.
     */
    public static final int[] infoLabelIds = {R.string.account_id, R.string.account_name, R.string.phone, R.string.session, R.string.device, R.string.version, R.string.build};

    /**
     * Returns a new format on each call, so a later change to currencyFormat affects only formats
     * created afterwards. Locale.US fixes '.' as the decimal separator and ',' for grouping,
     * whatever the device locale is.
     */
    public static DecimalFormat createNumberFormat() {
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        String bean = ServerConfig.instance.currencyFormat;
        // applyPattern throws NullPointerException on null, so a missing server pattern is
        // replaced first. A malformed pattern still throws IllegalArgumentException.
        if (bean == null) {
            bean = "";
        }
        format.applyPattern(bean);
        return format;
    }


    /**
     * Builds a new 28-entry list on each call, so a caller may change its copy without affecting
     * others. The order of the adds is the order of the list.
     */
    public static List<String> getFeatureKeys() {
        ArrayList<String> featureKeys = new ArrayList<>();
        featureKeys.add("language");
        featureKeys.add("pincode");
        featureKeys.add("balance");
        featureKeys.add("targets");
        featureKeys.add("devices");
        featureKeys.add("call");
        featureKeys.add("map");
        featureKeys.add("outlets");
        featureKeys.add("costs");
        featureKeys.add("email");
        featureKeys.add("web");
        featureKeys.add("link");
        featureKeys.add("notifications");
        featureKeys.add("default_payment");
        featureKeys.add("printer");
        featureKeys.add("topupNew");
        featureKeys.add("profile");
        featureKeys.add("oldactivity");
        featureKeys.add("activity");
        featureKeys.add("topup");
        featureKeys.add("credit_cards");
        featureKeys.add("servers");
        featureKeys.add("void");
        featureKeys.add("server");
        featureKeys.add("topups");
        featureKeys.add("whatsapp");
        featureKeys.add("summary");
        featureKeys.add("logout");
        return featureKeys;
    }
}
