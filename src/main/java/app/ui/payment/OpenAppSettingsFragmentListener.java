/*
 * Opens the system app-details settings screen for this app and starts it for a result. It goes
 * through the activity when one is given and through the fragment otherwise, so the result returns
 * with requestCode to whichever one started it.
 */
package app.ui.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

public class OpenAppSettingsFragmentListener implements DialogInterface.OnClickListener
{
    public final AppCompatActivity activity;
    public final int requestCode;
    public final Fragment fragment;

    public OpenAppSettingsFragmentListener(AppCompatActivity activity, Fragment fragment, int requestCode)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        Intent i2 = new Intent();
        i2.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // At least one of activity and fragment must be non-null, and the package name comes from
        // whichever is used.
        i2.setData(Uri.fromParts("package", activity == null ? fragment.getContext().getPackageName() : activity.getPackageName(), null));

        if (activity != null)
            activity.startActivityForResult(i2, requestCode);
        else
            fragment.startActivityForResult(i2, requestCode);

    }
}
