package activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.home.RegistrationActivity;
import app.home.RegistrationCallback;
import app.http.ApiTask;
import app.io.serial.StringSerializer;
import app.net.callback.SessionAltResponseHolder;
import app.pin.PhoneEntryFragment;
import app.pin.PinCodeFragment;
import app.session.Session;
import app.widgets.OptionMarker;
import verification.PhoneVerifier;

import com.google.firebase.auth.FirebaseAuth;
import com.garsator.android.network.bean.Response;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import l.e.a.b.f.d;
import l.e.a.b.f.q.p_2;
import l.e.a.b.r.f_2;
import l.e.a.b.r.h0;
import l.e.a.b.r.k_2;
import l.e.b.i_2;
import l.e.b.p.t_2;

import money.whish.android.R;
import money.whish.android.request.VerificationRequest;
import money.whish.android.response.ResponseRegistration;

/**
 * Login activity.
 * <p/>
 * The phone number is verified either through Firebase or by the server.
 */
public class LoginActivity
        extends RegistrationActivity
        implements PhoneEntryFragment.PhoneListener, PinCodeFragment.PinCodeListener, OptionMarker
{
    public PhoneVerifier phoneVerifier;

    @Override
    public void submitCode(String enteredCode, int registrationId, String msisdn, EditText inputField)
    {
        // message type 2: the code is checked through Firebase
        if(registration.getMsgType() == 2)
        {
            PhoneVerifier v = phoneVerifier;
            v.showProgress();
            v.signIn(t_2.a(v.verificationId, enteredCode));
        }
        else
        {
            VerificationRequest verificationRequest = new VerificationRequest();
            // Integer.parseInt throws NumberFormatException for a non-numeric code or one above
            // Integer.MAX_VALUE, and drops leading zeros, so "012345" is sent as 12345.
            verificationRequest.setCode(Integer.parseInt(enteredCode));
            verificationRequest.setMsisdn(msisdn);
            verificationRequest.setRegistrationId(registrationId);

            String url = Session.instance.url + "auth" + "/verify/phone";
            ApiTask task = new ApiTask(url, true);
            task.setBody(verificationRequest);
            task.resultHolder = (l.c.a.b.x.b<Response<?>>) (l.c.a.b.x.b) new SessionAltResponseHolder();
            Session.instance.addDeviceInfo(task);
            task.listener = new RegistrationCallback(this, this, null, inputField);
            task.executeAsync();
        }
    }

    @Override
    public void onResendComplete()
    {
        if(phoneVerifier == null)
        {
            phoneVerifier = new PhoneVerifier(this, this);
            // With no registration, the new verifier is kept without a phone number and no code is
            // requested. Later calls skip this block because phoneVerifier is then non-null.
            if(registration == null)
                return;
            phoneVerifier.phoneNumber = registration.getMsisdn();
        }
        // Having no resend token means no code was sent yet, so the first send path is used.
        if(phoneVerifier.resendToken == null)
            phoneVerifier.sendVerificationCode(phoneVerifier.phoneNumber);
        else
        {
            // ask Firebase again for a code, with a 60 second timeout
            phoneVerifier.showProgress();
            FirebaseAuth auth = FirebaseAuth.getInstance(i_2.c());
            String phoneNumber = phoneVerifier.phoneNumber;
            TimeUnit unit = TimeUnit.SECONDS;
            j.a activity = phoneVerifier.activity;
            t_2.b callbacks = phoneVerifier.callbacks;
            t_2.a resendToken = phoneVerifier.resendToken;
            p_2.f(phoneNumber);
            if(activity == null)
                throw new NullPointerException("null reference");
            Executor executor = k_2.a;
            if(callbacks == null)
                throw new NullPointerException("null reference");
            // The timeout is 60 seconds. The last argument is always true here, because this
            // branch runs only when resendToken is non-null.
            auth.e(phoneNumber, 60L, unit, callbacks, activity, executor, resendToken != null);
        }
    }

    @Override
    public void onRegistrationReady(ResponseRegistration registration, String uuidHeader, boolean invalidatePin)
    {
        // This is stored before anything else so that submitCode and onResendComplete see the
        // current registration.
        this.registration = registration;
        String msisdn = registration.getMsisdn();
        if(registration.getMsgType() == 2)
        {
            phoneVerifier = new PhoneVerifier(this, this);
            // A fresh code is requested only when the PIN is invalidated. Otherwise the
            // verification id that onPause cached under the same key is reused.
            if(invalidatePin)
                phoneVerifier.sendVerificationCode(registration.getMsisdn());
            else
            {
                phoneVerifier.phoneNumber = registration.getMsisdn();
                phoneVerifier.verificationId =
                        DiskCache.instance.get("firebase_verification_id", new DefaultCacheTag(), new StringSerializer());
            }
        }
        Fragment pinFragment = new PinCodeFragment();
        Bundle bundle = new Bundle();
        // The whole registration object goes under the "msisdn" key, not just the number.
        bundle.putSerializable("msisdn", registration);
        pinFragment.setArguments(bundle);
        replaceFragment(pinFragment, false, null, R.id.fragment_container);
    }

    @Override
    public void onRegistrationUpdated(ResponseRegistration response)
    {
        registration = response;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // start listening for the verification SMS
        l.e.a.b.j.b.b client = new l.e.a.b.j.b.b(this);
        l.e.a.b.f.n.k.s_2.a builder = new l.e.a.b.f.n.k.s_2.a<>();
        builder.a = new l.e.a.b.j.b.k_2(client);
        builder.c = new d[]{l.e.a.b.j.b.d.c};
        // Both handlers below ignore their result, so nothing here reacts to success or failure.
        l.e.a.b.r.i_2 task = client.c(1, builder.a());
        f_2 onSuccess = new f_2()
        {
            @Override
            public void c(Object result)
            {
            }
        };
        Executor executor = k_2.a;
        ((h0) task).e(executor, onSuccess);
        l.e.a.b.r.e onFailure = new l.e.a.b.r.e()
        {
            @Override
            public void d(Exception e)
            {
            }
        };
        ((h0) task).d(executor, onFailure);
    }

    public BroadcastReceiver smsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.hasExtra("message"))
            {
                String msg = intent.getStringExtra("message");
                String[] tokens = msg.split(" ");
                for(int i = 0; i < tokens.length; i++)
                {
                    try
                    {
                        // Only a token of exactly six digits counts. Because the message is split
                        // on spaces only, a token with punctuation attached, such as "123456.",
                        // does not match. The first match wins and the method returns.
                        if(tokens[i].matches("[0-9]+") && tokens[i].length() == 6)
                        {
                            // The code is kept even when no PinCodeFragment is showing, so
                            // getSavedPinCode can supply it later.
                            pendingTag = tokens[i];
                            if(P().H(R.id.fragment_container) instanceof PinCodeFragment)
                                ((PinCodeFragment) P().H(R.id.fragment_container)).applyPinCode(tokens[i], true);
                            return;
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onPause()
    {
        super.onPause();
        // This undoes the registration made in onResume, so SMS broadcasts are handled only while
        // the activity is resumed.
        h.s.a.a.a(this).d(smsReceiver);
        if(registration == null)
            return;
        if(phoneVerifier == null)
            return;
        String verificationId = phoneVerifier.verificationId;
        if(verificationId == null)
            return;
        // This persists the id under the key that onRegistrationReady reads when the PIN is not
        // invalidated.
        DiskCache.instance.put("firebase_verification_id", verificationId, new StringSerializer());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        h.s.a.a.a(this).b(smsReceiver, new IntentFilter("code_received"));
    }

    @Override
    public String getSavedPinCode()
    {
        return pendingTag;
    }

    @Override
    public int getLayoutResId(Bundle savedInstanceState)
    {
        return R.layout.activity_login;
    }
}
