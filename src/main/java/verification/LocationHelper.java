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

import app.widgets.FeatureFlags;

import h.n.c.o_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import l.e.a.b.f.n.k.s_2;
import l.e.a.b.j.i.q_2;
import l.e.a.b.k.j0;
import l.e.a.b.r.f_2;
import l.e.a.b.r.h0;
import l.e.a.b.r.k_2;

/**
 * Gets a location for callback. It first checks coarse permission, then reads the last known
 * location. If there is none, it may prompt for GPS and subscribes to updates, which arrive in b.
 */
public class LocationHelper extends l.e.a.b.k.b implements f_2 {
	
	public interface LocationFoundListener {
		void onLocationFound(Location location);
	}
	public l.e.a.b.k.a locationClient;
	public Fragment fragment;
	public Activity activity;
	public LocationFoundListener callback;
	public AlertDialog dialog;
	
	public LocationHelper(o_2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void b(LocationResult result) {
		// Once stopLocationUpdates clears callback, any updates still arriving are dropped.
		if (callback == null) return;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		callback.onLocationFound(result.n0());
	}

    @SuppressLint("MissingPermission")
    @Override
	public void c(Object location) {
		Location lastLocation = (Location) location;
		// A null last location means no fix is known yet, so the code falls back to live updates.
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
					// At most one dialog is shown; a dialog that is already showing is never
					// replaced.
					if (dialog == null || !dialog.isShowing()) {
						dialog = builder.create();
						// The dialog is not cancelable, so the user must pick Enable or Cancel.
						dialog.setCancelable(false);
						dialog.show();
					}
				}
			}
			LocationRequest request = new LocationRequest();
			request.o0(LocationRequest.PRIORITY_HIGH_ACCURACY);
			request.n0(10000);
			request.p0(10000);
			request.k = true;
			request.j = 10000;
			// Updates are only requested when coarse permission is held; otherwise nothing further
			// happens.
			if (h.i.c.a.a(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
					PackageManager.PERMISSION_GRANTED) {
				locationClient.e(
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
		// 111 is the request code both request methods use; any other code is ignored.
		if (requestCode == 111) {
			if (h.i.c.a.a(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				return;
			}

			// Fetch the last known location; it arrives in c(Object).
			l.e.a.b.k.a locationClient = this.locationClient;
			s_2.a apiCall = new s_2.a<>();
			apiCall.a = new j0(locationClient);
			h0 task = (h0) locationClient.c(0, apiCall.a());
			task.e(k_2.a, this);
		}
	}
	public void stopLocationUpdates() {
		// locationClient is null until one of the request methods runs.
		if (locationClient == null) return;
		locationClient.d(this);
		callback = null;
	}
	/**
	 * This resets manager.permissionResults to the permissions already granted. If all are
	 * granted, it proceeds at once; otherwise it asks for the missing ones under code 111.
	 */
	public void requestLocation(Fragment fragment, FeatureFlags manager, LocationFoundListener callback) {
		this.fragment = fragment;
		o_2 fragmentActivity = fragment.getActivity();
		l.e.a.b.f.n.a.g_2<q_2> api = l.e.a.b.k.c.a;
		locationClient = new l.e.a.b.k.a(fragmentActivity);
		this.callback = callback;
		String[] permissions = new String[] {
				Manifest.permission.ACCESS_COARSE_LOCATION,
		};
		manager.permissionResults = new HashMap<>();
		ArrayList<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (h.i.c.a.a(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			} else {
				manager.permissionResults.put(permission, Boolean.TRUE);
			}
		}
		if (missing.size() > 0) {
			String[] requested = new String[missing.size()];
			for (int i = 0; i < missing.size(); i++) {
				requested[i] = missing.get(i);
			}
			fragment.requestPermissions(requested, 111);
		} else {
			handlePermissionResult(manager.permissionResults, 111);
		}
	}
	/**
	 * This works like requestLocation but asks through the activity. It leaves fragment unchanged.
	 */
	public void requestLocationFromActivity(o_2 activity, FeatureFlags manager, LocationFoundListener callback) {
		this.activity = activity;
		l.e.a.b.f.n.a.g_2<q_2> api = l.e.a.b.k.c.a;
		locationClient = new l.e.a.b.k.a(activity);
		this.callback = callback;
		String[] permissions = new String[] {
				Manifest.permission.ACCESS_COARSE_LOCATION,
		};
		manager.permissionResults = new HashMap<>();
		ArrayList<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (h.i.c.a.a(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			} else {
				manager.permissionResults.put(permission, Boolean.TRUE);
			}
		}
		if (missing.size() > 0) {
			String[] requested = new String[missing.size()];
			for (int i = 0; i < missing.size(); i++) {
				requested[i] = missing.get(i);
			}
			h.i.b.b.d(activity, requested, 111);
		} else {
			handlePermissionResult(manager.permissionResults, 111);
		}
	}

}
