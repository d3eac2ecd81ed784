/*
 * Closes the picture preview with result code 9123, the same code that the capture screen's result
 * listener returns.
 */
package app.home;

import android.view.View;

import money.whish.android.activity.PicturePreviewActivity;

public final class PreviewResultListener implements View.OnClickListener {
    public final PicturePreviewActivity activity;

    public PreviewResultListener(PicturePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(9123);
        activity.finish();
    }
}
