/*
 * Base activity for the app's screens. It applies the session language and caps the font scale,
 * then builds the subclass layout and sets up a shared fused location request. ensureLocation
 * checks the permission, the GPS provider and the Play services location settings in turn, and
 * only then asks for updates; each fix goes through locationCallback or onLocationFound into
 * updateLocation, which saves it to the session and posts it to the server. Request codes tie each
 * permission or settings prompt to the matching branch in onRequestPermissionsResult or
 * onActivityResult. The class also opens link broadcasts while the activity is resumed, shows link
 * dialogs for new intents, loads cached API data and swaps fragments.
 */
package app.location;

import app.util.StringUtils;
import activity.SplashActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.garsator.android.network.bean.Response;


import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.util.RequestFactory;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.ui.payment.UiUtils;

import money.whish.android.R;
import money.whish.android.activity.NavBarMenuActivity;
import money.whish.android.response.ActivitiesResponse;

import app.location.loader.LoaderOverlay;
import app.net.callback.ActivitiesResponseType;
import app.net.callback.BaseResponseHandler;
import app.prefs.LocaleWrapper;
import app.session.Session;
import app.widgets.FeatureFlags;
import verification.LocationHelper;

/**
 * Subclasses supply their layout through getLayoutId; onCreate here must run before any location,
 * handler or pause logic, since it creates the objects those paths use.
 */
public abstract class LocationActivity extends AppCompatActivity implements LocationHelper.LocationFoundListener {

    /**
     * Created on first showLoader; hideLoader accepts it still being null.
     */
    public LoaderOverlay loaderOverlay;
    public FeatureFlags featureFlags;
    /**
     * One request object serves both the settings check and the update request in ensureLocation;
     * onCreate sets a 10 s interval, a 5 s fastest interval and high accuracy.
     */
    public LocationRequest locationRequest = new LocationRequest();
    /**
     * Assigned in onCreate; onPause calls removeLocationUpdates on it, so it must exist by then.
     */
    public FusedLocationProviderClient locationClient;
    /**
     * True from onResume until the next onPause.
     */
    public boolean resumed = false;
    /**
     * Created in onCreate with the creating thread's looper; showFragment posts to it, so that
     * method needs onCreate to have run.
     */
    public Handler handler;

    /**
     * Static, so any activity can use it; the token comes from the focused view or from a
     * throwaway view when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Requires locationHelper to be set. Updates stop before the null check, so a null result
     * still ends the helper's updates and is then dropped without reaching updateLocation.
     */
    @Override
    public void onLocationFound(Location location) {
        //we wll take one location only.
        locationHelper.stopLocationUpdates();
        if (location == null) {
            return;
        }
        updateLocation(location);
    }

    /**
     * With skip false, any cache entry counts: onDone runs at once, and an expired entry is then
     * refreshed silently with no second onDone. With skip true, only an unexpired entry counts.
     * Otherwise the request runs with default handling, and onDone follows success or error.
     * Example: skip false, entry expired, so onDone runs on the stale data and the refresh
     * follows. Example: skip true, same entry, so nothing runs until the response arrives. onDone
     * gets no data and must read DiskCache itself.
     */
    public <T extends Serializable> void loadCached(final String key, final long timeout, final ApiTask apiTask, boolean skip, final Runnable onDone) {
        if ((!skip && DiskCache.instance.exists(key)) || (skip && !DiskCache.instance.isExpired(key, timeout))) {
            onDone.run();
            if (!skip && DiskCache.instance.isExpired(key, timeout)) {
                //fetch new response
                BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
                options.showMessages = false;
                options.finishOnError = false;
                options.finishOnFailure = false;
                options.showErrors = false;
                options.showProgress = false;
                // All feedback is off, and errors don't finish the activity, because the user is
                // already looking at cached content.
                apiTask.listener = new BaseResponseHandler<T>(LocationActivity.this, options) {
                    @Override
                    public void onSuccess(T data) {
                        DiskCache.instance.putSerializable(key, data);
                    }
                };
                apiTask.executeAsync();
            }
        } else {
            // The listener is replaced on the given task, so a task reused elsewhere loses its old
            // listener.
            apiTask.listener = new BaseResponseHandler<T>(LocationActivity.this) {
                @Override
                public void onSuccess(T data) {
                    DiskCache.instance.putSerializable(key, data);
                    onDone.run();
                }

                @Override
                public void onError(ApiTask request, Exception ex) {
                    super.onError(request, ex);
                    onDone.run();
                }
            };
            apiTask.executeAsync();
        }
    }

