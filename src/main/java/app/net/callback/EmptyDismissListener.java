/*
 * Dismiss listener that accepts a handler but ignores it and does nothing when a dialog is
 * dismissed.
 */
package app.net.callback;

import android.content.DialogInterface;

public class EmptyDismissListener implements DialogInterface.OnDismissListener {
    public EmptyDismissListener(BaseResponseHandler handler) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
