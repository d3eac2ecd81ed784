/*
 * Obtains device locations for a fragment or activity through the fused location provider.
 * requestLocation or requestLocationFromActivity stores the callback and the client. It then
 * either asks for the coarse location permission under code 111 or, if that permission is already
 * held, calls handlePermissionResult directly, which fetches the last known location into
 * onSuccess. A null last location shows an enable-GPS dialog when GPS is off and starts periodic
 * updates into onLocationResult. Each result dismisses the dialog and goes to the callback until
 * stopLocationUpdates clears it.
 */
package verification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.widgets.FeatureFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class LocationHelper extends LocationCallback implements OnSuccessListener<Location> {
	
	public interface LocationFoundListener {
		void onLocationFound(Location location);
	}
	/**
	 * Created by the request methods and null before then, which is why stopLocationUpdates checks
	 * it.
	 */
	public FusedLocationProviderClient locationClient;
	/**
	 * Set only by requestLocation; the GPS dialog and its button listeners reach the hosting
	 * activity through it.
	 */
	public Fragment fragment;
	/**
	 * Used for the permission checks in onSuccess and handlePermissionResult;
	 * requestLocationFromActivity replaces it.
	 */
	public Activity activity;
	/**
	 * Cleared by stopLocationUpdates, after which results are ignored.
	 */
	public LocationFoundListener callback;
	/**
	 * The enable-GPS dialog, kept so that only one is shown at a time and it can be dismissed once
	 * a location arrives.
	 */
	public AlertDialog dialog;
	
	public LocationHelper(FragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLocationResult(LocationResult result) {
		if (callback == null) return;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Passes the most recent fix in the batch.
		callback.onLocationFound(result.getLastLocation());
	}

    @SuppressLint("MissingPermission")
    @Override
	public void onSuccess(Location location) {
		Location lastLocation = (Location) location;
		// With no cached fix, the code prompts for GPS if needed and requests fresh updates.
		if (lastLocation == null) {
			// check if GPS is enabled
			if (fragment != null && fragment.getActivity() != null) {
				LocationManager locationManager = (LocationManager) fragment.getActivity()
						.getSystemService(Context.LOCATION_SERVICE);
				boolean gpsProviderIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (!gpsProviderIsEnabled) {
					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
					builder.setTitle("Enable GPS");
					builder.setMessage("Please enable your GPS.");
					builder.setPositiveButton("Enable", new OpenLocationSettingsListener(this));
					builder.setNegativeButton("Cancel", new CancelLocationListener(this));
					// Avoids stacking a second dialog over one that is still showing.
					if (dialog == null || !dialog.isShowing()) {
						dialog = builder.create();
						// Non-cancelable, so the user must choose Enable or Cancel, and Cancel
						// finishes the activity.
						dialog.setCancelable(false);
						dialog.show();
					}
				}
			}
			LocationRequest request = new LocationRequest();
			request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// High-accuracy updates every 10000 ms, and never faster than that.
			request.setInterval(10000);
			request.setFastestInterval(10000);
			// Without the permission, no update is requested and the callback is never called.
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
					PackageManager.PERMISSION_GRANTED) {
				// onSuccess is delivered on the main thread, so updates arrive through the main
				// looper.
				locationClient.requestLocationUpdates(
						request, this, Looper.myLooper());
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (callback != null) callback.onLocationFound(lastLocation);
		}
		
	}

    @SuppressLint("MissingPermission")
    public void handlePermissionResult(Map<String, Boolean> results, int requestCode) {
		// Only code 111 is handled; the results map is ignored and the permission is checked again
		// instead.
		if (requestCode == 111) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				return;
			}

			// Fetch the last known location; it arrives in onSuccess(Location).
			FusedLocationProviderClient locationClient = this.locationClient;
			Task<Location> task = locationClient.getLastLocation();
			task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this);
		}
	}
	/**
	 * Does nothing before a request method has created the client.
	 */
	public void stopLocationUpdates() {
		if (locationClient == null) return;
		locationClient.removeLocationUpdates(this);
		callback = null;
	}
	/**
	 * This resets manager.flags (the permission results) to the permissions already granted. If all are
	 * granted, it proceeds at once; otherwise it asks for the missing ones under code 111.
	 */
	public void requestLocation(Fragment fragment, FeatureFlags manager, LocationFoundListener callback) {
		this.fragment = fragment;
		FragmentActivity fragmentActivity = fragment.getActivity();
		Api<Api.ApiOptions.NoOptions> api = LocationServices.API;
		// The fragment must be attached, because getActivity returns null otherwise.
		locationClient = LocationServices.getFusedLocationProviderClient(fragmentActivity);
		this.callback = callback;
		String[] permissions = new String[] {
				Manifest.permission.ACCESS_COARSE_LOCATION,
		};
		// Replaces any earlier results; only permissions already held are recorded, as TRUE.
		manager.flags = new HashMap<>();
		ArrayList<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			} else {
				manager.flags.put(permission, Boolean.TRUE);
			}
		}
		if (missing.size() > 0) {
			String[] requested = new String[missing.size()];
			for (int i = 0; i < missing.size(); i++) {
				requested[i] = missing.get(i);
			}
			// Nothing more happens until handlePermissionResult is called with code 111 after the
			// prompt.
			fragment.requestPermissions(requested, 111);
		} else {
			// The permission is already held, so the fetch starts at once.
			handlePermissionResult(manager.flags, 111);
		}
	}
	/**
	 * Same flow as requestLocation, but the request goes through the activity; fragment is left
	 * unchanged, so the GPS dialog appears only if an earlier call set it.
	 */
	public void requestLocationFromActivity(FragmentActivity activity, FeatureFlags manager, LocationFoundListener callback) {
		this.activity = activity;
		Api<Api.ApiOptions.NoOptions> api = LocationServices.API;
		locationClient = LocationServices.getFusedLocationProviderClient(activity);
		this.callback = callback;
		String[] permissions = new String[] {
				Manifest.permission.ACCESS_COARSE_LOCATION,
		};
		manager.flags = new HashMap<>();
		ArrayList<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			} else {
				manager.flags.put(permission, Boolean.TRUE);
			}
		}
		if (missing.size() > 0) {
			String[] requested = new String[missing.size()];
			for (int i = 0; i < missing.size(); i++) {
				requested[i] = missing.get(i);
			}
			ActivityCompat.requestPermissions(activity, requested, 111);
		} else {
			handlePermissionResult(manager.flags, 111);
		}
	}

}
