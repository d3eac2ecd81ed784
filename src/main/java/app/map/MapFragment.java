/*
 * Shows a map of pins fetched from the server and frames the camera around them. Once the view
 * exists, a posted request loads the map response; on success the pins are stored and either a
 * location fix is requested or addPinMarkers runs directly. addPinMarkers groups pins by parent,
 * asks for the GoogleMap and starts one Glide load per distinct pin string. Each finished load,
 * through PinIconTarget, adds one to loadedIconCount, and the last one calls zoomToPins, or for
 * fit-closest maps findClosestPins, which picks the nearest pin per parent off the main thread
 * before zooming. zoomToPins draws on the map field that onMapReady fills in, and the lifecycle
 * overrides pass each event on to the MapView.
 */
package app.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.garsator.android.network.bean.Pair;
import com.garsator.android.network.bean.Response;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.ResponseMapType;
import app.session.Session;

import app.http.ApiTask;
import app.ui.payment.UiUtils;

import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;

import money.whish.android.R;
import money.whish.android.response.ResponseMap;
import money.whish.android.response.ResponsePin;

public class MapFragment extends BaseLocationFragment implements OnMapReadyCallback {

    public static final int ZERO = 0;

    /**
     * Set in onCreate from the "id" argument that newInstance stores, then appended to the request
     * URL in onViewCreated.
     */
    public String mapId;
    public MapView mapView;
    /**
     * Stays null until onMapReady finds the coarse location permission granted; zoomToPins moves
     * the camera and adds markers on it.
     */
    public GoogleMap map;
    public MapFragmentDelegate delegate;
    public ProgressBar progressBar;

