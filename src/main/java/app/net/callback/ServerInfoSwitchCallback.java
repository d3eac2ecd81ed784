package app.net.callback;

import activity.MainActivity;

import android.app.Activity;

import app.location.LocationActivity;
import app.session.Session;

import money.whish.android.response.ServerInfoSwitchResponse;

public class ServerInfoSwitchCallback extends BaseResponseHandler<LocationActivity, ServerInfoSwitchResponse> {

    public final BaseResponseHandler parentCallback;

    public ServerInfoSwitchCallback(BaseResponseHandler parentCallback, LocationActivity context) {
        super(context);
        this.parentCallback = parentCallback;
    }

    /**
     * Outside MainActivity, the owner of parentCallback must be an Activity. It gets result 9125
     * and is finished.
     */
    @Override
    public void onSuccess(ServerInfoSwitchResponse result) {
        if (!(getHostActivity() instanceof MainActivity)) {
            ((Activity) parentCallback.getOwner()).setResult(9125);
            parentCallback.finishActivity();
        } else {
            ((MainActivity) getHostActivity()).reload(true, true);
        }
    }

    /**
     * On failure, the response is handed to Session.switchServer.
     */
    @Override
    public void onFailure(ServerInfoSwitchResponse res) {
        Session.instance.switchServer(res);
    }
}
