/*
 * Finishes the picture preview screen when clicked, and sets no result code.
 */
package app.home;

import android.view.View;

import money.whish.android.activity.PicturePreviewActivity;

public final class PreviewCloseListener implements View.OnClickListener {
    public final PicturePreviewActivity activity;

    public PreviewCloseListener(PicturePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
