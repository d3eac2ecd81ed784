/*
 * Opens the system share chooser with the web view's current link as plain text.
 */
package app.home;

import android.view.View;

import money.whish.android.activity.WebViewActivity;

public class ShareUrlListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public ShareUrlListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The link is read at click time, so a change to the activity's link is picked up on the
        // next share.
        String link = activity.link;
        androidx.core.app.ShareCompat.IntentBuilder shareBuilder = new androidx.core.app.ShareCompat.IntentBuilder(activity);
        shareBuilder.setType("text/plain");
        shareBuilder.setChooserTitle("Share URL");
        shareBuilder.setText(link);
        // createChooserIntent always shows the chooser with the given title, rather than using a
        // default app.
        activity.startActivity(shareBuilder.createChooserIntent());
    }
}
