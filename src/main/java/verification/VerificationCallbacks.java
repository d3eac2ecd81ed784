/*
 * Reacts to Firebase phone-verification events for a PhoneVerifier: a completed verification signs
 * in, a failure hides the loader and shows a toast, and a sent code is recorded and leads to the
 * PIN screen.
 */
package verification;

import activity.LoginActivity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.pin.PinCodeFragment;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import money.whish.android.R;
import money.whish.android.response.ResponseRegistration;

public class VerificationCallbacks extends
        PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final PhoneVerifier controller;
    public VerificationCallbacks(PhoneVerifier controller) {
        this.controller = controller;
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        controller.showLoading();
        // signInWithCredential hides the loader again when sign-in completes.
        controller.signInWithCredential(phoneAuthCredential);
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        controller.hideLoading();
        Toast.makeText(controller.view, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        controller.hideLoading();
        // Overwrites any earlier resend token and verification id with the latest ones.
        controller.resendToken = forceResendingToken;
        controller.verificationId = s;
        // If the PIN screen is already shown, only restart its resend timer.
        LoginActivity actionBarActivity = (LoginActivity) controller.context;
        Fragment fragment = actionBarActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(fragment instanceof PinCodeFragment) {
            ((PinCodeFragment) fragment).startResendTimer();
        } else {
            // The PIN screen receives the registration object under the key msisdn.
            ResponseRegistration registration = ((LoginActivity) actionBarActivity).registration;
            Fragment pinCode = new PinCodeFragment();
            Bundle args = new Bundle();
            args.putSerializable("msisdn", registration);
            pinCode.setArguments(args);
            actionBarActivity.showFragment(pinCode, false, null, R.id.fragment_container);
        }
    }
}
