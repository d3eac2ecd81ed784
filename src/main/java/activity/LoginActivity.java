/*
 * Runs the phone-login screen. When a registration arrives, it shows the PIN fragment. The typed
 * or SMS-read code is then checked by Firebase phone auth when the message type is 2, or otherwise
 * by posting a verification request to the server. The phoneVerifier field carries the Firebase
 * phone number, verification id and resend token between calls. The verification id is written to
 * the disk cache in onPause and read back in onRegistrationReady when the PIN is not invalidated.
 * The SMS receiver is registered in onResume and removed in onPause.
 */
package activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.home.RegistrationActivity;
import app.home.RegistrationCallback;
import app.location.LocationActivity;
import app.http.ApiTask;
import app.io.serial.StringSerializer;
import app.net.callback.SessionAltResponseHolder;
import app.pin.PhoneEntryFragment;
import app.pin.PinCodeFragment;
import app.session.Session;
import app.widgets.OptionMarker;
import verification.PhoneVerifier;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.garsator.android.network.bean.Response;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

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
    /**
     * Null until onRegistrationReady sees message type 2 or onResendComplete creates it; onPause
     * checks for null before saving its id.
     */
    public PhoneVerifier phoneVerifier;

    /**
     * The branch depends on the stored registration, so onRegistrationReady must have set it
     * before any code is submitted.
     */
    @Override
    public void submitCode(String enteredCode, int registrationId, String msisdn, EditText inputField)
    {
        // message type 2: the code is checked through Firebase
        if(registration.getMsgType() == 2)
        {
            PhoneVerifier v = phoneVerifier;
            v.showLoading();
            // The verificationId must already be known, either from a code just sent or restored
            // from the disk cache, for the credential to match.
            v.signInWithCredential(PhoneAuthProvider.getCredential(v.verificationId, enteredCode));
        }
        else
        {
            VerificationRequest verificationRequest = new VerificationRequest();
            // Integer.parseInt throws NumberFormatException on a non-numeric code and drops
            // leading zeros, so "012345" is sent as 12345.
            verificationRequest.setCode(Integer.parseInt(enteredCode));
            verificationRequest.setMsisdn(msisdn);
            verificationRequest.setRegistrationId(registrationId);

            String url = Session.instance.url + "auth" + "/verify/phone";
            ApiTask task = new ApiTask(url, true);
            task.setBody(verificationRequest);
            // The raw double cast lets a SessionAltResponseHolder be stored in a field typed for
            // Response<?>; it is unchecked, so the response is parsed with whatever type the
            // holder describes.
            task.typeRef = (TypeReference<Response<?>>) (TypeReference) new SessionAltResponseHolder();
            Session.instance.addDeviceInfo(task);
            task.listener = new RegistrationCallback(this, this, null, inputField);
            task.executeAsync();
        }
    }

    /**
     * Requests a new Firebase code. The verifier is created on first use with the registration's
     * number; with no registration it returns right after creating it, leaving the number unset.
     * Without a resend token a normal send is made; with one, the request is built by hand so the
     * token is passed.
     */
    @Override
    public void onResendComplete()
    {
        if(phoneVerifier == null)
        {
            phoneVerifier = new PhoneVerifier(this, this);
            if(registration == null)
                return;
            phoneVerifier.phoneNumber = registration.getMsisdn();
        }
        if(phoneVerifier.resendToken == null)
            phoneVerifier.sendVerificationCode(phoneVerifier.phoneNumber);
        else
        {
            // ask Firebase again for a code, with a 60 second timeout
            phoneVerifier.showLoading();
            FirebaseAuth auth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
            String phoneNumber = phoneVerifier.phoneNumber;
            TimeUnit unit = TimeUnit.SECONDS;
            LocationActivity activity = phoneVerifier.view;
            PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = phoneVerifier.callbacks;
            PhoneAuthProvider.ForceResendingToken resendToken = phoneVerifier.resendToken;
            // These checks throw before anything is sent when the number is empty, or the host
            // activity or the callbacks are null.
            Preconditions.checkNotEmpty(phoneNumber);
            if(activity == null)
                throw new NullPointerException("null reference");
            Executor executor = TaskExecutors.MAIN_THREAD;
            if(callbacks == null)
                throw new NullPointerException("null reference");
            // The timeout is 60 seconds. The resend token is passed, because this branch runs only
            // when resendToken is non-null.
            PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(phoneNumber)
                    .setTimeout(60L, unit).setActivity(activity).setCallbacks(callbacks)
                    .setForceResendingToken(resendToken).build());
        }
    }

    /**
     * Stores the registration, prepares Firebase state for message type 2, then shows the PIN
     * fragment. With invalidatePin a fresh code is sent; otherwise the id saved in onPause is
     * reloaded from the "firebase_verification_id" cache entry, so a code already received can
     * still be checked.
     */
    @Override
    public void onRegistrationReady(ResponseRegistration registration, String uuidHeader, boolean invalidatePin)
    {
        this.registration = registration;
        String msisdn = registration.getMsisdn();
        if(registration.getMsgType() == 2)
        {
            phoneVerifier = new PhoneVerifier(this, this);
            if(invalidatePin)
                phoneVerifier.sendVerificationCode(registration.getMsisdn());
            else
            {
                phoneVerifier.phoneNumber = registration.getMsisdn();
                phoneVerifier.verificationId =
                        (String) DiskCache.instance.get("firebase_verification_id", new DefaultCacheTag(), new StringSerializer());
            }
        }
        Fragment pinFragment = new PinCodeFragment();
        Bundle bundle = new Bundle();
        // The whole registration, not just the number, is stored under the "msisdn" key, so the
        // fragment reads it back as a serializable ResponseRegistration.
        bundle.putSerializable("msisdn", registration);
        pinFragment.setArguments(bundle);
        showFragment(pinFragment, false, null, R.id.fragment_container);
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
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        // The listeners below are empty, so success and failure of starting the retriever are
        // ignored; codes reach this screen only through the local "code_received" broadcast
        // handled by smsReceiver.
        Task<Void> task = client.startSmsRetriever();
        OnSuccessListener<Void> onSuccess = new OnSuccessListener<Void>()
        {
            @Override
            public void onSuccess(Void result)
            {
            }
        };
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, onSuccess);
        OnFailureListener onFailure = new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
            }
        };
        task.addOnFailureListener(executor, onFailure);
    }

    /**
     * Takes the first space-separated token of exactly six digits from the "message" extra; for
     * example, "Your code is 482913" yields 482913. The token is kept in pendingTag for
     * getSavedPinCode and is filled into the PIN fragment at once if that fragment is showing.
     * "482913." with trailing punctuation does not match.
     */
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
                        if(tokens[i].matches("[0-9]+") && tokens[i].length() == 6)
                        {
                            pendingTag = tokens[i];
                            if(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PinCodeFragment)
                                ((PinCodeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).applyPinCode(tokens[i], true);
                            return;
                        }
                    }
                    catch(Exception e)
                    {
                        // A failure on one token is only logged, and the loop goes on to the next
                        // token.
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        if(registration == null)
            return;
        if(phoneVerifier == null)
            return;
        String verificationId = phoneVerifier.verificationId;
        if(verificationId == null)
            return;
        // Kept so the id survives the activity being recreated. Nothing is written until a
        // registration, a verifier and an id all exist.
        DiskCache.instance.put("firebase_verification_id", verificationId, new StringSerializer());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Because it is paired with the unregister in onPause, SMS codes are applied only while
        // the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, new IntentFilter("code_received"));
    }

    @Override
    public String getSavedPinCode()
    {
        return pendingTag;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState)
    {
        return R.layout.activity_login;
    }
}
