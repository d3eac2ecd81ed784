// Stand-in for Firebase Authentication's PhoneAuthCredential (see FirebaseAuth.java).
package com.google.firebase.auth;

/**
 * Keeps both values in package fields that the FirebaseAuth stub reads; Firebase's own class
 * offers the code through getSmsCode.
 */
public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
