/*
 * Activity response handler that keeps the default behaviour but never shows or hides the loader.
 */
package app.net.callback;

import app.location.LocationActivity;

public abstract class SilentResponseHandler<T> extends BaseResponseHandler<T> {

    public SilentResponseHandler(LocationActivity context) {
        super(context);
        options.showProgress = false;
    }
}
