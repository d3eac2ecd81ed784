/*
 * Closes the capture screen with result code 9123, so the calling activity receives that code.
 */
package app.home;

import android.view.View;

import money.whish.android.activity.CaptureActivity;

public final class CaptureResultListener implements View.OnClickListener {
    public final CaptureActivity activity;

    public CaptureResultListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The result has to be set before finish() for the caller to receive it.
        activity.setResult(9123);
        activity.finish();
    }
}
