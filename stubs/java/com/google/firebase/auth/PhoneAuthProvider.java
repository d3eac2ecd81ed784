// Stand-in for Firebase Authentication's PhoneAuthProvider (see FirebaseAuth.java). A code request
// is answered on the main thread with onCodeSent, verification id "vid-<phone number>", after a
// round trip's delay (half a second), as the service answers over the network.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static void verifyPhoneNumber(final PhoneAuthOptions options) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                options.callbacks.onCodeSent("vid-" + options.phoneNumber, new ForceResendingToken());
            }
        }, 500);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
