/*
 * Logs the user out when the confirm button is pressed. It closes both the outer dialog and the
 * clicked one, then sends a logout request for the current session. On success it clears the
 * stored session and server config before running the caller's runnable.
 */
package app.ui.payment;

import android.content.DialogInterface;

import app.http.ApiTask;
import app.util.RequestFactory;
import app.net.callback.BaseResponseHandler;
import app.prefs.ServerConfig;
import app.session.Session;
import androidx.appcompat.app.AlertDialog;
import app.location.LocationActivity;

public class LogoutConfirmListener implements DialogInterface.OnClickListener
{
    public final AlertDialog dialog;
    public final LocationActivity activity;
    public final Runnable runnable;

    public LogoutConfirmListener(AlertDialog dialog, LocationActivity activity, Runnable runnable)
    {
        this.dialog = dialog;
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if (dialog != null)
            dialog.dismiss();

        dialogInterface.dismiss();

        ApiTask request = RequestFactory.logoutRequest(Long.valueOf(Session.instance.sessionId));
        request.listener = new BaseResponseHandler(activity)
        {
            @Override
            public void onSuccess(Object o)
            {
                // Local state is cleared before runnable runs, so the runnable already sees a
                // logged-out app. If the request does not succeed, none of this runs.
                Session.instance.clearSession();
                ServerConfig.instance.clear();
                runnable.run();
            }
        };
        request.executeAsync();
    }
}
