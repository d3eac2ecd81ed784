// Stand-in for the Play services map renderer (MapView / GoogleMap) under Robolectric: the device here
// has no Play services, so the map view hands a map at once to getMapAsync, and the map keeps the
// markers it is given (read back through Shadow.extract(map)) and draws nothing.
package host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MapShadows {
    @Implements(MapView.class)
    public static class View extends ShadowViewGroup {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            IGoogleMapDelegate delegate = (IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                    new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> null);
            GoogleMap map = ReflectionHelpers.callConstructor(GoogleMap.class, ReflectionHelpers.ClassParameter.from(IGoogleMapDelegate.class, delegate));
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }

        /**
         * Lifecycle calls do nothing here, while the Maps SDK's MapView passes them on to the map
         * it shows.
         */
        @Implementation
        protected void onCreate(Bundle state) {
        }

        @Implementation
        protected void onResume() {
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onDestroy() {
        }

        @Implementation
        protected void onSaveInstanceState(Bundle state) {
        }
    }

    @Implements(GoogleMap.class)
    public static class Map {
        public final List<MarkerOptions> markers = new ArrayList<>();

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            // Records the options for tests and returns null, where the Maps SDK returns the
            // Marker it placed.
            markers.add(options);
            return null;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
        }

        @Implementation
        protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class Camera {
        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            // Returns null, where the Maps SDK builds a CameraUpdate for the bounds.
            return null;
        }
    }
}
