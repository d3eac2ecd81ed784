package verification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;

/**
 * Receives the SMS Retriever result and hands the message text to the login screen as the local
 * broadcast "code_received" (extra "message").
 */
public class SmsCodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        String message = intent.getExtras().getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null) {
            return;
        }
        Intent local = new Intent("code_received");
        local.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);
    }
}
