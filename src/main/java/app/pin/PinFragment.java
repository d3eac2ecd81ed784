/*
 * Shows a four-digit PIN screen that verifies, removes, chooses or confirms a PIN depending on the
 * mode passed in its arguments, and can offer fingerprint unlock. Digits typed into a hidden input
 * drive the dot view, and reaching four digits calls submitPin, which branches on the mode and
 * reports the outcome to the hosting activity through OnPinListener. Confirming a new PIN sends it
 * to the backend first and only stores the raw PIN and its hash in default shared preferences
 * after success. updateBiometricPrompt runs after the view exists and again after returning from
 * security settings, keeping at most one fingerprint authentication pending through a shared
 * CancellationSignal.
 */
package app.pin;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garsator.android.network.bean.Response;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.session.Session;
import app.widgets.FingerprintAuthCallback;
import app.util.RequestFactory;
import app.http.ApiTask;
import app.ui.payment.UiUtils;

import money.whish.android.R;
import money.whish.android.lock.views.PinCodeRoundViewFour;

/**
 * Pin code fragment for pin code activity.
 */
public class PinFragment extends BaseLocationFragment implements View.OnClickListener {

    /**
     * Mode codes read from the "mode" argument; DEFAULT_MODE checks an existing PIN and
     * REMOVE_PINCODE checks it before removal.
     */
    public static final int DEFAULT_MODE = 0;
    private static final int CHANGE_MODE = 1;
    private static final int REENTER_MODE = 3;
    private static final int REMOVE_PINCODE = 4;

    /**
     * Preference key holding the hash of the PIN, compared against the hash of each entered PIN.
     */
    private static final String PREF_PASSCODE = "PASSCODE";

    public PinCodeRoundViewFour pinView;
    /**
     * Digits entered so far; kept across recreation through onSaveInstanceState so the dots can be
     * redrawn.
     */
    public String pinCode;
    /**
     * Raw PIN read from preferences in onCreate; in CHANGE_MODE it decides whether submitPin
     * forwards the new PIN.
     */
    public String savedPin;
    /**
     * PIN typed on the previous screen, compared in REENTER_MODE.
     */
    public String firstCode;
    public Button submitButton;
    public EditText pinInput;
    public TextView headerText;
    public TextView pinText;
    public InputMethodManager inputMethodManager;

    public KeyStore keyStore;
    public Cipher cipher;

    /**
     * Handle for the pending fingerprint authentication; cancelled before a new one starts and
     * when the view is destroyed.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Hosting activity, set in onAttach and cleared in onDetach, so callbacks arriving after
     * detach must check for null.
     */
    public OnPinListener listener;
    public int mode;

    public SharedPreferences prefs;

    public interface OnPinListener {
        void onPinStored();

        void onPinRejected(int mode);

        void onPinVerified(int mode, String pinCode);

        void onRemovePinCode(View view);

        void onNewPinChosen(boolean fromMenu, String pinCode);

        void onPinMismatch(String firstPinCode);
    }

    /**
     * @return A new instance of fragment PinFragment.
     */
    public static PinFragment newInstance() {
        return createInstance(DEFAULT_MODE, false);
    }

