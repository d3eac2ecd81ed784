/*
 * Runs the activation-code step after a registration. It collects the code typed into an input,
 * shows it as dots and submits it through the host's PinCodeListener, either from the button or
 * automatically once six characters are entered. A countdown built from the registration's
 * remaining time hides the resend button until it expires; each second it writes the remaining
 * time back into the registration and reports it to the listener. Resend either resets the time
 * locally or requests a new code from the server and restarts the countdown with the new
 * registration.
 */
package app.pin;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsator.android.network.bean.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.RegistrationResponseHolder;
import app.session.Session;
import app.ui.payment.UiUtils;

import app.util.StringUtils;

import money.whish.android.R;
import money.whish.android.lock.views.PinCodeRoundView;
import money.whish.android.request.ResendRequest;
import money.whish.android.response.ResponseRegistration;

public class PinCodeFragment extends BaseLocationFragment {
    public EditText pinInput;
    public LinearLayout resendTimerLayout;
    public TextView timerText;
    public TextView headerText;

    public PinCodeRoundView pinCodeView;
    public Button submitButton;
    public Button resendButton;

    /**
     * The current code text; it is restored from saved state in onCreate and rewritten on every
     * edit of the input.
     */
    public String pinCode;
    public ResponseRegistration registration;
    public PinCodeListener listener;
    /**
     * Only one countdown runs at a time: startResendTimer cancels the previous one, and onDestroy
     * cancels the last.
     */
    public CountDownTimer resendTimer;

    public int registrationId;
    public String msisdn;

    /**
     * Stores the code and redraws one dot per character. It clicks submit when asked to, or when
     * the code reaches six characters; for example, typing the sixth digit of "123456" submits
     * without a tap.
     */
    public void applyPinCode(final String pinCode, final boolean performClick) {
        this.pinCode = pinCode;
        pinCodeView.updateDots(this.pinCode.length());
        if (performClick || this.pinCode.length() == 6) {
            submitButton.performClick();
        }
    }

