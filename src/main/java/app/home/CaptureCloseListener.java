/*
 * Closes the capture screen when the attached view is clicked, and sets no result code.
 */
package app.home;

import android.view.View;

import money.whish.android.activity.CaptureActivity;

public final class CaptureCloseListener implements View.OnClickListener {
    public final CaptureActivity activity;

    public CaptureCloseListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
