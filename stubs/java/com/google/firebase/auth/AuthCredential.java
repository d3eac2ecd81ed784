// Stand-in for Firebase Authentication's AuthCredential (see FirebaseAuth.java).
package com.google.firebase.auth;

public abstract class AuthCredential {
}
