/*
 * Gates app start on Google Play services. If they are unavailable, onCreate shows one of three
 * dialogs. If they are available, it requests the push token and starts CheckPlayServicesTask.
 * That task updates the security provider off the main thread, then opens the network dialog,
 * posts a repair notification or shows a fatal dialog. The token callback and the task run
 * independently, so either may finish first.
 */
package activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import app.launch.SplashActivity2;
import app.ui.payment.UiUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import money.whish.android.R;

import push.FirebaseRegistrationService;

public class SplashActivity extends SplashActivity2
{
    /**
     * Encodes the outcome as 0 when the provider is installed, -1 for a repairable error (kept in
     * error), and -2 when Play services are unavailable. onPostExecute then maps each code to a UI
     * step on the host.
     */
    public static class CheckPlayServicesTask extends AsyncTask<Void, Void, Integer>
    {
        public SplashActivity hostActivity;
        public GooglePlayServicesRepairableException error;

        public CheckPlayServicesTask(SplashActivity activity)
        {
            hostActivity = activity;
        }

        @Override
        public Integer doInBackground(Void... voids)
        {
            try
            {
                // installIfNeeded can block while it updates the security provider, which is why
                // it runs in doInBackground.
                ProviderInstaller.installIfNeeded(hostActivity);
            }
            catch(GooglePlayServicesRepairableException e)
            {
                error = e;
                return -1;
            }
            catch(GooglePlayServicesNotAvailableException e)
            {
                return -2;
            }
            return 0;
        }

        @Override
        public void onPostExecute(final Integer checkResult)
        {
            super.onPostExecute(checkResult);
            if(checkResult == 0)
            {
                try
                {
                    hostActivity.showNetworkDialog();
                }
                catch(Exception e)
                {
                    // Any exception from opening the network dialog closes the activity instead.
                    hostActivity.finish();
                }
            }
            else if(checkResult == -1)
            {
                final GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
                // error is set only on the -1 path, so it is non-null here; its status code
                // becomes a system notification for repairing Play services.
                int errorCode = error.getConnectionStatusCode();
                gApi.showErrorNotification(hostActivity, errorCode);
            }
            else
                showFatalErrorDialog(hostActivity);
        }
    }

    /**
     * Dismissing the dialog by any means finishes the host. The dialog is shown for missing Play
     * services and for a failed provider install.
     */
    public static void showFatalErrorDialog(final AppCompatActivity host)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(host)
                .setTitle(R.string.error_general_title)
                .setMessage(R.string.error_fatal_gms);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                host.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // Any status other than 0, which is ConnectionResult.SUCCESS, means Play services are
        // missing, outdated or disabled.
        if(status != 0)
        {
            final String manufacturer = android.os.Build.MANUFACTURER;
            final String model = android.os.Build.MODEL;

            // A matching manufacturer string gets a confirm dialog instead. Its listener finishes
            // the activity when ok is true and otherwise opens an external store page.
            if(manufacturer.toLowerCase().contains("huawei"))
            {
                UiUtils.showConfirmDialog("",
                        "Cashly won't run without Google Play services, which are not supported by your device. Uninstall this version, then try downloading the application from Huawei App Gallery",
                        "cancel", "download", this, new UiUtils.ConfirmListener()
                        {
                            @Override
                            public void onClick(boolean ok)
                            {
                                if(ok)
                                    finish();
                                else
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/YOUR_APP_ID")));
                            }
                        });
            }
            else if(availability.isUserResolvableError(status))
            {
                // For errors the user can resolve, the Play services dialog is shown, and closing
                // it finishes this activity.
                Dialog dialog = availability.getErrorDialog(this, status, 10000);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        finish();
                    }
                });
                dialog.show();
            }
            else
                showFatalErrorDialog(this);
        }
        else
        {
            Intent pushServiceIntent = new Intent(this, FirebaseRegistrationService.class);
            // fetch the push token, from the token source if there is one
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            Task<String> tokenTask = messaging.getToken();
            tokenTask.addOnCompleteListener(new OnCompleteListener<String>()
            {
                @Override
                public void onComplete(Task<String> task)
                {
                    // A failed token request is ignored, and no service is started.
                    if(task.isSuccessful())
                    {
                        String msg = task.getResult();
                        pushServiceIntent.putExtra("token", msg);
                        // If the activity is not resumed, the token is only stored in the intent,
                        // and this callback starts no service.
                        if(resumed)
                            startService(pushServiceIntent);
                    }
                }
            });
            // Runs alongside the token request, so its result never waits for the push token.
            new CheckPlayServicesTask(this).execute();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
