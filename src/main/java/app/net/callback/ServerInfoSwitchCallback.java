/*
 * Finishes a server switch started from a LocationActivity. onDataReceived passes the response to
 * Session, and onSuccess then decides how the screen reacts. parentCallback supplies the activity
 * that is closed when the home page is not shown.
 */
package app.net.callback;

import app.home.MainMenuActivity;

import android.app.Activity;

import app.location.LocationActivity;
import app.session.Session;

import money.whish.android.response.ServerInfoSwitchResponse;

public class ServerInfoSwitchCallback extends BaseResponseHandler<ServerInfoSwitchResponse> {

    public final BaseResponseHandler parentCallback;

    public ServerInfoSwitchCallback(BaseResponseHandler parentCallback, LocationActivity context) {
        super(context);
        this.parentCallback = parentCallback;
    }

    @Override
    public void onSuccess(ServerInfoSwitchResponse result) {
        // If this handler's host is a MainMenuActivity, the home page reloads with both flags
        // true. Any other host makes the parent handler's activity return result code 9125 and
        // finish, so the parent's host must be an Activity.
        if (!(getHostActivity() instanceof MainMenuActivity)) {
            ((Activity) parentCallback.getHostActivity()).setResult(9125);
            parentCallback.finishActivity();
        } else {
            ((MainMenuActivity) getHostActivity()).loadHomePage(true, true);
        }
    }

    /**
     * The received server info is handed to Session.switchServer before onSuccess runs.
     */
    @Override
    public void onDataReceived(ServerInfoSwitchResponse res) {
        Session.instance.switchServer(res);
    }
}