    /**
     * The "profile" flag is read back in CHANGE_MODE and passed to onNewPinChosen.
     */
    public static PinFragment createInstance(int mode, boolean fromMenu) {
        PinFragment fragment = new PinFragment();
        Bundle args = new Bundle();
        args.putBoolean("profile", fromMenu);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return A new instance of PinFragment in re-enter code mode.
     */
    public static PinFragment newConfirmInstance(String pinCode) {
        // Carries the first entry under "First Code" so REENTER_MODE can compare it with the
        // second; no "profile" flag is set.
        PinFragment fragment = new PinFragment();
        Bundle args = new Bundle();
        args.putString("First Code", pinCode);
        args.putInt("mode", REENTER_MODE);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @return A new instance of PinFragment in reset pin code mode.
     */
    public static PinFragment newChangeInstance(boolean fromMenu) {
        return createInstance(CHANGE_MODE, fromMenu);
    }

    public PinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The host activity must implement OnPinListener; any other host fails immediately with a
        // RuntimeException.
        if (context instanceof OnPinListener) {
            listener = (OnPinListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored partial entry takes priority; a fresh fragment starts with an empty PIN so
        // length-based code never sees null.
        if (savedInstanceState != null) {
            pinCode = savedInstanceState.getString("mPinCode");
        } else {
            pinCode = "";
        }
        if (getArguments() != null) {
            this.mode = getArguments().getInt("mode");
            getArguments().getInt("fromMenu", -1);
            this.firstCode = getArguments().getString("First Code");
        }
        savedPin = getStoredPin();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // Stops the fingerprint sensor listening once the view is gone, so a late success cannot
        // act on a dead view.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mPinCode", pinCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pinText = view.findViewById(R.id.pin_text);
        RelativeLayout rlPinTop = view.findViewById(R.id.textheader);
        headerText = rlPinTop.findViewById(R.id.text);

        pinView = view.findViewById(R.id.pin_code_round_view);
        inputMethodManager = (InputMethodManager) pinView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        submitButton = view.findViewById(R.id.submit_pin);
        submitButton.setVisibility(View.GONE);

        // Redraws dots for a restored partial entry, e.g. two restored digits show two filled
        // dots.
        pinView.updateDots(pinCode.length());
        switch (mode) {
            case CHANGE_MODE:
                pinText.setVisibility(View.GONE);
                headerText.setText(getString(R.string.pin_new_enter));
                break;
            case REENTER_MODE:
                pinText.setVisibility(View.GONE);
                headerText.setText(getString(R.string.reenter_pin));
                break;
            case DEFAULT_MODE:
                headerText.setText(getString(R.string.pin_enter));
                break;
            case REMOVE_PINCODE:
                pinText.setVisibility(View.GONE);
                headerText.setText(getString(R.string.pin_enter));
                break;
        }

        // The hidden input takes focus and the soft keyboard is requested so typing starts without
        // a tap.
        view.findViewById(R.id.pin_code_input).requestFocus();
        pinInput = view.findViewById(R.id.pin_code_input);

        inputMethodManager = (InputMethodManager) pinInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(pinInput, 0);

        // pin view click listener
        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pinInput.requestFocus();
                ((InputMethodManager) pinInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(pinInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // arrange the pin code input processing
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change rewrites pinCode from the whole input text, so deletions shrink the
                // dots as well.
                pinView.updateDots((pinCode = editable.toString()).length());
                // process pin code if entered
                if (editable.toString().length() == 4) {
                    submitPin();
                }
            }
        });

        // Runs last because it needs pinText and mode, both set above.
        updateBiometricPrompt();
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_pin;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Processes pin code input after completing it.
     */
    public void submitPin() {

        switch (mode) {
            case DEFAULT_MODE:
            case REMOVE_PINCODE:

            // Hashes the entry and compares case-insensitively with the stored hash; if no hash is
            // stored it compares against "", so verification fails unless the hash of the entry is
            // itself "".
            if(!RequestFactory.hashPin(pinCode).equalsIgnoreCase(prefs.contains(PREF_PASSCODE) ? prefs.getString(PREF_PASSCODE, "") : "")) {

                // On a wrong PIN the entry, input and dots are cleared and the view shakes,
                // letting the user retype all four digits.
                pinCode = "";
                pinInput.setText("");
                pinView.updateDots(0);
                pinView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));

                Toast.makeText(getContext(), R.string.wrong_pincode, Toast.LENGTH_SHORT).show();

                listener.onPinRejected(mode);
            } else {
                if (mode == DEFAULT_MODE) {
                    listener.onPinVerified(DEFAULT_MODE, pinCode);
                } else {
                    listener.onRemovePinCode(pinInput);
                }
            }

            break;

            case CHANGE_MODE:

                // With a stored PIN the new one goes straight to the host. Otherwise the entry is
                // copied into savedPin and submitPin re-runs, which then takes the first branch,
                // so the host is notified exactly once.
                if (savedPin != null) {
                    listener.onNewPinChosen(getArguments().getBoolean("profile", false), pinCode);
                } else {
                    savedPin = pinCode;
                    submitPin();
                }
                break;
            case REENTER_MODE:

                // Compares exactly with the first entry; for example "1234" against "1243" shows
                // the mismatch toast and hands the first code back to the host.
                if (pinCode.equals(firstCode)) {
                    // stores the new pin code in the backend
                    ApiTask apiTask = RequestFactory.createSetPincodeTask(Session.instance.hasSetPincode ? getStoredPin() : null, pinCode);
                    apiTask.listener = new BaseResponseHandler<Void>(this) {
                        @Override
                        public void onSuccess(Void data) {
                            getStoredPin();
                            // Local storage happens only after the backend accepts, so device and
                            // server stay in step.
                            storePin(pinCode);
                            UiUtils.hideKeyboard(callbacks);
                            listener.onPinStored();
                            // The session flag is set after the host is told, so later change
                            // requests send the old PIN.
                            Session.instance.setHasSetPincode(true);
                        }

                        @Override
                        public void onRequestFailed(Response response) {
                            // Both failure paths reset the back stack to a fresh choose-PIN
                            // screen, so the user restarts the whole selection.
                            if (options.finishOnFailure) {
                                finishActivity();
                            }
                            resetToPinScreen(PinFragment.this);
                        }

                        @Override
                        public void onError(ApiTask task, Exception e) {
                            super.onError(task, e);
                            resetToPinScreen(PinFragment.this);
                        }
                    };
                    apiTask.executeAsync();

                } else {
                    Toast.makeText(getContext(), R.string.pins_no_match, Toast.LENGTH_SHORT).show();
                    listener.onPinMismatch(firstCode);
                }
                break;
        }
    }

    /**
     * Updates biometric prompt visibility according to the authentication possibilities.
     */
    public final void updateBiometricPrompt() {

        // Hides the prompt for every mode except REMOVE_PINCODE and DEFAULT_MODE on API 23 or
        // later. For example CHANGE_MODE hides it, and DEFAULT_MODE on API 23 falls through to the
        // checks below.
        if (REMOVE_PINCODE != mode && (DEFAULT_MODE != mode || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {

            pinText.setVisibility(View.GONE);
        }
        // Hide fingerprint permissions if phone doesn't support it / no permission given by user
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            try {
                KeyguardManager keyguardManager =
                        (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                FingerprintManager fingerprintManager =
                        (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);

                // Checks run in order: hardware, permission, enrolled fingerprints, secure lock
                // screen; the first failing one decides what pinText shows.
                if (!fingerprintManager.isHardwareDetected()) {

                    pinText.setVisibility(View.GONE);
                } else if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission the method returns, leaving pinText as it already is
                    // and starting no authentication.
                    return;
                }

                else if (!fingerprintManager.hasEnrolledFingerprints()) {

                    // Offers a link to the security settings to enroll a fingerprint; request code
                    // 1 makes onActivityResult re-run this method on return.
                    if (mode != REMOVE_PINCODE) {

                        pinText.setVisibility(View.VISIBLE);
                        pinText.setText(R.string.add_biometric);
                        pinText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                                startActivityForResult(intent, 1);
                            }
                        });

                    } else {

                        pinText.setVisibility(View.GONE);
                    }
                }

                // Checks wether lock screen security is enabled or not
                else if (!keyguardManager.isKeyguardSecure()) {
                    pinText.setVisibility(View.GONE);
                } else {
                    pinText.setVisibility(View.VISIBLE);
                    pinText.setText(R.string.use_biometric);
                    // Tapping the prompt re-runs this method, which cancels any pending
                    // authentication and starts a new one.
                    pinText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateBiometricPrompt();
                        }
                    });