    /**
     * The last successful map response; its fit-closest flag decides at each step whether the
     * camera frames all pins or only the nearest one per parent.
     */
    public ResponseMap response;
    public List<ResponsePin> pins = new ArrayList<ResponsePin>();
    /**
     * Rebuilt by addPinMarkers on every call, mapping each parent id to the pins that share it, in
     * response order.
     */
    public HashMap<Integer, List<ResponsePin>> pinsByParent;
    /**
     * Written by setUserVisibleHint; the request posted in onViewCreated is only sent while it is
     * true.
     */
    public boolean userVisible = true;
    /**
     * Keyed by the pin string, which is also what Glide loads; PinIconTarget fills it, and
     * zoomToPins reads it when creating markers.
     */
    public HashMap<String, BitmapDescriptor> iconCache = new HashMap<String, BitmapDescriptor>();
    /**
     * Holds one entry per parent id with that parent's nearest pin, filled by findClosestPins.
     */
    public Map<Integer, ResponsePin> closestPins = new HashMap<Integer, ResponsePin>();
    /**
     * Shared with PinIconTarget: counts icons finished, loaded or failed, since the reset in
     * addPinMarkers; reaching the number of distinct pin strings starts the drawing.
     */
    public int loadedIconCount = 0;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_services_map;
    }

    /**
     * Implemented by the host activity or parent fragment; told when location permission is
     * refused or the user cancels the location prompt.
     */
    public interface MapFragmentDelegate {
        void onLocationDenied();
    }

    public MapFragment() {
    }

    /**
     * Carries the map id through the argument bundle, which the framework keeps across fragment
     * re-creation; onCreate reads it back.
     */
    public static MapFragment newInstance(String mapId) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString("id", mapId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLocationFound(Location location) {
        super.onLocationFound(location);

        double latitude = location.getLatitude();

        double longitude = location.getLongitude();

        if (longitude < -180.0 || 180.0 <= longitude)
            longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;

        latitude = Math.max(-90.0, Math.min(90.0, latitude));

        // A location fix redraws the markers, so a fit-closest map measures distances once its
        // icons are in.
        addPinMarkers();

        // One fix is enough; further updates would redraw every marker each time.
        locationHelper.stopLocationUpdates();
    }

    public final void zoomToPins() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // With the fit-closest flag only the nearest pin of each parent frames the camera;
        // otherwise every pin does, and all pins get markers below either way.
        if (!response.isFitClosest()) {
            for (ResponsePin pin : pins) {

                double latitude = pin.getLatitude();

                double longitude = pin.getLongitude();

                // Wraps longitude into [-180, 180): 190 becomes ((10 % 360) + 360) % 360 - 180 =
                // -170, and -200 becomes ((-380 % 360) + 360) % 360 - 180 = 340 - 180 = 160;
                // latitude is then clamped to [-90, 90].
                if (longitude < -180.0 || 180.0 <= longitude)
                    longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;

                latitude = Math.max(-90.0, Math.min(90.0, latitude));

                // The bounds only grow; a point already inside them changes nothing.
                builder.include(new LatLng(latitude, longitude));
            }
        } else {
            for (ResponsePin pin : closestPins.values()) {

                double latitude = pin.getLatitude();

                double longitude = pin.getLongitude();

                if (longitude < -180.0 || 180.0 <= longitude)
                    longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;

                latitude = Math.max(-90.0, Math.min(90.0, latitude));

                // The bounds only grow; a point already inside them changes nothing.
                builder.include(new LatLng(latitude, longitude));
            }
        }
        LatLngBounds bounds = null;
        // build throws IllegalStateException when nothing was included, as when closestPins is
        // empty because no last location was known; the camera then stays where it is.
        try {
            bounds = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bounds != null) {
            // 50 is the padding in pixels kept between the bounds and the map view's edges.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);
            map.moveCamera(cameraUpdate);
        }

        // Clearing first keeps a repeated call from stacking duplicate markers.
        if (map != null) map.clear();
        for (int i = 0; i < pins.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();
            ResponsePin pin = pins.get(i);
            markerOptions.position(new LatLng(pin.getLatitude(), pin.getLongitude()));
            markerOptions.title(pin.getTitle());
            // The snippet holds the pin text and a blank line, then one line per detail as label
            // followed by text, an absent text adding nothing; the adapter set in onMapReady shows
            // it on several lines.
            StringBuilder snippet = new StringBuilder();
            if (pin.getText() != null) {
                snippet.append(pin.getText());
                snippet.append("\n\n");
            }
            for (int j = 0; j < pin.getDetails().size(); j++) {
                snippet.append(((Pair) pin.getDetails().get(j)).label);
                snippet.append(((Pair) pin.getDetails().get(j)).text == null ? "" : ((Pair) pin.getDetails().get(j)).text);
                snippet.append("\n");
            }
            markerOptions.snippet(snippet.toString());
            try {
                // A pin string whose icon failed has no cache entry, so null is passed and the
                // marker keeps the default icon.
                markerOptions.icon(iconCache.get(pin.getPin()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            map.addMarker(markerOptions);
        }
    }

    public final void findClosestPins() {
        // A new single-thread executor per call; calling shutdown right after execute still lets
        // the queued task run, and the thread ends once it is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                //Background work here
                if (Session.instance.lastLatitude != null && Session.instance.lastLongitude != null) {
                    for (Map.Entry<Integer, List<ResponsePin>> entry : pinsByParent.entrySet()) {
                        // Keeps the nearest pin per parent: if parent 7 has pins 300 m then 120 m
                        // away, the first is stored, then replaced by the second; a later 200 m
                        // pin is not closer and changes nothing.
                        float smallestDistance = Float.MAX_VALUE;
                        float[] pinsDistanceArray = new float[1];
                        for (ResponsePin p : entry.getValue()) {
                            // distanceBetween writes the distance in meters into element 0 of the
                            // array, which is reused for every pin.
                            Location.distanceBetween(Session.instance.lastLatitude,
                                    Session.instance.lastLongitude,
                                    p.getLatitude(), p.getLongitude(), pinsDistanceArray);
                            if (pinsDistanceArray[0] < smallestDistance) {
                                smallestDistance = pinsDistanceArray[0];
                                closestPins.remove(entry.getKey());
                                closestPins.put(entry.getKey(), p);
                            }
                        }
                    }
                }

                // zoomToPins touches the map and its markers, so it is posted back to the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        zoomToPins();
                    }
                });
            }
        });
        executor.shutdown();
    }

    public final void addPinMarkers() {
        // Skipped while the fragment has no host, since the icon loads below use the activity and
        // Glide.with(this).
        if (isAdded() && !isDetached()) {
            // request the map asynchronously; the map view runs the callback once it is created
            mapView.getMapAsync(this);
            if (pinsByParent == null) {
                pinsByParent = new HashMap<Integer, List<ResponsePin>>();
            }
            // Grouping, closest pins and icons start over so a second call, such as after a
            // location fix, mixes in no old entries.
            pinsByParent.clear();
            closestPins.clear();
            iconCache.clear();
            ArrayList<String> pinIds = new ArrayList<String>();
            for (ResponsePin p : pins) {
                if (pinsByParent.containsKey(p.getParent())) {
                    pinsByParent.get(p.getParent()).add(p);
                } else {
                    pinsByParent.put(p.getParent(), new ArrayList<ResponsePin>());
                    pinsByParent.get(p.getParent()).add(p);
                }
                // pinIds holds each pin string once; its size is the number of icon loads to wait
                // for.
                if (!pinIds.contains(p.getPin())) {
                    pinIds.add(p.getPin());
                }
            }
            // Reset before any load starts; each finished load, here or in PinIconTarget, adds
            // one.
            loadedIconCount = 0;
            // load each distinct pin icon before the markers are added
            if (!pinIds.isEmpty()) {
                for (int i = 0; i < pinIds.size(); i++) {
                    String pinIdLocal = pinIds.get(i);
                    try {
                        if (!iconCache.containsKey(pinIdLocal)) {
                            Handler handler = new Handler(Looper.getMainLooper());

                            // The screen size in pixels becomes the limit PinIconTarget scales
                            // icons against.
                            DisplayMetrics metrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                            final int height = metrics.heightPixels;
                            final int width = metrics.widthPixels;

                            // image request bound to this fragment's lifecycle
                            RequestManager requestManager = Glide.with(this);
                            RequestBuilder<Bitmap> request = requestManager.asBitmap();
                            request.load(pinIdLocal);
                            request.into(new PinIconTarget(MapFragment.this, pinIdLocal, width, height, pinIds, i));
                        } else {
                            // An icon already cached counts at once; if it is the last, drawing
                            // starts here instead of in PinIconTarget.
                            loadedIconCount++;
                            if (loadedIconCount == pinIds.size()) {
                                if (response.isFitClosest()) {
                                    findClosestPins();
                                } else {
                                    zoomToPins();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (response.isFitClosest()) {
                findClosestPins();
            } else {
                zoomToPins();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 111, a still refused coarse location is reported to the delegate;
        // otherwise markers are redrawn for maps that frame all pins, while fit-closest maps are
        // left to onLocationFound.
        if (requestCode == 111) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                delegate.onLocationDenied();
            } else {
                if (response != null) {
                    if (!response.isFitClosest()) {
                        addPinMarkers();
                    }
                }
            }
        }

        // For request code 105 the GPS dialog is shown again while GPS is still off.
        if (requestCode == 105 && !UiUtils.isGpsEnabled(getContext())) {
            showGpsDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is preferred over the parent fragment; with neither implementing the
        // delegate the fragment fails at attach time.
        if (context instanceof MapFragmentDelegate) {
            delegate = (MapFragmentDelegate) context;
        } else if (getParentFragment() instanceof MapFragmentDelegate) {
            delegate = (MapFragmentDelegate) getParentFragment();
        } else {
            throw new RuntimeException(context.toString() + " must implement MapFragmentDelegate");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mapId = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflates the same layout that getLayoutResource names.
        return inflater.inflate(R.layout.fragment_services_map, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs each lifecycle event passed on by hand; this and the other overrides do so
        // once the view exists.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to its host.
        delegate = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            // An empty result array means the request was interrupted, and it is treated as a
            // refusal.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                delegate.onLocationDenied();
            } else {
                if (response != null) {
                    if (!response.isFitClosest()) {
                        addPinMarkers();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float xdpi = Resources.getSystem().getDisplayMetrics().density;
        float ydpi = Resources.getSystem().getDisplayMetrics().density;

        progressBar = view.findViewById(R.id.progress);
        mapView = (MapView) view.findViewById(R.id.map);
        // create the map view while disk access is temporarily allowed
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            mapView.onCreate(savedInstanceState);
        } finally {
            // Restoring in finally keeps the relaxed policy from outliving mapView.onCreate, even
            // if it throws.
            StrictMode.setThreadPolicy(threadPolicy);
        }

        // Cancelling the location prompt counts as a denial for the delegate.
        cancelListener = new UiUtils.ConfirmListener() {
            @Override
            public void onClick(boolean result) {
                delegate.onLocationDenied();
            }
        };

        // Posted so the request starts after the view is attached, and only if the fragment is
        // visible by then.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (userVisible) {
                    String requestUrl = Session.instance.url + "data/map/" + mapId;
                    ApiTask task = new ApiTask(requestUrl, false);
                    // The double cast through the raw type lets the map response type fit the
                    // task's field type.
                    task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ResponseMapType();
                    Session.instance.addDeviceInfo(task);

                    BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
                    // The fragment shows its own progress bar, so the handler's progress display
                    // is turned off.
                    options.showProgress = false;
                    task.listener = new BaseResponseHandler(MapFragment.this, options) {
                        @Override
                        public void onError(ApiTask task, Exception e) {
                            super.onError(task, e);
                            MapFragment.this.mapView.setVisibility(View.VISIBLE);
                            MapFragment.this.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onStart(ApiTask task) {
                            super.onStart(task);
                            // The map is hidden while the request runs and shown again on error or
                            // success.
                            MapFragment.this.mapView.setVisibility(View.GONE);
                            MapFragment.this.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            ResponseMap response = (ResponseMap) result;
                            MapFragment.this.response = response;
                            MapFragment.this.progressBar.setVisibility(View.GONE);
                            MapFragment.this.mapView.setVisibility(View.VISIBLE);
                            MapFragment.this.pins = response.getPins();
                            // Fit-closest maps always ask for a location; others ask only when
                            // coarse location is not granted, and otherwise draw the markers at
                            // once.
                            if (response.isFitClosest()) {
                                MapFragment.this.onLocationRequested(true);
                            } else if (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                MapFragment.this.onLocationRequested(false);
                            } else {
                                MapFragment.this.addPinMarkers();
                            }
                        }
                    };

                    task.executeAsync();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        ContextCompat.checkSelfPermission(callbacks, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The map is kept only with coarse location granted; without it the map field stays null.
        if (ContextCompat.checkSelfPermission(callbacks, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.map = googleMap;
            mapView.onResume();
            GoogleMap.InfoWindowAdapter listener = new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame and has getInfoContents supply
                    // what goes inside.
                    return null;
                }

                // The default window shows one snippet line; a pin's snippet has several.
                @Override
                public View getInfoContents(Marker marker) {
                    LinearLayout content = new LinearLayout(getContext());
                    content.setOrientation(LinearLayout.VERTICAL);
                    TextView title = new TextView(getContext());
                    title.setTypeface(null, Typeface.BOLD);
                    title.setText(marker.getTitle());
                    TextView snippet = new TextView(getContext());
                    snippet.setText(marker.getSnippet());
                    content.addView(title);
                    content.addView(snippet);
                    return content;
                }
            };
            map.setInfoWindowAdapter(listener);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read when the request posted in onViewCreated runs; a later change does not start or
        // stop the load.
        this.userVisible = isVisibleToUser;
        boolean resumed = isResumed();
    }
}
