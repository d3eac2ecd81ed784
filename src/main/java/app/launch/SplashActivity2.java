/*
 * Shows the launch splash, waits for a Wi-Fi or mobile connection, and then hands off to
 * NextScreenTask after a minimum display time. onCreate records the start time and creates the
 * Handler that later posts the task. showNetworkDialog either schedules the task or asks the user
 * to open settings. Returning from settings re-enters showNetworkDialog through onActivityResult,
 * so the check repeats until a connection exists, the user picks Later, or no settings screen can
 * be opened.
 */
package app.launch;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;

import java.text.DecimalFormat;

import app.location.LocationActivity;
import app.ui.payment.UiUtils;

import money.whish.android.R;

public class SplashActivity2 extends LocationActivity {
    /**
     * Shared with NextScreenTask, which holds it while it chooses and starts the next screen.
     */
    public Object lock = new Object();
    /**
     * Set first thing in onCreate; the delay before NextScreenTask is measured from it.
     */
    public long startTime;
    public Handler handler;

    public void showNetworkDialog(){
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        DecimalFormat df = UiUtils.amountFormat;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] activeNetworkInfo = connectivityManager.getAllNetworkInfo();
        // Only connection state matters here: a connected network of type WIFI or MOBILE sets its
        // flag, and any other type is ignored.
        for ( NetworkInfo i : activeNetworkInfo){
            if ( i.getTypeName().equalsIgnoreCase("WIFI"))
                if ( i.isConnected()){
                    wifiConnected = true;
                }
            if ( i.getTypeName().equalsIgnoreCase("MOBILE"))
                if ( i.isConnected()){
                    mobileConnected = true;
                }
        }

        if ( wifiConnected || mobileConnected){
            // keep the splash screen up for at least 1.5 seconds
            long toSleep = 1500L - System.currentTimeMillis() + startTime;
            // Example: started at 1000 ms and checked at 1600 ms gives 1500 - 1600 + 1000 = 900 ms
            // still to wait. Checked at 3000 ms it gives -500, which is clamped to 0 so the task
            // posts at once.
            toSleep = Math.max(0, toSleep);
            handler.postDelayed(new NextScreenTask(this), toSleep);
        }
        else {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.create();
            // With a SIM the title speaks of cellular data, and without one of Wi-Fi; the message
            // is chosen by the same SIM test. setCancelable(false) at the end means the back key
            // cannot dismiss the dialog, so the user must pick Later or Settings.
            builder.setTitle(UiUtils.isSimPresent(this) ? R.string.cellular_data_off : R.string.wifi_off)
                    .setMessage(UiUtils.isSimPresent(this) == false ? R.string.turn_wifi_settings : R.string.cellular_data_off)
                    .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // With a SIM, settings screens are tried in turn: data usage, then the
                            // phone app's data roaming settings, then Wi-Fi settings. Each is
                            // launched with request code 0 so that onActivityResult rechecks the
                            // network on return.
                            if (UiUtils.isSimPresent(SplashActivity2.this)) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                                    startActivityForResult(intent, 0);
                                } catch (ActivityNotFoundException e1) {
                                    try {
                                        Intent intent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
                                        intent.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
                                        startActivityForResult(intent, 0);
                                    } catch (Exception e2) {
                                        try {
                                            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                                        } catch (Exception e) {
                                            // When no settings screen can be started, the app
                                            // moves on to the next screen anyway, still keeping
                                            // the 1.5 second minimum.
                                            long toSleep = 1500L - System.currentTimeMillis() + startTime;
                                            toSleep = Math.max(0, toSleep);
                                            handler.postDelayed(new NextScreenTask(SplashActivity2.this), toSleep);
                                        }
                                    }
                                }
                            } else {

                                try{
                                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                                }catch (Exception e){
                                    long toSleep = 1500L - System.currentTimeMillis() + startTime;
                                    toSleep = Math.max(0, toSleep);
                                    handler.postDelayed(new NextScreenTask(SplashActivity2.this), toSleep);
                                }
                            }
                        }
                    })
                    .setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            builder.show();



        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used for every settings launch in showNetworkDialog, so coming back
        // from any of them runs the connectivity check again.
        if( requestCode == 0){
            showNetworkDialog();
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        // Created on the main thread inside onCreate, so posted NextScreenTasks run on that
        // thread.
        handler = new Handler();
        // Splash setup comes before super.onCreate because installSplashScreen has to run before
        // the activity's content view is set.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            final SplashScreen result;
            // installSplashScreen picks the API 31 or the compat implementation and installs it
            result = SplashScreen.installSplashScreen(this);
            SplashScreen.OnExitAnimationListener listener = new SplashScreen.OnExitAnimationListener() {
                @Override
                public void onSplashScreenExit(SplashScreenViewProvider provider) {
                    // Removing the splash view straight away skips any exit animation.
                    provider.remove();
                }
            };
            result.setOnExitAnimationListener(listener);
        }

        super.onCreate(savedInstanceState);
    }
}
