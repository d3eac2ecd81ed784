/*
 * Opens the system app-details settings screen for the activity's own package and starts it for a
 * result under the fixed request code 666, which the activity's result handling has to match.
 */
package app.ui.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

public class OpenAppSettingsListener implements DialogInterface.OnClickListener
{
    public final FragmentActivity activity;

    public OpenAppSettingsListener(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        Intent i2 = new Intent();
        i2.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i2.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(i2, 666);
    }
}
