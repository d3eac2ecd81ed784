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
import android.os.RemoteException;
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

import h.n.c.b0;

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

import l.b.a.h_2;
import l.e.a.b.f.q.p_2;
import l.e.a.b.g.g_2;
import l.e.a.b.l.c;

import money.whish.android.R;
import money.whish.android.response.ResponseMap;
import money.whish.android.response.ResponsePin;

public class MapFragment extends BaseLocationFragment implements c {

    public static final int ZERO = 0;

    public String mapId;
    public MapView mapView;
    public l.e.a.b.l.a map;
    public MapFragmentDelegate delegate;
    public ProgressBar progressBar;

    public ResponseMap response;
    public List<ResponsePin> pins = new ArrayList<ResponsePin>();
    public HashMap<Integer, List<ResponsePin>> pinsByParent;
    public boolean userVisible = true;
    public HashMap<String, l.e.a.b.l.g.a> iconCache = new HashMap<String, l.e.a.b.l.g.a>();
    public Map<Integer, ResponsePin> closestPins = new HashMap<Integer, ResponsePin>();
    public int loadedIconCount = 0;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_services_map;
    }

    public interface MapFragmentDelegate {
        void onLocationDenied();
    }

    public MapFragment() {
    }

    /**
     * The "id" argument is read back in onCreate.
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

        // Wraps longitude into [-180, 180): 190 becomes -170, -190 becomes 170 and 180 becomes
        // -180.
        if (longitude < -180.0 || 180.0 <= longitude)
            longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;

        // Clamps latitude into [-90, 90], so 95 becomes 90.
        latitude = Math.max(-90.0, Math.min(90.0, latitude));

        addPinMarkers();

        locationHelper.stopUpdates();
    }

    public final void zoomToPins() {
        LatLngBounds.a builder = new LatLngBounds.a();
        if (!response.isFitClosest()) {
            for (ResponsePin pin : pins) {

                double latitude = pin.getLatitude();

                double longitude = pin.getLongitude();

                // Same wrap and clamp as in onLocationFound, applied to each pin before it widens
                // the bounds.
                if (longitude < -180.0 || 180.0 <= longitude)
                    longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;

                latitude = Math.max(-90.0, Math.min(90.0, latitude));

                builder.a = Math.min(builder.a, latitude);
                builder.b = Math.max(builder.b, latitude);
                double l = builder.c;
                double lng = longitude;
                if (Double.isNaN(l)) {
                    builder.c = lng;
                    builder.d = lng;
                } else if (l <= builder.d ? !(l <= lng && lng <= builder.d)
                        : !(l <= lng || lng <= builder.d)) {
                    // The longitude range only grows. A point already inside it is skipped, and
                    // the range may cross the antimeridian when its start is greater than its end.
                    // Otherwise the side with the shorter eastward gap moves. For a range of
                    // 10..20, longitude 30 gives 340 against 10, so the end becomes 30; longitude
                    // 5 gives 5 against 345, so the start becomes 5.
                    if (((l - lng + 360.0) % 360.0) < ((lng - builder.d + 360.0) % 360.0)) {
                        builder.c = lng;
                    } else {
                        builder.d = lng;
                    }
                }
            }
        } else {
            // In fit-closest mode only the nearest pin of each parent group sets the bounds. Every
            // pin still gets a marker below.
            for (ResponsePin pin : closestPins.values()) {

                double latitude = pin.getLatitude();

                double longitude = pin.getLongitude();

                if (longitude < -180.0 || 180.0 <= longitude)
                    longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;

                latitude = Math.max(-90.0, Math.min(90.0, latitude));

                builder.a = Math.min(builder.a, latitude);
                builder.b = Math.max(builder.b, latitude);
                double l = builder.c;
                double lng = longitude;
                if (Double.isNaN(l)) {
                    builder.c = lng;
                    builder.d = lng;
                } else if (l <= builder.d ? !(l <= lng && lng <= builder.d)
                        : !(l <= lng || lng <= builder.d)) {
                    if (((l - lng + 360.0) % 360.0) < ((lng - builder.d + 360.0) % 360.0)) {
                        builder.c = lng;
                    } else {
                        builder.d = lng;
                    }
                }
            }
        }
        LatLngBounds bounds = null;
        try {
            // With no pins this check throws. The catch leaves bounds null, so the camera stays
            // where it is, but the markers below are still added.
            p_2.l(!Double.isNaN(builder.c), "no included points");
            bounds = new LatLngBounds(
                    new LatLng(builder.a, builder.c), new LatLng(builder.b, builder.d));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bounds != null) {
            try {
                l.e.a.b.l.f.a cameraFactory = l.e.a.b.c.a.g;
                p_2.j(cameraFactory, "CameraUpdateFactory is not initialized");
                l.e.a.b.g.b cameraUpdate = cameraFactory.g(bounds, 50);
                if (cameraUpdate == null) {
                    throw new NullPointerException("null reference");
                }
                try {
                    map.a.U(cameraUpdate);
                } catch (RemoteException e2) {
                    throw new l.e.a.b.l.g.c(e2);
                }
            } catch (RemoteException e3) {
                throw new l.e.a.b.l.g.c(e3);
            }
        }

        // Markers are added for every pin whichever set framed the camera.
        for (int i = 0; i < pins.size(); i++) {
            l.e.a.b.l.g.b markerOptions = new l.e.a.b.l.g.b();
            ResponsePin pin = pins.get(i);
            markerOptions.h = new LatLng(pin.getLatitude(), pin.getLongitude());
            markerOptions.i = pin.getTitle();
            // The snippet is the pin text, then a blank line, then one "label + text" line per
            // detail. Text "Open" with a detail ("Tel: ", "123") gives "Open\n\nTel: 123\n". A
            // null detail text is written as empty rather than "null".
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
            markerOptions.j = snippet.toString();
            try {
                // If the icon for this pin is not in the cache, the marker gets a null icon.
                markerOptions.k = iconCache.get(pin.getPin());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                map.a.C0(markerOptions);
            } catch (RemoteException e) {
                throw new l.e.a.b.l.g.c(e);
            }
        }
    }

    /**
     * Distances are computed on a worker thread. zoomToPins is then posted back to the main looper
     * because it calls into the map.
     */
    public final void findClosestPins() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                //Background work here
                if (Session.instance.lastLatitude != null && Session.instance.lastLongitude != null) {
                    for (Map.Entry<Integer, List<ResponsePin>> entry : pinsByParent.entrySet()) {
                        float smallestDistance = Float.MAX_VALUE;
                        float[] pinsDistanceArray = new float[1];
                        for (ResponsePin p : entry.getValue()) {
                            // The distance in metres is written to index 0 of the array.
                            Location.distanceBetween(Session.instance.lastLatitude,
                                    Session.instance.lastLongitude,
                                    p.getLatitude(), p.getLongitude(), pinsDistanceArray);
                            // A strictly smaller distance is needed to replace a pin, so on a tie
                            // the first pin in the group is kept.
                            if (pinsDistanceArray[0] < smallestDistance) {
                                smallestDistance = pinsDistanceArray[0];
                                closestPins.remove(entry.getKey());
                                closestPins.put(entry.getKey(), p);
                            }
                        }
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        zoomToPins();
                    }
                });
            }
        });
    }

    public final void addPinMarkers() {
        // Does nothing once the fragment is not attached, because icon loading below needs the
        // activity.
        if (isAdded() && !isDetached()) {
            // request the map asynchronously; queue the callback while the map view is not created yet
            p_2.e("getMapAsync() must be called on the main thread");
            MapView.b lifecycleHelper = mapView.h;
            l.e.a.b.g.c mapDelegate = lifecycleHelper.a;
            if (mapDelegate != null) {
                MapView.a viewDelegate = (MapView.a) mapDelegate;
                try {
                    viewDelegate.b.c(new l.e.a.b.l.i_2(this));
                } catch (RemoteException e) {
                    throw new l.e.a.b.l.g.c(e);
                }
            } else {
                // Before the map view has its delegate, this fragment is queued as the ready
                // callback and is run once the delegate exists.
                lifecycleHelper.i.add(this);
            }
            if (pinsByParent == null) {
                pinsByParent = new HashMap<Integer, List<ResponsePin>>();
            }
            // Groups and cache are rebuilt on every call, so a reload never mixes pins from an
            // earlier response.
            pinsByParent.clear();
            iconCache.clear();
            ArrayList<String> pinIds = new ArrayList<String>();
            for (ResponsePin p : pins) {
                if (pinsByParent.containsKey(p.getParent())) {
                    pinsByParent.get(p.getParent()).add(p);
                } else {
                    pinsByParent.put(p.getParent(), new ArrayList<ResponsePin>());
                    pinsByParent.get(p.getParent()).add(p);
                }
                // Each icon id is loaded once however many pins share it, and the list keeps
                // first-seen order.
                if (!pinIds.contains(p.getPin())) {
                    pinIds.add(p.getPin());
                }
            }
            // The counter must be reset before the loads start. Every distinct icon adds one,
            // either here or in PinIconTarget, and the one that reaches pinIds.size() triggers the
            // framing exactly once.
            loadedIconCount = 0;
            // load each distinct pin icon before the markers are added
            if (!pinIds.isEmpty()) {
                for (int i = 0; i < pinIds.size(); i++) {
                    String pinIdLocal = pinIds.get(i);
                    try {
                        if (!iconCache.containsKey(pinIdLocal)) {
                            Handler handler = new Handler(Looper.getMainLooper());

                            DisplayMetrics metrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                            final int height = metrics.heightPixels;
                            final int width = metrics.widthPixels;

                            // image request bound to this fragment's lifecycle
                            l.b.a.n.l_2 retriever = l.b.a.c.c(getActivity());
                            // The load is refused when the fragment has no activity.
                            h.n.a.f(getActivity(),
                                    "You cannot start a load on a fragment before it is attached or after it is destroyed");
                            l.b.a.i_2 requestManager;
                            if (l.b.a.s.j_2.g()) {
                                requestManager = retriever.c(getActivity().getApplicationContext());
                            } else {
                                b0 childFragmentManager = getChildFragmentManager();
                                requestManager = retriever.g(getActivity(), childFragmentManager, this, isVisible());
                            }
                            h_2<Bitmap> request = requestManager.i();
                            request.B(pinIdLocal);
                            request.w(new PinIconTarget(MapFragment.this, pinIdLocal, width, height, pinIds, i));
                        } else {
                            loadedIconCount++;
                            // With a cached icon, this branch may be the one that completes the
                            // count.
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
        // On return from settings, the permission is checked again rather than assumed.
        if (requestCode == 111) {
            if (h.i.c.a.a(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                delegate.onLocationDenied();
            } else {
                if (response != null) {
                    // In fit-closest mode, markers come from onLocationFound instead.
                    if (!response.isFitClosest()) {
                        addPinMarkers();
                    }
                }
            }
        }

        // If GPS is still off after the settings screen, the dialog is shown again.
        if (requestCode == 105 && !UiUtils.isGpsEnabled(getContext())) {
            showGpsDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is preferred; the parent fragment is used only if the activity does
        // not implement the interface. Any other host fails fast.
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
        return inflater.inflate(R.layout.fragment_services_map, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            l.e.a.b.g.a lifecycleHelper = mapView.h;
            l.e.a.b.g.c mapDelegate = lifecycleHelper.a;
            if (mapDelegate != null) {
                mapDelegate.onDestroy();
            } else {
                // Before the map delegate exists, the call is recorded on the helper instead of
                // being forwarded.
                lifecycleHelper.c(1);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            l.e.a.b.g.a lifecycleHelper = mapView.h;
            l.e.a.b.g.c mapDelegate = lifecycleHelper.a;
            if (mapDelegate != null) {
                mapDelegate.onPause();
            } else {
                lifecycleHelper.c(5);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            // An empty result array is treated as a denial.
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
            l.e.a.b.g.a lifecycleHelper = mapView.h;
            lifecycleHelper.d(null, new l.e.a.b.g.k_2(lifecycleHelper));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            l.e.a.b.g.a lifecycleHelper = mapView.h;
            l.e.a.b.g.c mapDelegate = lifecycleHelper.a;
            if (mapDelegate != null) {
                mapDelegate.onSaveInstanceState(outState);
            } else {
                // Before the map delegate exists, any pending saved state is copied out so it
                // survives another save.
                Bundle pendingState = lifecycleHelper.b_3;
                if (pendingState != null) {
                    outState.putAll(pendingState);
                }
            }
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
        // Map creation runs with every StrictMode check lifted. The previous policy is restored in
        // finally even if creation throws.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            l.e.a.b.g.a lifecycleHelper = mapView.h;
            lifecycleHelper.d(savedInstanceState, new g_2(lifecycleHelper, savedInstanceState));
            if (mapView.h.a == null) {
                l.e.a.b.g.a.b(mapView);
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }

        cancelListener = new UiUtils.ConfirmListener() {
            @Override
            public void onClick(boolean result) {
                delegate.onLocationDenied();
            }
        };

        // The request is deferred until after layout and is skipped when the fragment is not
        // visible to the user.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (userVisible) {
                    String requestUrl = Session.instance.baseUrl + "data/map/" + mapId;
                    ApiTask task = new ApiTask(requestUrl, false);
                    task.typeRef = (l.c.a.b.x.b<Response<?>>) (l.c.a.b.x.b) new ResponseMapType();
                    Session.instance.addDeviceInfo(task);

                    BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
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
                            // The map stays hidden behind the progress bar until the request
                            // succeeds or fails.
                            MapFragment.this.mapView.setVisibility(View.GONE);
                            MapFragment.this.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            ResponseMap response = (ResponseMap) result;
                            MapFragment.this.response = response;
                            MapFragment.this.progressBar.setVisibility(View.GONE);
                            MapFragment.this.mapView.setVisibility(View.VISIBLE);
                            // Pins are replaced before any marker work starts, since addPinMarkers
                            // reads them.
                            MapFragment.this.pins = response.getPins();
                            // Fit-closest maps always ask for location first. Other maps ask only
                            // when coarse permission is missing, and otherwise place markers at
                            // once.
                            if (response.isFitClosest()) {
                                MapFragment.this.onLocationRequested(true);
                            } else if (h.i.c.a.a(getHostActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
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
    public void r(l.e.a.b.l.a googleMap) {
        // The map is kept and the listener is set only when coarse location permission is granted.
        // Otherwise map stays unset.
        h.i.c.a.a(callbacks, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (h.i.c.a.a(callbacks, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.map = googleMap;
            l.e.a.b.g.a lifecycleHelper = mapView.h;
            lifecycleHelper.d(null, new l.e.a.b.g.k_2(lifecycleHelper));
            l.e.a.b.l.a.b listener = new l.e.a.b.l.a.b() {
            };
            try {
                l.e.a.b.l.l_2 listenerWrapper = new l.e.a.b.l.l_2(listener);
                map.a.J(listenerWrapper);
            } catch (RemoteException e) {
                throw new l.e.a.b.l.g.c(e);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read by the posted request in onViewCreated, so a fragment hidden at that point never
        // loads its map data.
        this.userVisible = isVisibleToUser;
        boolean resumed = isResumed();
    }
}