    @Override
    public int getLayoutResource(final Bundle savedInstanceState) {
        return R.layout.fragment_code;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity must implement PinCodeListener; a failed cast becomes an error naming
        // the context.
        try {
            listener = (PinCodeListener) context;
        } catch (final Exception e) {
            throw new RuntimeException(StringUtils.buildMessage(context, new StringBuilder(), " must implement OnPinCodeListener"));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved code survives recreation; without one, the code starts empty so that length
        // checks never see null.
        if (savedInstanceState != null && savedInstanceState.containsKey("mPinCode")) {
            pinCode = savedInstanceState.getString("mPinCode");
        } else {
            pinCode = "";
        }
        // The registration arrives as a serializable argument under the key "msisdn"; its number
        // and id are copied out for submit and resend.
        if (getArguments() != null) {
            registration = (ResponseRegistration) getArguments().getSerializable("msisdn");
            StringUtils.startBuilder("onCreate mResponseReg = ").append(registration).toString();
            msisdn = registration.getMsisdn();
            registrationId = registration.getRegistrationId();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the countdown so that it no longer ticks into the views and listener of a
        // destroyed fragment.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null && pinInput != null) {
            pinInput.postDelayed(new Runnable() {

                @Override
                public void run() {
                    UiUtils.showKeyboard(getContext(), pinInput);
                }

            }, 1);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle exception) {
        // Saved under the same key that onCreate reads back.
        exception.putString("mPinCode", pinCode);
        super.onSaveInstanceState(exception);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        resendTimerLayout = view.findViewById(R.id.resend_timerll);
        timerText = view.findViewById(R.id.timer);

        pinCodeView = view.findViewById(R.id.pin_code_round_view);
        // Posted so that accessibility focus moves to the dots view once it is attached.
        pinCodeView.post(new Runnable() {
            @Override
            public void run() {
                pinCodeView.performAccessibilityAction(
                        AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                pinCodeView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });
        submitButton = view.findViewById(R.id.submit_pin);
        resendButton = view.findViewById(R.id.resend);

        final RelativeLayout header = view.findViewById(R.id.textheader);
        headerText = header.findViewById(R.id.text);
        headerText.setText(getString(R.string.enter_activation_code));
        // Redraws a restored code. The submit listener is attached further down, so a restored
        // six-character code only redraws the dots here.
        applyPinCode(pinCode, false);
        view.findViewById(R.id.pin_code_input).requestFocus();

        pinInput = view.findViewById(R.id.pin_code_input);
        pinCodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                pinInput.requestFocus();
                final InputMethodManager imm =
                        (InputMethodManager) pinInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput, 0);
            }

        });
        // A second focus and keyboard request, delayed by 50 ms, in addition to the one made in
        // onResume.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                pinInput.requestFocus();
                final InputMethodManager imm =
                        (InputMethodManager) pinInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(pinInput, 0);
            }

        }, 50);

        resendButton.setVisibility(View.GONE);
        // The resend button stays hidden until the countdown started here finishes.
        startResendTimer();
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                // Every edit, deletions included, passes the whole text to applyPinCode.
                applyPinCode(editable.toString(), false);
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // An empty code shows a toast instead of submitting; once the listener is cleared
                // on detach, nothing is sent.
                if (pinCode.isEmpty()) {
                    Toast.makeText(getContext(), R.string.enter_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null)
                    listener.submitCode(pinCode, registrationId, msisdn, pinInput);
            }

        });

        resendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // For message type 2 no request is sent: the remaining time is reset to the resend
                // time and the host is told the resend is done. The countdown is not restarted on
                // this path.
                if (registration.getMsgType() == 2) {
                    registration.setLeftTime(registration.getResendTime());
                    listener.onRegistrationUpdated(registration);
                    listener.onResendComplete();
                } else {
                    final String number = msisdn;
                    final int id = registrationId;

                    final ResendRequest request = new ResendRequest();
                    // Identifies this device and the pending verification to the server, whose
                    // reply replaces the current registration.
                    request.setDeviceId(Long.valueOf(Session.instance.deviceId));
                    request.setLanguage("en");
                    request.setMsisdn(number);
                    request.setVerificationId(id);
                    final String requestUrl = StringUtils.concatThree(
                            new StringBuilder(), Session.instance.url, "auth", "/resend");
                    final ApiTask task = new ApiTask(requestUrl, true);
                    task.setBody(request);
                    task.typeRef = (com.fasterxml.jackson.core.type.TypeReference<Response<?>>) (com.fasterxml.jackson.core.type.TypeReference) new RegistrationResponseHolder();
                    Session.instance.addDeviceInfo(task);
                    // On success, the new registration's remaining time starts at its resend time,
                    // its number and id replace the fragment's, and a fresh countdown starts.
                    task.listener = new BaseResponseHandler(PinCodeFragment.this) {
                        @Override
                        public void onSuccess(final Object payload) {
                            final ResponseRegistration payloadData = (ResponseRegistration) payload;
                            payloadData.setLeftTime(payloadData.getResendTime());
                            registration = payloadData;
                            resendButton.setVisibility(View.GONE);
                            listener.onRegistrationUpdated(registration);

                            msisdn = registration.getMsisdn();
                            registrationId = registration.getRegistrationId();
                            startResendTimer();
                        }

                    };
                    task.executeAsync();
                }
            }

        });
        // A code kept by the host is applied with a forced click, so it is submitted at once now
        // that the submit listener exists.
        if (listener != null) {
            final String savedPinCode = listener.getSavedPinCode();
            if (savedPinCode != null) {
                applyPinCode(savedPinCode, true);
            }
        }
    }

    /**
     * Cancels any running countdown, hides resend and shows the timer, then counts down from the
     * registration's remaining time in one-second ticks. When it finishes, the timer layout is
     * replaced by the resend button.
     */
    public final void startResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendButton.setVisibility(View.GONE);
        resendTimerLayout.setVisibility(View.VISIBLE);
        resendTimer = new CountDownTimer(registration.getLeftTime(), 1000) {

            @Override
            public void onFinish() {
                resendTimerLayout.setVisibility(View.GONE);
                resendButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                if (registration != null) {
                    registration.setLeftTime(millisUntilFinished);
                }
                if (listener != null)
                    listener.onRegistrationUpdated(registration);
                // The remaining milliseconds are formatted as a UTC time of day, which prints them
                // as minutes and seconds: 90000 shows as "01:30". Values of an hour or more wrap
                // around, since hours are not printed.
                final DateFormat formatter = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                timerText.setText(formatter.format(millisUntilFinished));
            }

        }.start();
    }

    /**
     * Implemented by the host activity. submitCode sends the entered code, and
     * onRegistrationUpdated receives each change of remaining time or a new registration.
     * onResendComplete follows a resend handled locally, and getSavedPinCode may return a code to
     * submit at once.
     */
    public interface PinCodeListener {
        void submitCode(
                String pinCode, int registrationId, String msisdn, EditText pinInput);

        void onResendComplete();

        void onRegistrationUpdated(ResponseRegistration registration);

        String getSavedPinCode();
    }
}
