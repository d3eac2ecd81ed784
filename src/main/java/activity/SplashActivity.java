package activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import app.launch.BaseSplashActivity;
import app.ui.payment.UiUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import h.b.c.k_2;

import l.e.a.b.f.f_2;
import l.e.a.b.f.g_2;
import l.e.a.b.f.h_2;
import l.e.a.b.r.d;
import l.e.a.b.r.i_2;
import l.e.a.b.r.j_2;
import l.e.b.b0.n_2;

import money.whish.android.R;

import push.FirebaseRegistrationService;

public class SplashActivity extends BaseSplashActivity
{
    /**
     * This runs the Play services check off the main thread. It returns 0 when the check passes,
     * -1 when a recoverable error is kept in error, and -2 for a fatal error.
     */
    public static class CheckPlayServicesTask extends AsyncTask<Void, Void, Integer>
    {
        public SplashActivity hostActivity;
        public h_2 error;

        public CheckPlayServicesTask(SplashActivity activity)
        {
            hostActivity = activity;
        }

        @Override
        public Integer doInBackground(Void... voids)
        {
            try
            {
                l.e.a.b.o.a.a(hostActivity);
            }
            catch(h_2 e)
            {
                // This is kept for onPostExecute, which reads it only when the result is -1.
                error = e;
                return -1;
            }
            catch(g_2 e)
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
                    // If the dialog cannot be shown, the activity closes instead of staying on the
                    // splash screen.
                    hostActivity.showNetworkDialog();
                }
                catch(Exception e)
                {
                    hostActivity.finish();
                }
            }
            else if(checkResult == -1)
            {
                final l.e.a.b.f.e gApi = l.e.a.b.f.e.d;
                int errorCode = error.a();
                gApi.j(hostActivity, errorCode, null,
                        gApi.b(hostActivity, errorCode, 0, "n"));
            }
            else
                showFatalErrorDialog(hostActivity);
        }
    }

    public static void showFatalErrorDialog(final k_2 host)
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
                // Any dismissal closes the host, so the app cannot continue past this error.
                host.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        l.e.a.b.f.e availability = l.e.a.b.f.e.d;
        int status = availability.c(this, f_2.a_4);
        // Any status other than 0 means Play services cannot be used as is. No push token is
        // fetched in that case.
        if(status != 0)
        {
            final String manufacturer = android.os.Build.MANUFACTURER;
            final String model = android.os.Build.MODEL;

            // The manufacturer is matched case-insensitively, so Huawei devices get a store
            // redirect instead of the Play services dialog.
            if(manufacturer.toLowerCase().contains("huawei"))
            {
                UiUtils.showConfirmDialog("",
                        "Cashly won't run without Google Play services, which are not supported by your device. Uninstall this version, then try downloading the application from Huawei App Gallery",
                        "cancel", "download", this, new UiUtils.ConfirmListener()
                        {
                            @Override
                            public void onClick(boolean ok)
                            {
                                // A true ok closes the activity. Any other answer opens the store
                                // page.
                                if(ok)
                                    finish();
                                else
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/YOUR_APP_ID")));
                            }
                        });
            }
            else if(availability.f(status))
            {
                // Request code 10000. Dismissing the dialog closes the activity whether or not the
                // problem was resolved.
                Dialog dialog = availability.d(this, status, 10000);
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
            FirebaseMessaging messaging = FirebaseMessaging.c();
            l.e.b.x.a.a tokenSource = messaging.b;
            i_2 tokenTask;
            // The token comes from the token source when one exists. Otherwise it is fetched on
            // the messaging executor and delivered through taskSource.
            if(tokenSource != null)
                tokenTask = tokenSource.a();
            else
            {
                j_2 taskSource = new j_2<>();
                messaging.h.execute(new n_2(messaging, taskSource));
                tokenTask = taskSource.a;
            }
            tokenTask.b(new d<String>()
            {
                @Override
                public void a(i_2<String> task)
                {
                    if(task.o())
                    {
                        String msg = task.k();
                        pushServiceIntent.putExtra("token", msg);
                        // The service starts only if the activity is still in the foreground when
                        // the token arrives. Otherwise this launch drops the token.
                        if(inForeground)
                            startService(pushServiceIntent);
                    }
                }
            });
            // The check runs alongside the token fetch and does not wait for it.
            new CheckPlayServicesTask(this).execute();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
