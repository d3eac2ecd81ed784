// Stand-ins for the Play services and Firebase host programs under Robolectric: the device here has
// neither, so the availability check passes, the security provider is already in place, and the push
// service hands out a local token.
package host;

import android.content.Context;

import com.google.android.datatransport.TransportFactory;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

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

    @Implements(value = FirebaseMessaging.class, callThroughByDefault = false)
    public static class Messaging {
        @Implementation
        protected static FirebaseMessaging getInstance() {
            return Shadow.newInstance(FirebaseMessaging.class,
                    new Class<?>[] {FirebaseApp.class, FirebaseInstanceIdInternal.class, Provider.class, Provider.class,
                            FirebaseInstallationsApi.class, TransportFactory.class, Subscriber.class},
                    new Object[7]);
        }

        @Implementation
        protected Task<String> getToken() {
            return Tasks.forResult("host-token");
        }
    }
}
