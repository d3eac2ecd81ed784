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
        String link = activity.link;
        // Sends activity.link as plain text through the system share flow.
        h.i.b.x shareBuilder = new h.i.b.x(activity);
        shareBuilder.b.setType("text/plain");
        shareBuilder.c = "Share URL";
        shareBuilder.b.putExtra("android.intent.extra.TEXT", (CharSequence) link);
        shareBuilder.a.startActivity(shareBuilder.a());
    }
}
