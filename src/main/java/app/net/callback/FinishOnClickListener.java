/*
 * Handles the No button of the purchase confirmation dialog. On the main menu it reloads the home
 * page, and on any other activity it finishes that activity. When the handler has no host context,
 * nothing happens.
 */
package app.net.callback;

import app.home.MainMenuActivity;

import android.app.Activity;
import android.content.DialogInterface;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final BaseResponseHandler handler;

    public FinishOnClickListener(BaseResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (handler.getContext2() != null) {
            if (handler.getContext2() instanceof MainMenuActivity) {
                ((MainMenuActivity) handler.getContext2()).loadHomePage(true, true);

            } else if (handler.getContext2() instanceof Activity) {
                ((Activity) handler.getContext2()).finish();
            }
        }
    }
}
