/*
 * Runs the phone-number step of sign-up: the user picks a country and enters a number, then either
 * resumes a still-valid cached registration or starts a new one on the server. loadServers fetches
 * the server list and default country, points Session and ServerConfig at the server for that
 * country and fills in the flag and code; onCountrySelected overrides this with the user's pick.
 * onClick reads the code and number, checks the disk-cached registration and hands the result to
 * the attached PhoneListener. The host activity must implement PhoneListener. mServers,
 * mDefaultCountry and selectedCountry are state written by the server load and the picker and read
 * by the send click.
 */
package app.pin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.RegistrationAltResponseHolder;
import app.net.callback.ServersAltResponseHolder;
import app.picker.dialog.CountryPickerFragment;
import app.prefs.ServerConfig;
import app.session.Session;

import app.util.RequestFactory;
import app.util.StringUtils;

import country.picker.Country;

import money.whish.android.R;
import money.whish.android.request.RegistrationRequest;
import money.whish.android.response.ResponseRegistration;
import money.whish.android.response.ServerInfoFullResponse;
import money.whish.android.response.ServersResponse;

public class PhoneEntryFragment extends BaseLocationFragment
        implements View.OnClickListener, CountryPickerFragment.CountrySelectListener {
    public EditText phoneInput;
    public TextView countryCodeText;
    public ImageView flagImage;
    /**
     * The country code text as read at send time; the registration callbacks use it to build the
     * stored user input and the display phone.
     */
    public String countryCode;
    public PhoneListener listener;
    /**
     * Set by the country picker; while it is null, the send click falls back to the default
     * country and the server chosen by loadServers.
     */
    public Country selectedCountry = null;
    /**
     * Null until the first server load succeeds; the country row checks it to decide whether to
     * load the list before opening the picker.
     */
    public List<ServerInfoFullResponse> mServers;
    public String mDefaultCountry;

    /**
     * Applies a country picked in the dialog: its server info becomes the active ServerConfig, and
     * its code and flag replace the displayed ones. The Session URL is not changed here; onClick
     * switches it to this country's API when the user sends.
     */
    @Override
    public void onCountrySelected(final Country summary) {
        final String apiUrl = summary.code;
        final Integer flagId = summary.flagId;

        final ServerConfig serverConfig = ServerConfig.instance;
        final ServerInfoFullResponse serverInfo = summary.serverInfo;
        serverConfig.applyServerInfo(serverInfo);

        selectedCountry = summary;

        Glide.with(flagImage.getContext()).load(flagId).into(flagImage);

        countryCodeText.setText(apiUrl);
    }

    /**
     * Fetches the server list from the global endpoint, whose base can be overridden through a
     * system property, and on success selects the server for the default country. With showDialog
     * true, the country picker opens as soon as the list arrives; the country row uses this when
     * the list was not loaded yet.
     */
    public final void loadServers(final boolean showDialog) {
        final ApiTask task = new ApiTask(
                System.getProperty("whish.server", "https://api.payments.example") + "/itel-service/global/servers",
                false);
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ServersAltResponseHolder();
        Session.instance.addDeviceInfo(task);
        task.listener = new BaseResponseHandler(this) {

            @Override
            public void onSuccess(final Object payload) {
                final ServersResponse response = (ServersResponse) payload;
                mServers = response.getServers();
                mDefaultCountry = response.getDefaultCountry();

                final Session session = Session.instance;
                final Country country = RequestFactory.findCountry(getContext(), mDefaultCountry);
                String url = "";
                // Servers are scanned in list order and their countries are compared
                // case-insensitively; the first server whose list contains the default country
                // supplies the URL. For example, a default of "AB" matches a server listing "ab".
                for (final ServerInfoFullResponse serverInfo : mServers) {
                    boolean matched = false;
                    for (int i = 0; i < serverInfo.getCountries().size(); i++) {
                        if (serverInfo.getCountries().get(i).toLowerCase().
                                equals(mDefaultCountry.toLowerCase())) {
                            url = serverInfo.getApi();
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        break;
                    }
                }
                // When no server matches, url keeps its initial value, and activeServerInfo below
                // stays a freshly created object.
                session.setUrl(url);

                // The first server listing the default country wins
                ServerInfoFullResponse activeServerInfo = new ServerInfoFullResponse();
                // This pass picks the same server as the loop above when several servers
                // list the same country.
                for (final ServerInfoFullResponse serverInfo : mServers) {
                    boolean matched = false;
                    for (int i = 0; i < serverInfo.getCountries().size(); i++) {
                        if (serverInfo.getCountries().get(i).toLowerCase().
                                equals(mDefaultCountry.toLowerCase())) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        activeServerInfo = serverInfo;
                        break;
                    }
                }
                final ServerConfig serverConfig = ServerConfig.instance;
                // ServerConfig gets the same server whose API was just set on the session.
                serverConfig.applyServerInfo(activeServerInfo);

                // The flag and code come from the default country as looked up locally by
                // RequestFactory, not from the server entry.
                Glide.with(flagImage.getContext()).load(country.flagId).into(flagImage);
                countryCodeText.setText(country.code);
                // Posted so that accessibility focus moves only after the new code text has been
                // applied to the view.
                countryCodeText.post(new AccessibilityFocusTask(PhoneEntryFragment.this));

                if (showDialog) {
                    final CountryPickerFragment countryPickerFragment = CountryPickerFragment
                            .newInstance((ArrayList<ServerInfoFullResponse>) mServers);
                    countryPickerFragment.show(getChildFragmentManager(), "countries_dialog");
                }
            }

        };
        task.executeAsync();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity receives the registration result, so attaching to any other context
        // fails at once.
        if (!(context instanceof PhoneListener)) {
            throw new RuntimeException(StringUtils.buildMessage(context, new StringBuilder(), " must implement OnPhoneListener"));
        }
        listener = (PhoneListener) context;
    }

    @Override
    public int getLayoutResource(final Bundle savedInstanceState) {
        return R.layout.fragment_login;
    }

    /**
     * Send button handler. An empty number only sets an error on the field. A cached registration
     * is reused when it was made for the same normalized number and its remaining time has not run
     * out. In every other case a new registration request is sent.
     */
    @Override
    public void onClick(final View view) {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            phoneInput.setError(getString(R.string.phone_number_empty));
            return;
        }

        countryCode = countryCodeText.getText().toString();

        // A picked country overrides the server chosen by loadServers; without a pick, the session
        // keeps that URL.
        if (selectedCountry != null) {
            Session.instance.setUrl(selectedCountry.serverInfo.getApi());
        }

        final String url = Session.instance.url;

        boolean coldRegistration = false;
        final Serializable cached = (Serializable) StringUtils.getCached(DiskCache.instance,
                "registration_response", new DefaultCacheTag());
        // No cached registration means there is nothing to resume.
        if (cached == null) {
            coldRegistration = true;
        } else {
            final ResponseRegistration responseRegistration = (ResponseRegistration) StringUtils.getCached(DiskCache.instance,
                    "registration_response", new DefaultCacheTag());
            // Normalizes the number the same way onSuccess does below, so the two results can be
            // compared. Leading zeros of the local number are dropped, keeping one zero if the
            // number is all zeros; the code is then prefixed and every non-digit is removed.
            // Example: code "+44" and input " 03 123" give "+443 123", then "443123".
            String userInput =
                    countryCode + phoneInput.getText().toString().trim().replaceFirst("^0+(?!$)", "");
            userInput = userInput.replaceAll("[^\\d]", "");
            // A cached entry without stored input skips the number check and goes straight to the
            // time check.
            if (responseRegistration.getUserInput() != null &&
                    !userInput.equals(responseRegistration.getUserInput())) {
                coldRegistration = true;
            } else {
                final long leftTime = responseRegistration.getLeftTime();
                final long closeTime = responseRegistration.getCloseTime();

                System.currentTimeMillis();
                // closeTime is compared with the current wall-clock milliseconds; the cached
                // registration is usable only while less than leftTime has passed since then.
                if (System.currentTimeMillis() - closeTime >= leftTime) {
                    coldRegistration = true;
                } else {
                    // Reduces the remaining time by the time already elapsed before handing it on;
                    // for example, leftTime 60000 with closeTime 25000 ms ago leaves 35000. The
                    // false flag marks a resumed registration rather than a new one.
                    responseRegistration.setLeftTime(leftTime - (System.currentTimeMillis() - closeTime));
                    Session.instance.setFirstLogin(true);
                    listener.onRegistrationReady(responseRegistration,
                            countryCode + "/" + phoneInput.getText().toString(),
                            false);
                }
            }
        }

        if (coldRegistration) {
            final String msisdn = phoneInput.getText().toString();
            String country;
            // Uses the picked country's symbol, or the server-supplied default country when
            // nothing was picked.
            if (selectedCountry != null) {
                country = selectedCountry.symbol;
            } else {
                country = mDefaultCountry;
            }
            final String requestUrl = StringUtils.concat(new StringBuilder(), url, "auth/register/phone");

            final RegistrationRequest request = new RegistrationRequest();
            request.setCode(countryCode);
            request.setCountry(country);
            request.setMsisdn(msisdn);
            final ApiTask task = new ApiTask(requestUrl, true);
            task.setBody(request);
            task.typeRef = (TypeReference<Response<?>>) (TypeReference) new RegistrationAltResponseHolder();
            Session.instance.addDeviceInfo(task);

            // This handler is bound to the base fragment's callbacks rather than to this fragment.
            task.listener = new BaseResponseHandler(callbacks) {
                @Override
                public void onResponse(final ApiTask task, final okhttp3.Response httpResponse, final Response response) {
                    super.onResponse(task, httpResponse, response);

                    // The response's remaining time starts at the server's resend time; the timer
                    // started below then keeps it current.
                    if (response.isSuccessful()) {
                        ((ResponseRegistration) response.getData()).setLeftTime(
                                ((ResponseRegistration) response.getData()).getResendTime());
                        // The countdown keeps decrementing the response's left time each second,
                        // so the registration carries an up-to-date remaining time. This runs on the
                        // worker thread, and a timer needs a looper: it is made on the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                        final CountDownTimer timer = new CountDownTimer(
                                ((ResponseRegistration) response.getData()).getLeftTime(), 1000) {
                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onTick(final long millisUntilFinished) {
                                ((ResponseRegistration) response.getData()).setLeftTime(millisUntilFinished);
                            }
                        };
                        timer.start();
                        });
                    }
                }

                @Override
                public void onSuccess(final Object payload) {
                    // Stores the normalized number on the registration; the cache check in onClick
                    // compares against it on the next send. The listener receives true for a newly
                    // created registration.
                    final ResponseRegistration payloadData = (ResponseRegistration) payload;
                    Session.instance.setFirstLogin(true);
                    String userInput = countryCode + phoneInput.getText().toString().trim().replaceFirst("^0+(?!$)", "");
                    userInput = userInput.replaceAll("[^\\d]", "");
                    payloadData.setUserInput(userInput);
                    listener.onRegistrationReady(
                            payloadData, countryCode + "/" + phoneInput.getText().toString(),
                            true);
                }

            };
            task.executeAsync();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released on detach, pairing with the check made in onAttach.
        listener = null;
    }

    /**
     * Builds the screen: hides the toolbar's navbar and the service name, sets the header,
     * requests the keyboard for the number field, and builds the terms link. It also starts a
     * background server load and wires up the send button and the country row.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            final View toolbar = getActivity().findViewById(R.id.toolbar);
            toolbar.findViewById(R.id.navbar).setVisibility(View.GONE);
        }
        view.findViewById(R.id.service_name).setVisibility(View.GONE);
        final RelativeLayout header = (RelativeLayout) view.findViewById(R.id.header);
        final TextView headerText = header.findViewById(R.id.text);
        headerText.setText(getString(R.string.enter_ur_phone_number));

        countryCodeText = (TextView) view.findViewById(R.id.phonecode);
        flagImage = (ImageView) view.findViewById(R.id.flag);

        phoneInput = (EditText) view.findViewById(R.id.phonenumber);
        final Context context = phoneInput.getContext();
        final InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the soft keyboard for the number field as soon as the view exists.
        imm.showSoftInput(phoneInput, 0);

        final View codell = view.findViewById(R.id.codell);
        final Button sendButton = (Button) view.findViewById(R.id.button_login);
        phoneInput.requestFocus();

        // Every "*" in the terms string becomes a line break. i and i1 bound the underlined
        // phrase, start inclusive and end exclusive, so the terms text must contain that phrase.
        String string = getString(R.string.terms).replace("*", "\n");
        final int i = string.indexOf(getString(R.string.terms_underline));
        final int len = getString(R.string.terms_underline).length();
        final int i1 = i + len;

        final SpannableString newSpan = new SpannableString(string);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://payments.example/terms"));
                try {
                    // A device with no app able to open the URL throws here, and the user sees a
                    // toast instead.
                    startActivity(browserIntent);
                } catch (final Exception e) {
                    Toast.makeText(getContext(), R.string.unable_to_open_url, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getActivity().getResources().getColor(R.color.whish_pink));
            }
        };
        sendButton.setOnClickListener(PhoneEntryFragment.this);
        // A tap anywhere on the terms view opens the same link as a tap on the phrase itself.
        view.findViewById(R.id.termsandconditions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                clickableSpan.onClick(v);
            }

        });

        newSpan.setSpan(clickableSpan, i, i1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newSpan.setSpan(new UnderlineSpan(), i, i1, 0);
        ((TextView) view.findViewById(R.id.termsandconditions)).setText(newSpan);
        ((TextView) view.findViewById(R.id.termsandconditions)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) view.findViewById(R.id.termsandconditions)).setHighlightColor(Color.TRANSPARENT);

        // Loads the servers without opening the picker, so the default country is shown as soon as
        // the reply arrives.
        loadServers(false);

        codell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Before the list has loaded, a tap loads it and opens the picker on success;
                // after that, the cached list is reused without another request.
                if (mServers == null) {
                    loadServers(true);
                } else {
                    final CountryPickerFragment countryPickerFragment = CountryPickerFragment
                            .newInstance((ArrayList<ServerInfoFullResponse>) mServers);
                    countryPickerFragment.show(getChildFragmentManager(), "countries_dialog");
                }
            }

        });
    }

    /**
     * Implemented by the host activity. loggedIn is true for a new registration and false when a
     * cached one is resumed; phone is formatted as the code, a slash, then the number as typed.
     */
    public interface PhoneListener {
        void onRegistrationReady(
                ResponseRegistration responseRegistration, String phone, boolean loggedIn);
    }
}
