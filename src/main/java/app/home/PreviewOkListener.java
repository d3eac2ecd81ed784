/*
 * Closes the picture preview with result -1, the value of Activity.RESULT_OK, which the caller
 * sees as a success.
 */
package app.home;

import android.view.View;

import money.whish.android.activity.PicturePreviewActivity;

public final class PreviewOkListener implements View.OnClickListener {
    public final PicturePreviewActivity activity;

    public PreviewOkListener(PicturePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(-1);
        activity.finish();
    }
}
