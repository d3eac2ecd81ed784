// Stand-ins for the Play services and Firebase host programs under Robolectric: the device here has
// neither, so the availability check passes and the security provider is already in place.
package host;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;



public class PlayServicesShadows {
    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return 0;
        }
    }

    @Implements(ProviderInstaller.class)
    public static class Security {
        @Implementation
        protected static void installIfNeeded(Context context) {
        }
    }
}
