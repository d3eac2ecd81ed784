/*
 * Drives phone-number verification with Firebase Auth and hands the result to the app's backend.
 * sendVerificationCode stores the number and starts verification with a 60-second timeout,
 * reporting to a VerificationCallbacks instance that holds a back-reference to this object. Once a
 * credential exists, signInWithCredential signs in, fetches a fresh ID token and posts it with the
 * number and the registration ID to the auth/verify/firebase endpoint, where RegistrationCallback
 * handles the reply. Failures along the way appear as short toasts, and showLoading and
 * hideLoading bracket the work.
 */
package verification;

import activity.LoginActivity;

import android.widget.Toast;

import app.home.RegistrationActivity;
import app.home.RegistrationCallback;
import app.net.callback.SessionResponseHolder;
import app.session.Session;
import app.widgets.OptionMarker;

import app.location.LocationActivity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.garsator.android.network.bean.Response;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.http.ApiTask;

import money.whish.android.request.FireBaseVerificationRequest;

public class PhoneVerifier {
	public FirebaseAuth auth;
	/**
	 * Set by onCodeSent together with resendToken.
	 */
	public String verificationId;
	/**
	 * Cast to LoginActivity both here and in the callbacks, so it must be one.
	 */
	public OptionMarker context;
	public LocationActivity view;
	/**
	 * Saved by sendVerificationCode and sent as the msisdn after sign-in.
	 */
	public String phoneNumber;
	public PhoneAuthProvider.ForceResendingToken resendToken;
	public PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
	
	public PhoneVerifier(LocationActivity view, OptionMarker context) {
		this.context = context;
		this.view = view;
		auth = FirebaseAuth.getInstance();
		callbacks = new VerificationCallbacks(this);
	}

	/**
	 * A null view simply skips the loader.
	 */
	public void showLoading() {
		if (view != null) {
			view.showLoader();
		}
	}

	public void hideLoading() {
		if (view != null) {
			view.hideLoader();
		}
	}
	
	public final void signInWithCredential(PhoneAuthCredential credential) {
		Task<AuthResult> task = auth.signInWithCredential(credential);
		LocationActivity activity = this.view;
		OnCompleteListener<AuthResult> listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				hideLoading();
				if (task.isSuccessful()) {
					FirebaseUser user = task.getResult().getUser();
					FirebaseAuth firebaseAuth = auth;
					// Passing true forces a token refresh instead of a cached token.
					user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
						@Override
						public void onComplete(Task<GetTokenResult> task) {
							// A failed token fetch shows a toast and ends the flow; the loader is
							// already hidden by this point.
							if (!task.isSuccessful()) {
								if (task.getException() != null) {
									Toast.makeText(view, task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
								}
								return;
							}
							String msisdn = phoneNumber;
							String firebaseToken = task.getResult().getToken();
							RegistrationActivity loginActivity = (LoginActivity)context;
							int registrationId = loginActivity.registration.getRegistrationId();
							FireBaseVerificationRequest body = new FireBaseVerificationRequest();
							body.setIdToken(firebaseToken);
							body.setMsisdn(msisdn);
							body.setRegistrationId(registrationId);
							String url = Session.instance.url + "auth" + "/verify/firebase";
							ApiTask apiTask = new ApiTask(url, true);
							apiTask.setBody(body);
							// Double cast through the raw TypeReference to fit the field's
							// declared type.
							apiTask.typeRef = (TypeReference<Response<?>>) (TypeReference) new SessionResponseHolder();
							Session.instance.addDeviceInfo(apiTask);
							// The backend reply goes to RegistrationCallback, with the login
							// activity passed as both of its first two arguments.
							apiTask.listener = new RegistrationCallback(loginActivity, loginActivity, null, null);
							apiTask.executeAsync();
						}
					});
				} else if(task.getException() != null) {
					// A failed sign-in with no exception shows nothing.
					Toast.makeText(view, task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		};
		// Run the listener on the main thread and drop it once the activity stops.
		task.addOnCompleteListener(activity, listener);
	}
	
	public void sendVerificationCode(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		showLoading();
		FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
		TimeUnit unit = TimeUnit.SECONDS;
		LocationActivity activity = this.view;
		PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = this.callbacks;
		// Throws on a null or empty number.
		Preconditions.checkNotEmpty(phoneNumber);
		// Both the activity and the callbacks are required; either one missing throws before any
		// request is made.
		if (activity == null) {
			throw new NullPointerException("null reference");
		}
		Executor executor = TaskExecutors.MAIN_THREAD;
		if (callbacks == null) {
			throw new NullPointerException("null reference");
		}
		// Results arrive on the callbacks, with a 60-second timeout.
		PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(firebaseAuth).setPhoneNumber(phoneNumber)
				.setTimeout((long)60, unit).setActivity(activity).setCallbacks(callbacks).build());
	}

}
