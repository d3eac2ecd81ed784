// Stand-in for the Firebase push service under Robolectric: the client is made without the start-up that
// would reach for Google's servers, and it hands out a local token. It sits in the library's package to
// name the package-private parts of the constructor that it replaces.
package com.google.firebase.messaging;

import com.google.android.datatransport.TransportFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallationsApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.Executor;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    private static final Class<?>[] PARTS = {FirebaseApp.class, FirebaseInstanceIdInternal.class,
            FirebaseInstallationsApi.class, TransportFactory.class, Subscriber.class, Metadata.class, GmsRpc.class,
            Executor.class, Executor.class};

    @Implementation
    protected static FirebaseMessaging getInstance() {
        return Shadow.newInstance(FirebaseMessaging.class, PARTS, new Object[PARTS.length]);
    }

    @Implementation
    protected void __constructor__(FirebaseApp app, FirebaseInstanceIdInternal iid, FirebaseInstallationsApi installations,
            TransportFactory transport, Subscriber subscriber, Metadata metadata, GmsRpc rpc, Executor a, Executor b) {
    }

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult("host-token");
    }
}
