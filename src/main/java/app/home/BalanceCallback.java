/*
 * Shows the result of a balance request as a dialog, with one row per label/text pair in the
 * response. Its OK button closes the dialog. Its second button is either hidden or turned into a
 * print button, depending on the printer settings. After showing the dialog, it stores the overall
 * balance in the session and refreshes the balance text on the main menu.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garsator.android.network.bean.Pair;

import money.whish.android.R;
import money.whish.android.response.ResponseBalance;

import app.location.LocationActivity;
import app.net.callback.BaseResponseHandler;
import app.prefs.PrinterSettings;
import app.session.Session;

/**
 * Balance request http callback
 */
public class BalanceCallback extends BaseResponseHandler {
    public final MainMenuActivity menuActivity;

    /**
     * The base handler gets the location activity, while the main menu activity is kept separately
     * to host the dialog and its listeners.
     */
    public BalanceCallback(MainMenuActivity act, LocationActivity activity) {
        super(activity);
        menuActivity = act;
    }

    @Override
    public void onSuccess(Object data) {
        ResponseBalance balance = (ResponseBalance) data;
        MainMenuActivity activity = menuActivity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_requestlistener, null);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.container);
        // Adds one row per pair in the balances list. An empty list gives a dialog with only its
        // buttons.
        for (int i = 0; i < balance.getBalances().size(); i++) {
            View v = activity.getLayoutInflater().inflate(R.layout.view_account_info_items, list, false);
            ((TextView) v.findViewById(R.id.text)).setText(((Pair) balance.getBalances().get(i)).getLabel());
            ((TextView) v.findViewById(R.id.text2)).setText(((Pair) balance.getBalances().get(i)).getText());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row spans the full width and is as
            // tall as its content.
            list.addView(v, new LinearLayout.LayoutParams(-1, -2));
        }
        dialog.setView(view);
        view.findViewById(R.id.ok).setOnClickListener(new DialogDismissListener(activity, dialog));
        // The layout's cancel button is reused. When printing is off it is removed from the layout
        // with GONE. Otherwise it gets the print label and background and starts printing the same
        // balance.
        if (!PrinterSettings.instance.isShowButtonPrint()) {
            view.findViewById(R.id.buttoncancel).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.buttoncancel)).setText(R.string.print);
            ((TextView) view.findViewById(R.id.buttoncancel)).setBackgroundResource(R.drawable.bg_print);
            view.findViewById(R.id.buttoncancel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.buttoncancel).setOnClickListener(new PrintClickListener(activity, balance, dialog));
        }
        dialog.show();
        // The session balance and the on-screen text are updated after the dialog is shown, from
        // the same response.
        Session.instance.setBalance(balance.getBalance());
        MainMenuActivity.updateBalanceText(menuActivity, balance.getBalance());
    }
}
