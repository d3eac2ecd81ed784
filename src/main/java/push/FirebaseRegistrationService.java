package push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.session.Session;

/**
 * Started by the splash with the push token under "token"; keeps it in the session, which resets
 * the token's update time when it changed.
 */
public class FirebaseRegistrationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("token") != null) {
            Session.getInstance().setFcmToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
