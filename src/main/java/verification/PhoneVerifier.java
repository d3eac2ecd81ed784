package verification;

import activity.LoginActivity;

import android.widget.Toast;

import app.home.RegistrationActivity;
import app.home.RegistrationCallback;
import app.net.callback.SessionResponseHolder;
import app.session.Session;
import app.widgets.OptionMarker;

import app.location.LocationActivity;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.garsator.android.network.bean.Response;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import l.e.a.b.f.n.k.j_2;
import l.e.a.b.f.q.p_2;
import l.e.a.b.r.d;
import l.e.a.b.r.g0;
import l.e.a.b.r.h0;
import l.e.a.b.r.i_2;
import l.e.a.b.r.k_2;
import l.e.a.b.r.v;
import l.e.b.p.n_2;
import l.e.b.p.o_2;
import l.e.b.p.s_2;
import l.e.b.p.t_2;

import money.whish.android.request.FireBaseVerificationRequest;

public class PhoneVerifier {
	public FirebaseAuth auth;
	public String verificationId;
	public OptionMarker context;
	public LocationActivity view;
	public String phoneNumber;
	public t_2.a resendToken;
	public t_2.b callbacks;
	
	/**
	 * Both view and context are held as given. The PIN and sign-in steps later cast context to
	 * LoginActivity.
	 */
	public PhoneVerifier(LocationActivity view, OptionMarker context) {
		this.context = context;
		this.view = view;
		auth = FirebaseAuth.getInstance();
		callbacks = new VerificationCallbacks(this);
	}

	public void showLoading() {
		if (view != null) {
			view.showProgress();
		}
	}

	public void hideLoading() {
		if (view != null) {
			view.hideProgress();
		}
	}
	
	/**
	 * On success, this fetches a token for the signed-in user and posts it, with the phone number
	 * and registration id, to the verify endpoint. On failure, it shows the task's error message
	 * if there is one.
	 */
	public final void signInWithCredential(s_2 credential) {
		i_2<l.e.b.p.b> task = auth.a(credential);
		LocationActivity activity = this.view;
		d<l.e.b.p.b> listener = new d<l.e.b.p.b>() {
			@Override
			public void a(i_2<l.e.b.p.b> task) {
				showLoading();
				if (task.o()) {
					n_2 user = task.k().S();
					FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(user.v0());
					firebaseAuth.c(user, true).b(new d<o_2>() {
						@Override
						public void a(i_2<o_2> task) {
							// phoneNumber is the value stored by sendVerificationCode, and it is
							// null if that was never called.
							String msisdn = phoneNumber;
							String firebaseToken = task.k().a;
							RegistrationActivity loginActivity = (LoginActivity)context;
							int registrationId = loginActivity.registration.getRegistrationId();
							FireBaseVerificationRequest body = new FireBaseVerificationRequest();
							body.setIdToken(firebaseToken);
							body.setMsisdn(msisdn);
							body.setRegistrationId(registrationId);
							String url = Session.instance.url + "auth" + "/verify/firebase";
							l.i.a.c.a apiTask = new l.i.a.c.a(url, true);
							apiTask.h(body);
							// The raw-type cast stores SessionResponseHolder in the field's
							// generic type and is unchecked.
							apiTask.j = (l.c.a.b.x.b<Response<?>>) (l.c.a.b.x.b) new SessionResponseHolder();
							Session.instance.prepareRequest(apiTask);
							apiTask.i = new RegistrationCallback(loginActivity, loginActivity, null, null);
							apiTask.g();
						}
					});
				} else if(task.j() != null) {
					Toast.makeText(view, task.j().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		};
		// Run the listener on the main thread and drop it once the activity stops.
		h0 taskImpl = (h0) task;
		v completionListener = new v<>(k_2.a, listener);
		taskImpl.b_3.a(completionListener);
		j_2 lifecycleFragment = LifecycleCallback.c(activity);
		// An existing stop callback on this activity is reused, so the listener list has only one
		// owner per activity.
		g0 stopCallback = lifecycleFragment.B("TaskOnStopCallback", g0.class);
		if (stopCallback == null) {
			stopCallback = new g0(lifecycleFragment);
		}
		synchronized (stopCallback.i) {
			// The listener is held weakly, so this list alone does not keep it alive.
			stopCallback.i.add(new WeakReference(completionListener));
		}
		taskImpl.v();
	}
	
	public void sendVerificationCode(String phoneNumber) {
		// Stored here because the verify request later reads it.
		this.phoneNumber = phoneNumber;
		hideLoading();
		FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(l.e.b.i_2.c());
		TimeUnit unit = TimeUnit.SECONDS;
		LocationActivity activity = this.view;
		t_2.b callbacks = this.callbacks;
		p_2.f(phoneNumber);
		// A null activity or null callbacks fails here, before any code is requested.
		if (activity == null) {
			throw new NullPointerException("null reference");
		}
		Executor executor = k_2.a;
		if (callbacks == null) {
			throw new NullPointerException("null reference");
		}
		// The 60 is in seconds, as set by unit.
		firebaseAuth.e(phoneNumber, (long)60, unit, callbacks, activity, executor, false);
	}

}
