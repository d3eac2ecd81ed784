/*
 * Every push message is broadcast locally, whether or not it is shown. Only messages with both a
 * title and a message also become a notification. One id per message ties together the broadcast's
 * "_id" extra, the PendingIntent request code and the notification id.
 */
package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import activity.SplashActivity;
import app.session.Session;
import money.whish.android.R;

/**
 * Push messages: the data becomes an Intent (PushIntentFactory) that is sent as a local broadcast
 * ("action.open.link", "action.refresh.balance", "actin.exit", ...) for the screen on top, and a
 * message with a "title" and "message" is shown as a notification that opens the splash with the
 * same data.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // A refreshed token goes to the session, the same place the registration service writes
        // the splash's token.
        Session.getInstance().setFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        HashMap<String, String> data = new HashMap<>(message.getData());
        Intent intent = PushIntentFactory.fromData(data);
        // Masking to the low 28 bits keeps the id positive and within an int. Because each message
        // gets its own request code, FLAG_UPDATE_CURRENT does not rewrite an earlier
        // notification's extras.
        int id = (int) (System.currentTimeMillis() & 0xfffffff);
        intent.putExtra("_id", id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (data.get("title") == null || data.get("message") == null) {
            return;
        }
        Intent open = new Intent(this, SplashActivity.class);
        for (String key : data.keySet()) {
            open.putExtra(key, data.get(key));
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require on a
        // PendingIntent.
        PendingIntent pending = PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O. Creating the same "push" channel
            // again on each message leaves the existing one in place.
            manager.createNotificationChannel(new NotificationChannel("push", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(this, "push")
                .setSmallIcon(R.drawable.icon_whish)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build());
    }
}
