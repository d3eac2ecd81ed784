/*
 * Forwards fingerprint authentication outcomes to a single boolean listener. Success reports true
 * and failure reports false; errors and help messages reach the listener as nothing.
 */
package app.widgets;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    public FingerprintResultListener callback;
    public Activity activity;

    public FingerprintAuthCallback(Activity activity, FingerprintResultListener callback) {
           this.activity = activity;
           this.callback = callback;
       }
    /**
     * Errors are ignored, so the listener gets no result in that case.
     */
    public void onAuthenticationError(int errorCode, CharSequence errString) {
    }

    /**
     * Help hints are ignored and never reach the listener.
     */
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
    }

    /**
     * A null listener is skipped silently.
     */
    public void onAuthenticationFailed() {
        if (this.callback != null) {
            this.callback.onResult(false);
        }
    }

    /**
     * Reports true. Like the failure path, it skips a null listener.
     */
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (this.callback != null) {
            this.callback.onResult(true);
        }
    }

    /**
     * Receives true on success and false on a failed match.
     */
    public interface FingerprintResultListener {
        void onResult(boolean wasSuccess);
    }
}