                    // Gets the keystore holding the key under the "androidHive" alias used just
                    // below, creating the key when needed as done by UiUtils.
                    keyStore = UiUtils.createEncryptionKey(keyStore, "androidHive");

                    Cipher initializedCipher = null;
                    try {
                        Cipher instance = Cipher.getInstance(
                                KeyProperties.KEY_ALGORITHM_AES + "/"
                                        + KeyProperties.BLOCK_MODE_CBC + "/"
                                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                        // The Android keystore must be loaded before getKey; the key then
                        // initialises an AES/CBC/PKCS7 cipher for encryption, which the sensor
                        // ties to the fingerprint.
                        keyStore.load(null);
                        SecretKey key = (SecretKey) keyStore.getKey("androidHive", null);
                        instance.init(Cipher.ENCRYPT_MODE, key);
                        initializedCipher = instance;
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException | KeyStoreException
                            | CertificateException | UnrecoverableKeyException | IOException
                            | InvalidKeyException e) {
                        // without a usable cipher the fingerprint authentication is skipped
                    }
                    // cipher stays null after any failure above, which skips authentication while
                    // keeping the prompt visible.
                    cipher = initializedCipher;

                    if (cipher != null) {
                        FingerprintManager.CryptoObject cryptoObject =
                                new FingerprintManager.CryptoObject(cipher);
                        FingerprintAuthCallback
                                fingerprintAuthCallback =
                                new FingerprintAuthCallback(callbacks, new FingerprintAuthCallback.FingerprintResultListener() {
                                    @Override
                                    public void onResult(boolean wasSuccess) {
                                        // The result may arrive after detach, so activity and
                                        // listener are null-checked, and any exception is only
                                        // printed.
                                        try {
                                            if (!wasSuccess) {
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), R.string.error_biometric, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), R.string.success_biometric, Toast.LENGTH_SHORT).show();
                                                }
                                                if (listener != null) {
                                                    if (mode == DEFAULT_MODE) {
                                                        // Fingerprint success reports an empty PIN string
                                                        // for verification, so the host receives no digits
                                                        // in this path.
                                                        listener.onPinVerified(DEFAULT_MODE, "");
                                                    } else {
                                                        listener.onRemovePinCode(pinInput);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        // Cancelling the previous signal keeps only one authentication listening
                        // when this method runs again.
                        if (cancellationSignal != null) {
                            cancellationSignal.cancel();
                        }
                        cancellationSignal = new CancellationSignal();

                        // Permission is checked again against the callback's activity right before
                        // authenticate, which requires it.
                        if (ContextCompat.checkSelfPermission(fingerprintAuthCallback.activity,
                                Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                            fingerprintManager.authenticate(
                                    cryptoObject, cancellationSignal,
                                    0, fingerprintAuthCallback, null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On API levels below 23 fingerprint is unavailable, so the prompt is hidden.
            pinText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the security-settings launch above; re-checking picks up a newly
        // enrolled fingerprint.
        if (requestCode == 1) {
            updateBiometricPrompt();
        }
    }

    public static void resetToPinScreen(PinFragment pinFragment) {
        // Pops every back-stack entry, since a null name with POP_BACK_STACK_INCLUSIVE clears the
        // stack, then shows a change-mode screen not opened from the menu.
        if (pinFragment.callbacks.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pinFragment.callbacks.getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        pinFragment.callbacks.showFragment(PinFragment.newChangeInstance(false), false, null, R.id.fragment_container);
    }

    /**
     * Stores pin code and its hash in the shared preferences.
     */
    private void storePin(String pin) {
        // The raw PIN and its hash are written through two separate editors applied
        // asynchronously. The raw value feeds getStoredPin and the backend's old-PIN field, while
        // the hash is what submitPin verifies against.
        prefs.edit().putString("pin", pin).apply();
        SharedPreferences.Editor ps_editor = prefs.edit();
        ps_editor.putString(PREF_PASSCODE, RequestFactory.hashPin(pin));
        ps_editor.apply();
    }

    /**
     * @return stored pin code from the shared preferences.
     */
    public final String getStoredPin() {
        // Returns "" rather than null when no PIN is stored.
        return prefs.getString("pin", "");
    }

    /**
     * Checks whether we have a pin stored or whether this seems to be a new device.
     */
    public static boolean hasPasscode(Context context) {
        // Only the hash key is checked, so a device with a stored hash counts as having a passcode
        // even without the raw PIN.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString(PREF_PASSCODE, null) != null;
    }
}
