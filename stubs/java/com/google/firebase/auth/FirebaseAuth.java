// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that
// cannot be had here. Only the members the app calls. Phone sign-in always succeeds: the signed-in
// user's ID token is "<verificationId>:<smsCode>", which the stand-in backend checks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        final FirebaseUser user = new FirebaseUser(phone.verificationId + ":" + phone.smsCode);
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
