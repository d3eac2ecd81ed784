/*
 * Handles the response to the location upload sent by BaseLocationFragment. Its onSuccess takes no
 * action.
 */
package app.location2;

import app.form.BaseLayoutFragment;
import app.net.callback.BaseResponseHandler;

public class LocationResultCallback extends BaseResponseHandler<Void> {

    public LocationResultCallback(BaseLocationFragment hostActivity, BaseLayoutFragment context, CallbackOptions options) {
        super(context, options);
    }

    @Override
    public void onSuccess(Void response) {
    }

}
