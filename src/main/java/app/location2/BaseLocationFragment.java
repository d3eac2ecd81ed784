/*
 * Base fragment that obtains the device location and reports it. It checks location permission and
 * either asks for it or sends the user to app settings, then starts a LocationHelper and offers
 * the GPS settings screen when GPS is off. Results return through onRequestPermissionsResult (code
 * 5) and onActivityResult (codes 111 and 105), which restart the request only while
 * locationRequested is true. onLocationFound stops updates, saves the fix in Session and uploads
 * it through RequestFactory.updateLocation. ensureBluetoothPermission is a separate check for
 * Android 12 and later.
 */
package app.location2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.form.BaseLayoutFragment;
import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import app.util.RequestFactory;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.widgets.FeatureFlags;

import money.whish.android.R;

import verification.LocationHelper;

public abstract class BaseLocationFragment extends BaseLayoutFragment
        implements LocationHelper.LocationFoundListener {

    /**
     * Called with true when the user cancels the GPS dialog or the location-access dialog. When it
     * is null, cancelling only closes the dialog.
     */
    public UiUtils.ConfirmListener cancelListener;
    /**
     * Set by onLocationRequested. The permission and settings result handlers start a new location
     * request only while this is true.
     */
    public boolean locationRequested = false;
    public FeatureFlags locationRequest;
    public boolean pending;
    /**
     * Replaced with a new instance each time a request starts. showGpsDialog null-checks it
     * because it may run before any request has started.
     */
    public LocationHelper locationHelper;

    @Override
    public void onLocationFound(Location location) {
        // Updates are stopped before the null check, so even a null result ends the current
        // request.
        this.locationHelper.stopLocationUpdates();

        // A null location is neither saved nor uploaded.
        if (location == null) {

            return;
        }

        Session.instance.saveLocation(location);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        ApiTask locationTask = RequestFactory.updateLocation(latitude, longitude);
        // The upload runs with showProgress and showErrors turned off, and its handler's onSuccess
        // does nothing.
        BaseResponseHandler.CallbackOptions noProgress = new BaseResponseHandler.CallbackOptions();
        noProgress.showProgress = false;
        noProgress.showErrors = false;
        locationTask.listener = new LocationResultCallback(this, this, noProgress);
        locationTask.executeAsync();
    }

    /**
     * Returns true when BLUETOOTH_CONNECT is already granted or the device runs below API level 31
     * (S). Otherwise it starts a permission prompt or a settings dialog and returns false, so the
     * caller must not proceed yet. For example, on Android 11 it returns true at once.
     */
    public boolean ensureBluetoothPermission() {
        // check BLUETOOTH_PERMISSION only on Android 12 and above
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (Session.instance.bluetoothPermissionAsked) {
            // The "*" placeholder in the settings_permission text is replaced with the
            // nearby_devices string.
            String message = getString(R.string.settings_permission).replace("*", getString(R.string.nearby_devices));
            RequestFactory.showPermissionSettingsDialog(
                    909,
                    getString(R.string.enable_permission),
                    message,
                    this,
                    null);
        } else {
            // Both connect and scan permissions are requested under code 2, although only
            // BLUETOOTH_CONNECT is checked above.
            requestPermissions(
                    new String[]{
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN},
                    2);
        }

        return false;
    }

    /**
     * Does nothing while GPS is on. When GPS is off, it stops any running updates and shows a
     * non-cancelable dialog. Its Settings button opens the system location-source settings with
     * code 105, and its Cancel button notifies cancelListener.
     */
    public void showGpsDialog() {
        if (!UiUtils.isGpsEnabled(getContext())) {
            if (this.locationHelper != null) {
                this.locationHelper.stopLocationUpdates();
            }
            new AlertDialog.Builder(getContext()).setMessage(R.string.turn_gps)
                    .setPositiveButton(R.string.settings,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 105);
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (cancelListener != null) {
                                        cancelListener.onClick(true);
                                    }
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 111 comes back from the app details screen opened in onLocationRequested. The
        // request restarts only if coarse location is now granted, and GPS is checked again
        // because it may still be off.
        if (requestCode == 111
                && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION")
                == PackageManager.PERMISSION_GRANTED
                && this.locationRequested) {
            this.locationHelper = new LocationHelper(getActivity());
            this.locationRequest = new FeatureFlags();
            this.locationHelper.requestLocation(this, this.locationRequest, this);
            showGpsDialog();
        }

        // Code 105 comes back from the GPS settings screen, and the request restarts only if GPS
        // is now on. If the user returns with GPS still off, nothing happens.
        if (requestCode == 105
                && UiUtils.isGpsEnabled(getContext())
                && this.locationRequested) {
            this.locationHelper = new LocationHelper(getActivity());
            this.locationRequest = new FeatureFlags();
            this.locationHelper.requestLocation(this, this.locationRequest, this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The layout comes from getLayoutResource. It is inflated without attaching, because the
        // fragment manager attaches the returned view.
        setHasOptionsMenu(true);
        return inflater.inflate(getLayoutResource(savedInstanceState), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UiUtils.hideKeyboard( getActivity() );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array arrives when the permission interaction is interrupted, and it is
        // ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 5:
                // Only the first result is checked, which for the code-5 request is
                // ACCESS_COARSE_LOCATION. A denial is counted in Session and starts nothing.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Session.instance.incrementLocationRequests();
                    return;
                }

                if (this.locationRequested) {
                    LocationHelper locationHelper = new LocationHelper(getActivity());
                    this.locationHelper = locationHelper;
                    LocationHelper.LocationFoundListener locationFoundListener = this;
                    FeatureFlags locationRequest = new FeatureFlags();
                    this.locationRequest = locationRequest;
                    locationHelper.requestLocation(this, locationRequest, locationFoundListener);
                    showGpsDialog();
                }
                return;

            default:
                return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Entry point for getting the location. If permission is granted it starts the request and
     * checks GPS. If not, it either shows the system prompt or a dialog pointing to app settings,
     * depending on Session.
     */
    public void onLocationRequested(boolean locationRequested) {
        this.locationRequested = locationRequested;
        ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION");
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION")
                    != PackageManager.PERMISSION_GRANTED) {
                Session.instance.shouldRequestLocation();
                // While Session still allows asking, the attempt is counted and the system prompt
                // is shown with code 5. Otherwise the app-settings dialog below is used instead.
                if (Session.instance.shouldRequestLocation()) {
                    Session.instance.incrementLocationRequests();
                    requestPermissions(
                            new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 5);
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.location_access_title)
                        .setMessage(R.string.location_access_message)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cancelListener != null) {
                                    cancelListener.onClick(true);
                                }
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI opens this app's details screen, and its result
                                // returns as code 111 to onActivityResult.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 111);
                            }
                        })
                        .setCancelable(false)
                        .show();

                return;
            }

            // Permission is already granted, so the request starts immediately and GPS is checked.
            this.locationHelper = new LocationHelper(getActivity());
            this.locationRequest = new FeatureFlags();
            this.locationHelper.requestLocation(this,
                    this.locationRequest,
                    this);

            showGpsDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
