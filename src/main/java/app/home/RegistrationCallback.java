/*
 * Handles the reply to a registration request. Each error or failure clears the input field and
 * reopens the keyboard, and the activity is finished first when the options ask for it. When data
 * arrives, it copies the session fields into the in-memory session and writes them to shared
 * preferences, along with a profile status that is false only for new users. On success it runs
 * the optional callback and sets the first-login and pincode flags. It then clears the cached
 * registration data, empties the back stack, and opens either the main menu or the new-profile
 * account details screen.
 */
package app.home;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.garsator.android.network.bean.Response;

import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.response.SessionResponse;

import app.cache.DiskCache;
import app.http.ApiTask;
import app.location.LocationActivity;
import app.net.callback.BaseResponseHandler;
import app.session.Session;
import app.ui.payment.UiUtils;

/**
 * Registration http callback
 */
public class RegistrationCallback extends BaseResponseHandler {
    public final RegistrationActivity registrationActivity;
    public final Runnable onSuccess;
    public final EditText input;

    /**
     * The input may be null, in which case the input reset is skipped.
     */
    public RegistrationCallback(RegistrationActivity act, LocationActivity activity, Runnable onSuccess, EditText input) {
        super(activity);
        registrationActivity = act;
        this.onSuccess = onSuccess;
        this.input = input;
    }

    /**
     * Clear the input and show or hide the keyboard
     */
    public final void resetInput(boolean showKeyboard) {
        // Clearing the text happens before the keyboard change, so the user always returns to an
        // empty field.
        if (input != null) {
            input.setText("");
            if (showKeyboard) {
                UiUtils.showKeyboard(input.getContext(), input);
            } else {
                UiUtils.hideKeyboardForView(input.getContext(), input);
            }
        }
    }

    @Override
    public void onError(ApiTask request, Exception exception) {
        super.onError(request, exception);
        // After the base handling, the field is cleared and the keyboard reopened so the user can
        // retry.
        resetInput(true);
    }

    @Override
    public void onSuccess(ApiTask request, Response response) {
        super.onSuccess(request, response);
        // The keyboard is shown only when the response was not successful. On success the field is
        // cleared and the keyboard hidden.
        resetInput(!response.isSuccessful());
    }

    @Override
    public void onDataReceived(Object data) {
        SessionResponse resp = (SessionResponse) data;

        // keep the new session in memory and persist it
        Session session = Session.instance;
        // The session and user ids go through String.valueOf, so a null boxed id would be stored
        // as the text "null".
        String sessionId = String.valueOf(resp.getSessionId());
        String token = resp.getToken();
        String userId = String.valueOf(resp.getUserId());
        String storeName = resp.getStoreName();
        String storeAddress = resp.getStoreAddress();
        boolean forceLocation = resp.isForceLocation();
        String msisdn = resp.getMsisdn();
        session.sessionId = sessionId;
        session.token = token;
        session.userId = userId;
        session.storeName = storeName;
        session.storeAddress = storeAddress;
        // The session counter restarts at "0" for each new session.
        session.sessionCounter = "0";
        session.forceLocation = forceLocation;
        session.msisdn = msisdn;
        // commit() writes synchronously, so the preferences are on disk before this method
        // returns.
        session.getSessionSharedPrefs().edit().putString("sessionId", sessionId).putString("token", token).putString("userId", userId)
                .putString("storeName", storeName).putString("storeAddress", storeAddress)
                .putString("sessionCounter", session.sessionCounter).putBoolean("forceLocation", forceLocation)
                .putString("msisdn", msisdn).commit();

        // profileStatus is true for existing users and false for new ones, and it is written in a
        // separate commit after the session fields.
        if (!resp.isNewUser()) {
            //set profile's status to true after successful login/ signup
            Session.instance.getSessionSharedPrefs().edit().putBoolean("profileStatus", true).commit();
        } else {
            //set profile's status to false in case of new user
            Session.instance.getSessionSharedPrefs().edit().putBoolean("profileStatus", false).commit();
        }
    }

    @Override
    public void handleException(Exception exception) {
        // Finishing depends on the handler's options, but the input reset runs in both cases.
        if (options.finishOnError) {
            finishActivity();
        }
        resetInput(true);
    }

    @Override
    public void onSuccess(Object data) {
        SessionResponse resp = (SessionResponse) data;

        // The optional callback runs before the flags are set and before navigation.
        if (onSuccess != null) {
            onSuccess.run();
        }

        // Each successful registration marks a first login and clears the pincode flag.
        Session.instance.setFirstLogin(true);
        Session.instance.setHasSetPincode(false);
        // Removes the snapshot that RegistrationActivity saves in onPause, along with the stored
        // verification id.
        DiskCache.instance.remove("registration_response");
        DiskCache.instance.remove("firebase_verification_id");
        try {
            if (registrationActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry. Any
                // exception, for example after the state has been saved, is printed and navigation
                // continues.
                registrationActivity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Existing users go to the main menu; new users open account details flagged as a new
        // profile. Both branches finish this screen so back does not return to registration.
        if (!resp.isNewUser()) {
            registrationActivity.startActivity(new Intent(registrationActivity, MainMenuActivity.class));
            registrationActivity.finish();
        } else {
            Intent intent = new Intent(registrationActivity, AccountDetailsAcivityNew.class);
            intent.putExtra("newProfile", true);
            intent.putExtra("target", "newUser");
            registrationActivity.startActivity(intent);
            registrationActivity.finish();
        }
    }

    @Override
    public void onRequestFailed(Response response) {
        // Same as the exception path: finishing depends on the options, and the input is always
        // reset.
        if (options.finishOnFailure) {
            finishActivity();
        }
        resetInput(true);
    }
}
