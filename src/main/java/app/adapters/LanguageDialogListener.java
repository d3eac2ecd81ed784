/*
 * Handles a choice in the language dialog. It reads the label in languageText, maps the Arabic
 * label to "ar" and anything else to "en", and passes that to LocaleWrapper. When setLanguage
 * reports success, the session menu is flagged for refresh, the server configuration is cleared
 * and the host activity is finished.
 */
package app.adapters;

import android.content.DialogInterface;
import android.widget.TextView;

import app.prefs.LocaleWrapper;
import app.prefs.ServerConfig;
import app.session.Session;
import money.whish.android.R;

public class LanguageDialogListener implements DialogInterface.OnClickListener {
    public final TextView languageText;
    public final ExpandedMenuAdapter adapter;

    public LanguageDialogListener(ExpandedMenuAdapter owner, TextView languageText) {
        this.adapter = owner;
        this.languageText = languageText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        LocaleWrapper localWrapper = LocaleWrapper.instance;

        ExpandedMenuAdapter adapter = this.adapter;
        TextView selectedIndex = this.languageText;
        selectedIndex.getTag();
        // The chosen entry is matched against the Arabic label; anything else means English
        int languageRes = selectedIndex.getText().toString().equals(adapter.host.getString(R.string.language_arabic))
                ? R.string.language_arabic : R.string.language_english;
        // A false result changes nothing further; the dialog has already been dismissed.
        if(!localWrapper.setLanguage(languageRes != R.string.language_arabic ? "en" : "ar"))
            return;

        Session.instance.requestMenuRefresh();
        ServerConfig.instance.clear();
        dialog.dismiss();
        // Finishing closes the host activity once the session and server configuration have been
        // reset.
        this.adapter.host.finish();
    }

}