    /**
     * Does nothing unless the intent carries a "text" extra. The text becomes the message with its
     * links made clickable, and the "alert" extra becomes the title.
     */
    public void showLinkDialog(final Intent intent) {
        if (intent.hasExtra("text")) {
            SpannableString s = new SpannableString(intent.getStringExtra("text"));
            Linkify.addLinks(s, Linkify.ALL);
            Builder builder = new Builder(this);
            String title = intent.getStringExtra("alert");
            builder.setTitle(title);
            builder.setMessage(s);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The action string is compared exactly as written, and a "reference" extra is
                    // also needed; otherwise OK only closes the dialog.
                    if ("actin.open.transaction".equals(intent.getAction()) && intent.hasExtra("reference")) {
                        String reference = intent.getStringExtra("reference");
                        // The reference is appended to the session base URL as given.
                        String url = Session.instance.url + "transaction/activity/details?reference=" + reference;

                        ApiTask task = new ApiTask(url, true);
                        task.setBody("");
                        // The double cast through the raw TypeReference makes the activities type
                        // fit typeRef's declared type, so the body is parsed as
                        // ActivitiesResponse.
                        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ActivitiesResponseType();

                        Session.instance.addDeviceInfo(task);
                        task.listener = new BaseResponseHandler<ActivitiesResponse>(LocationActivity.this) {

                            @Override
                            public void onSuccess(ActivitiesResponse response) {
                                // The fetched list travels to the menu screen in the "data" extra,
                                // and the screen to show is picked by the pending-transactions
                                // string in "id".
                                Intent intent = new Intent(getHostActivity(), NavBarMenuActivity.class);
                                intent.putExtra("id", LocationActivity.this.getString(R.string.pending_transactions));
                                intent.putExtra("data", response);
                                // The slide direction follows the language: English enters from
                                // the right, other languages from the left.
                                if (Session.instance.isEnglish()) {
                                    getHostActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                } else {
                                    getHostActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);

                                }
                                LocationActivity.this.startActivity(intent);

                            }
                        };
                        task.executeAsync();
                    }
                }
            });
            androidx.appcompat.app.AlertDialog dialog = builder.show();
            // If the message view can't be found, the exception is printed and the dialog stays up
            // with links that don't respond to taps; LinkMovementMethod is what makes tapping a
            // link open it.
            try {
                TextView d = (TextView) dialog.findViewById(android.R.id.message);
                d.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
            StringUtils.tintButton(dialog, R.color.whish_pink, positive);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Every resource lookup in this activity then uses the session language; this runs before
        // onCreate, so Session.instance.language must already be set.
        super.attachBaseContext(LocaleWrapper.wrap(base, Session.instance.language));
    }

    /**
     * Used by onLocationFound and checkGpsEnabled; checkGpsEnabled allows it to be null,
     * onLocationFound does not.
     */
    public LocationHelper locationHelper;

    public void hideLoader() {
        if (loaderOverlay != null && loaderOverlay.loaderView != null) {
            loaderOverlay.loaderView.setVisibility(View.GONE);
            // Removing the rotate task stops the animation loop as well as hiding the view.
            loaderOverlay.handler.removeCallbacks(loaderOverlay.rotateTask);
        }
    }

    /**
     * The commit is posted to handler, so it runs on a later pass of the loop. Whatever fragment
     * is in containerId is replaced, and a back stack entry is added only when asked.
     */
    public void showFragment(final Fragment fragment, final boolean addToBackStack, final String tag, final int containerId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = LocationActivity.this.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(containerId, fragment, null);
                if (addToBackStack) {
                    transaction.addToBackStack((String) null);
                }
                transaction.commit();
            }
        });
    }

    /**
     * Registered in onResume for "action.open.link" and unregistered in onPause, so links are
     * acted on only while this activity is in the foreground.
     */
    public BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = "";
            boolean hasLink = intent.hasExtra("link");
            // With no "_id" extra, -1 is passed to cancel.
            int notificationId = intent.getIntExtra("_id", -1);
            if (hasLink) {
                url = intent.getStringExtra("link");
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            if (intent.hasExtra("link")) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(intent.getStringExtra("link")));
                    // A link that no activity can open lands in the catch and shows a short toast
                    // instead of crashing.
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(LocationActivity.this, R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Returns false when the permission is missing or a settings dialog was shown, and true when
     * no announcement check is needed, when GPS is off but no dialog applies, or once the async
     * settings check has started. A true result does not mean updates are running yet.
     */
    public boolean ensureLocation(final boolean showDialogs) {
        if (!Session.instance.needsAnnouncementCheck()) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Once the session stops allowing requests, the user is sent to app settings with code
            // 112, and only if showDialogs is set. Otherwise the request counter rises and both
            // permissions are asked for with code 12323, handled in onRequestPermissionsResult.
            if (!Session.instance.shouldRequestLocation()) {
                if (showDialogs) {
                    showLocationPermissionDialog(112);
                }
            } else {
                Session.instance.incrementLocationRequests();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 12323);
            }
            return false;
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = false;
            // A provider query that throws is printed and the provider is treated as disabled.
            try {
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isNetworkEnabled = false;
            try {
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the GPS provider decides this branch. With GPS off, false is returned only when
            // dialogs are allowed and the session is stale.
            if (!isGPSEnabled) {
                if (showDialogs && Session.instance.isStale()) {
                    showLocationSettingsDialog();
                    return false;
                } else {
                    return true;
                }
            } else {
                // The settings check is asynchronous; both listeners run on the main thread, and
                // true is returned before either runs.
                ArrayList<LocationRequest> requests = new ArrayList<>();
                if (locationRequest != null) {
                    requests.add(locationRequest);
                }
                Api<Api.ApiOptions.NoOptions> api = LocationServices.API;
                SettingsClient settingsClient = LocationServices.getSettingsClient(this);
                LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();
                // check the location settings before asking for updates
                Task<LocationSettingsResponse> settingsTask = settingsClient.checkLocationSettings(settingsRequest);
                OnSuccessListener<LocationSettingsResponse> onSuccess = new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onSuccess(LocationSettingsResponse o) {
                        // Permission was confirmed above; each batch of fixes goes to
                        // locationCallback.
                        locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                    }
                };
                Task<LocationSettingsResponse> taskImpl = settingsTask;
                Executor executor = TaskExecutors.MAIN_THREAD;
                taskImpl.addOnSuccessListener(executor, onSuccess);
                OnFailureListener onFailure = new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        exception.printStackTrace();
                        // Failures are printed in every case; a prompt appears only when dialogs
                        // are allowed and the session is stale.
                        if (showDialogs && Session.instance.isStale()) {
                            if (exception instanceof ResolvableApiException) {
                                try {
                                    ApiException apiException = (ResolvableApiException) exception;
                                    ComponentActivity activity = LocationActivity.this;
                                    // The Status is rebuilt from the exception's code, message and
                                    // resolution; code 12324 brings the user's answer back to
                                    // onActivityResult, which reruns ensureLocation(false) on
                                    // RESULT_OK.
                                    Status status = new Status(apiException.getStatusCode(), apiException.getStatusMessage(), ((ResolvableApiException) exception).getResolution());
                                    if (status.hasResolution()) {
                                        PendingIntent resolution = status.getResolution();
                                        activity.startIntentSenderForResult(resolution.getIntentSender(), 12324, null, 0, 0, 0);
                                    }
                                } catch (IntentSender.SendIntentException e) {
                                    // If the resolution can't be launched, the plain settings
                                    // dialog is shown instead.
                                    showLocationSettingsDialog();
                                }
                            } else {
                                showLocationSettingsDialog();
                            }
                        }
                    }
                };
                settingsTask.addOnFailureListener(executor, onFailure);
                return true;
            }
        }

    }

    /**
     * Only the last location of each batch is used, and batches are ignored once the session needs
     * no announcement check.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult location) {
            Location lastLocation = location.getLastLocation();
            if (!Session.instance.needsAnnouncementCheck()) {
                return;
            }
            updateLocation(lastLocation);
        }

        @Override
        public void onLocationAvailability(LocationAvailability availability) {
            boolean code = availability.isLocationAvailable();
        }
    };

    /**
     * Built lazily on first call and reused after that.
     */
    public void showLoader() {
        if (loaderOverlay == null) {
            loaderOverlay = new LoaderOverlay(this);
        }
        loaderOverlay.show();
    }

    /**
     * OK opens the system location settings with no request code, so returning from there triggers
     * nothing here.
     */
    public void showLocationSettingsDialog() {
        Builder dialog = new Builder(this);
        dialog.setTitle(R.string.location_access_title);
        dialog.setMessage(R.string.location_access_message);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = dialog.show();
        // Both dialog buttons get the pink colour.
        StringUtils.tintButton(alertDialog, R.color.pink, StringUtils.setButtonColorThenGet(alertDialog, R.color.pink, alertDialog.getButton(Dialog.BUTTON_POSITIVE), Dialog.BUTTON_NEGATIVE));
    }

    /**
     * The id becomes the request code for the app-details screen; 112 falls into the default
     * branch of onActivityResult.
     */
    public void showLocationPermissionDialog(final int id) {
        Builder dialog = new Builder(this);
        dialog.setTitle(R.string.location_permission_title);
        dialog.setMessage(R.string.location_permission_message);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, id);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = dialog.show();
        StringUtils.tintButton(alertDialog, R.color.pink, StringUtils.setButtonColorThenGet(alertDialog, R.color.pink, alertDialog.getButton(Dialog.BUTTON_POSITIVE), Dialog.BUTTON_NEGATIVE));
    }

    /**
     * After a permanent denial the flag is set, so the user gets a settings dialog with code 909;
     * before that, both Bluetooth permissions are requested with code 2.
     */
    public void requestBluetoothPermission() {
        if (Session.instance.bluetoothPermissionAsked) {
            // The "*" in the settings text is replaced by the nearby-devices label.
            RequestFactory.showPermissionSettingsDialog(909, getString(R.string.enable_permission), getString(R.string.settings_permission).replace("*", getString(R.string.nearby_devices)), null, this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 2);
        }
    }

    public abstract int getLayoutId(Bundle savedInstanceState);


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from a cancelled request, is ignored.
        if (grantResults.length == 0) return;
        // Only the first grant result, the coarse permission, is checked.
        if (requestCode == 12323) {
            int readLocationPermission = grantResults[0];
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // With dialogs off, a successful grant moves straight on to the provider and
                // settings checks.
                ensureLocation(false);
            } else if (!Session.instance.shouldRequestLocation()) {
                showLocationPermissionDialog(112);
            }
        } else if (requestCode == 2) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A denial with no rationale to show means "don't ask again", so the flag sends
                // later requests to settings.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    Session.instance.setBluetoothAsked(true);
                } else {
                    Session.instance.setBluetoothAsked(false);
                }
            } else {
                Session.instance.setBluetoothAsked(false);
            }

        }

    }

    /**
     * Returns false and shows a prompt when GPS is off, also stopping the helper's updates if it
     * exists; code 105 falls into the default branch of onActivityResult.
     */
    public boolean checkGpsEnabled() {
        if (!UiUtils.isGpsEnabled(this)) {
            if (locationHelper != null)
                locationHelper.stopLocationUpdates();
            new AlertDialog.Builder(this)
                    .setMessage(R.string.turn_gps)
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 105);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

            return false;
        }
        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 12324 and 909 go on to the Bluetooth check below; every other code returns here.
        switch (requestCode) {
            case 12324:
                if (resultCode == Activity.RESULT_OK) {
                    ensureLocation(false);
                }
                break;
            case 909:
                // returning from the nearby devices permission settings
                break;
            default:
                return;
        }
        // Checks BLUETOOTH_CONNECT, and a grant clears the asked flag so the next request goes to
        // the system prompt again.
        int readLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
        if (readLocationPermission == PackageManager.PERMISSION_GRANTED) {
            Session.instance.setBluetoothAsked(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Below Lollipop the theme must be set before super.onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        DecimalFormat decimalFormat = UiUtils.amountFormat;
        // Font scale is capped at 1.3. Example: a system scale of 1.5 becomes 1.3, and with
        // density 2.0 scaledDensity becomes 2.6.
        if (configuration.fontScale > 1.3) {
            configuration.fontScale = 1.3f;

// Update the resources config to reflect the new font scale value
// Also update the display metrics
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getResources().updateConfiguration(configuration, metrics);
        }
        handler = new Handler();

        // On Lollipop and later, SplashActivity skips both the theme and the content view here.
        if (!(this instanceof SplashActivity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.AppTheme);
            setContentView(getLayoutId(savedInstanceState));
        }
        locationRequest.setInterval(10000);
        // fastest update interval of 5000 ms
        LocationRequest fastestRequest = locationRequest;
        fastestRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        Api<Api.ApiOptions.NoOptions> api = LocationServices.API;
        locationClient = LocationServices.getFusedLocationProviderClient(this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to an existing instance can still show the link dialog.
        showLinkDialog(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Updates stop on pause and are not restarted by onResume, so ensureLocation must be
        // called again to resume them.
        locationClient.removeLocationUpdates(locationCallback);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(linkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(linkReceiver, new IntentFilter("action.open.link"));
    }

    /**
     * Expects a non-null location; onLocationFound filters null before calling.
     */
    public void updateLocation(Location location) {
        Session.instance.saveLocation(location);
        ApiTask task = RequestFactory.updateLocation(location.getLatitude(), location.getLongitude());
        BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
        options.showProgress = false;
        options.showErrors = false;
        // Progress and errors are hidden, and the empty success handler ignores the reply.
        task.listener = new BaseResponseHandler<Void>(this, options) {
            @Override
            public void onSuccess(Void object) {

            }
        };
        task.executeAsync();
    }

}
