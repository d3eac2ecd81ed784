/*
 * Opens the announcement's link in whatever app handles a view intent. If no app can be started,
 * it shows a short toast instead. It then closes the announcement dialog in either case.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import money.whish.android.R;
import money.whish.android.response.AnnouncementResponse;

/**
 * Open link listener
 */
public class AnnouncementLinkListener implements View.OnClickListener {
    public final MainMenuActivity activity;
    public final AnnouncementResponse response;
    public final AlertDialog dialog;

    public AnnouncementLinkListener(MainMenuActivity activity, AnnouncementResponse response, AlertDialog dialog) {
        this.activity = activity;
        this.response = response;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The link string is parsed as given, and no scheme or format check is made here.
        intent.setData(Uri.parse(this.response.getLink()));
        // startActivity throws when no app can handle the URI, and the catch turns any such
        // exception into the toast.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
        }
        // Runs after both the success and the failure path, so the dialog always closes on click.
        dialog.dismiss();
    }
}
