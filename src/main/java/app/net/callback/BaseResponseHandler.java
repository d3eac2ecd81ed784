/*
 * Routes the callbacks of one API request to a screen, which is either an activity or a fragment,
 * and turns server results into UI actions. The request calls onStart, then onResponse, which
 * stores the parsed response and copies session values from HTTP headers, then onSuccess or
 * onError. Each of those either shows a dialog, whose buttons or dismissal carry the flow on, or
 * calls handleResponse. handleResponse dispatches on the result code to navigation, session reset,
 * retry prompts or the overridable hooks. One static dialog slot is shared by every handler, so a
 * new dialog closes the one still open.
 */
package app.net.callback;

import app.home.MainMenuActivity;
import activity.SplashActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;


import app.form.BaseLayoutFragment;
import app.http.ApiTask;
import app.location.LocationActivity;
import app.prefs.ServerConfig;
import app.session.Session;
import app.ui.extras.ExtraActionsDialog;

import com.garsator.android.network.bean.Dialog;
import com.garsator.android.network.bean.ExtraAction;
import com.garsator.android.network.bean.Response;

import androidx.appcompat.app.AlertDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import money.whish.android.R;
import money.whish.android.activity.LostTransactionActivity;
import money.whish.android.response.PreSaleResponse;
import money.whish.android.response.SaleFieldsDialogFragment;

/**
 * Subclasses choose the payload type T and override the empty hooks. Each constructor sets exactly
 * one of activity or fragment and leaves the other null.
 */
public abstract class BaseResponseHandler<T> implements ApiTask.ApiCallback, ExtraActionsDialog.Listener {
    /**
     * Result codes meaning the login can no longer be used; for any of them handleResponse clears
     * the session and restarts at the splash screen.
     */
    public static final Set<String> sessionErrorCodes = new HashSet<>(Arrays.asList("auth.session_expired", "auth.device_not_active",
            "auth.session_not_exist", "auth.wrong_token", "auth.account_not_active", "auth.account_not_exist",
            "auth.device_not_exists"));
    /**
     * Shared by all handlers: before a new dialog is shown, the one held here is dismissed if it
     * is still showing, so only one dialog held here is open at a time.
     */
    public static AlertDialog activeDialog = null;
    /**
     * Template for new CallbackOptions. The static block below turns progress and error dialogs on
     * and the rest off, and every option set made by the no-argument constructor copies these
     * values.
     */
    public static BaseResponseHandler.CallbackOptions defaultOptions = new BaseResponseHandler.CallbackOptions();
    public BaseResponseHandler.CallbackOptions options;
    public LocationActivity activity;
    public BaseLayoutFragment fragment;
    /**
     * Parsed body of the response, set in onResponse and read by onSuccess and handleResponse; it
     * is null if onResponse never ran.
     */
    public Response<T> response;
    /**
     * Set by onError; handleResponse passes it to handleException when no response was stored.
     */
    public Exception exception;

    static {
        defaultOptions.showProgress = true;
        defaultOptions.showErrors = true;
        defaultOptions.showMessages = false;
        defaultOptions.finishOnFailure = false;
        defaultOptions.finishOnError = false;
    }

    public BaseResponseHandler(LocationActivity activity) {
        options = new CallbackOptions();
        this.activity = activity;
    }

    /**
     * A null options argument falls back to a fresh copy of defaultOptions.
     */
    public BaseResponseHandler(LocationActivity activity, CallbackOptions options) {
        this.options = options != null ? options : new CallbackOptions();
        this.activity = activity;
    }

    public BaseResponseHandler(BaseLayoutFragment fragment) {
        options = new CallbackOptions();
        this.fragment = fragment;
    }

    public BaseResponseHandler(BaseLayoutFragment fragment, CallbackOptions options) {
        this.options = options != null ? options : new CallbackOptions();
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiTask task, Exception ex) {
        task.getUrl();
        if (options.showProgress) {
            hideLoading(task.getUrl());
        }
        exception = ex;
        if (options.showErrors) {
            if (isHostGone())
                return;
            String message = getContext2().getString(R.string.error_general_message);
            showErrorDialog(getContext2().getString(R.string.error_general_title), message, task, true);
        } else {
            handleResponse(task);
        }
    }

    @Override
    public void onSuccess(ApiTask task, Response<Object> result) {
        task.getUrl();
        if (options.showProgress) {
            hideLoading(task.getUrl());
        }

        // A failed homepage call that carries no server dialog gets a generic title and message
        // here, so it goes through the error dialog below instead of straight to handleResponse.
        if (!result.isSuccessful() && response.getDialog() == null && getContext2() != null &&
                task.getUrl() != null && task.getUrl().contains("account/homepage")) {

            Dialog errorDialog = new Dialog();

            String message = getContext2().getString(R.string.error_general_message);
            String title = getContext2().getString(R.string.error_general_title);

            errorDialog.setMessage(message);
            errorDialog.setTitle(title);

            response.setDialog(errorDialog);
        }

        StringUtils.newBuilder("onDone(").append(task.getUrl()).append(") mFragment = ").append(fragment).append(" activity = ").append(activity).toString();

        if (isHostGone())
            return;

        // With a dialog, the code decides the path. Insufficient balance goes only to the
        // onBalanceInsufficient hook. purchase.confirm asks yes or no. A successful response with
        // actions opens the actions dialog. Anything else shows the error dialog, and
        // handleResponse runs once that dialog is dismissed.
        if (response.getDialog() != null) {
            String code = response.getCode();
            if (!TextUtils.isEmpty(code) && code.equals("sales.account_balance_insufficient"))
                onBalanceInsufficient(response);
            else {
                code = response.getCode();
                if (!TextUtils.isEmpty(code) && code.equals("purchase.confirm")) {
                    String title = response.getDialog().getTitle();
                    String message = response.getDialog().getMessage();
                    String negativeText = getContext2().getString(R.string.no);
                    String positiveText = getContext2().getString(R.string.yes);

                    if (isHostGone())
                        return;
                    if (activeDialog != null && activeDialog.isShowing())
                        activeDialog.dismiss();
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.getContext2());
                    // Set title
                    alertBuilder.setTitle(title);
                    // Set dialog message
                    alertBuilder.setMessage(message);
                    // Negative button
                    FinishOnClickListener negativeListener = new FinishOnClickListener(this);
                    // No reloads the home page on the main menu, or finishes the host activity.
                    alertBuilder.setNegativeButton(negativeText, negativeListener);
                    // Positive button
                    RetryClickListener positiveListener = new RetryClickListener(this, task);
                    // Yes resends the request with the confirmation and prices taken from this
                    // response.
                    alertBuilder.setPositiveButton(positiveText, positiveListener);
                    // Dismiss listener, not cancelable
                    alertBuilder.setOnDismissListener(new EmptyDismissListener(this));
                    // Back presses and outside taps do not close it, so the user has to pick one
                    // of the two buttons; the empty dismiss listener adds no further step.
                    alertBuilder.setCancelable(false);
                    activeDialog = alertBuilder.show();

                    // Both buttons are tinted pink.
                    Button negButton = activeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    StringUtils.tintButton(activeDialog,R.color.pink,negButton);

                    Button posButton = activeDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    StringUtils.tintButton(activeDialog,R.color.pink,posButton);

                } else if (response.isSuccessful() && response.getActions() != null && !response.getActions().isEmpty()) {
                    showActionsDialog(response.getDialog());

                } else {
                    showErrorDialog(response.getDialog().getTitle(), response.getDialog().getMessage(), task, false);
                }
            }
        } else if (response.getActions() != null && !response.getActions().isEmpty()) {
            // getDialog() is null on this branch, so the actions dialog opens without dialog text.
            showActionsDialog(response.getDialog());

        } else {
            handleResponse(task);
        }
    }

    @Override
    public void onStart(ApiTask task) {
        task.getUrl();
        if (options.showProgress)
            showLoading(task.getUrl());
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(ApiTask task, okhttp3.Response httpResponse, Response<Object> result) {
        task.getUrl();
        // Unchecked cast: the payload is treated as T, which assumes the task parsed with a
        // TypeReference of the same payload type.
        response = (Response<T>) result;

        Session session = Session.instance;
        if (httpResponse != null) {
            String value;
            okhttp3.Headers headers = httpResponse.headers();
            // Header names are lowercased and the map compares case-insensitively, so looking up
            // deviceId finds a header sent as DeviceId or deviceid. Repeated headers collect in
            // one list, and only the first value is used below.
            TreeMap<String, List<String>> treeMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0, count = headers.size(); i < count; i++)
            {
                String name = headers.name(i).toLowerCase(Locale.US);
                List<String> values = treeMap.get(name);
                if (values == null)
                {
                    values = new ArrayList<>(2);
                    treeMap.put(name, values);
                }
                values.add(headers.value(i));
            }
            List<String> list;
            // A new device id replaces the session value and is written to the device preferences;
            // an equal value is left alone.
            if ((list = treeMap.get("deviceId")) != null && list.size() > 0
                    && (value = list.get(0)) != null
                    && !value.equals(session.deviceId)) {

                session.deviceId = value;
                session.getDeviceSharedPrefs().edit().putString("id", value).commit();
            }
            if ((list = treeMap.get("sessionCounter")) != null && list.size() > 0
                    && (value = list.get(0)) != null) {
                try {
                    // Compared as numbers, so "007" and "7" count as equal and cause no write. If
                    // either side is not a number, including a null session counter, the catch
                    // compares the strings instead.
                    if (Integer.parseInt(session.sessionCounter) != Integer.parseInt(value)) {
                        session.sessionCounter = value;
                        session.getSessionSharedPrefs().edit().putString("sessionCounter", session.sessionCounter).commit();
                    }
                } catch (Exception ex) {
                    if (!value.equals(session.sessionCounter)) {
                        session.sessionCounter = value;
                        session.getSessionSharedPrefs().edit().putString("sessionCounter", session.sessionCounter).commit();
                    }
                    ex.printStackTrace();
                }
                // Runs whenever the header is present, even if unchanged: the counter is recorded
                // under the current server's id and the whole map is persisted.
                session.counters.put(ServerConfig.getInstance().id, session.sessionCounter);
                session.persistCounters();
            }
            // Store name, store address and MSISDN are copied and persisted only when the header
            // has a non-empty value, so an empty header keeps the old value.
            if ((list = treeMap.get("storename")) != null && list.size() > 0
                    && (value = list.get(0)) != null
                    && !TextUtils.isEmpty(value)) {

                session.storeName = value;
                session.getSessionSharedPrefs().edit().putString("storeName", value).commit();
            }
            if ((list = treeMap.get("storelocation")) != null && list.size() > 0
                    && (value = list.get(0)) != null
                    && !TextUtils.isEmpty(value)) {

                session.storeAddress = value;
                session.getSessionSharedPrefs().edit().putString("storeAddress", value).commit();
            }
            if ((list = treeMap.get("msisdn")) != null && list.size() > 0
                    && (value = list.get(0)) != null
                    && !TextUtils.isEmpty(value)) {

                session.msisdn = value;
                session.getSessionSharedPrefs().edit().putString("msisdn", value).commit();
            }
            // A services version that differs from the session's, or no stored version at all,
            // marks the menu for refresh and persists that flag; only the flag is written here.
            if ((list = treeMap.get("servicesversion")) != null && list.size() > 0) {
                value = list.get(0);
                if (session.servicesVersion == null || !session.servicesVersion.equals(value)) {
                    session.shouldRefreshMenu = true;
                    session.getSessionSharedPrefs().edit().putBoolean("shouldRefreshMenu", session.shouldRefreshMenu).commit();
                }
            }
        }

        if (result.isSuccessful()) {
            onDataReceived(response.getData());
        }
    }

    /**
     * Finishes the activity host, or the fragment's activity when it is attached. Assumes fragment
     * is set whenever activity is null.
     */
    public final void finishActivity() {
        if (activity != null)
            activity.finish();
        else if (fragment.getActivity() != null)
            fragment.getActivity().finish();
    }

    /**
     * Makes the same host choice as getContext2, cast to LocationActivity for fragment hosts.
     */
    public LocationActivity getHostActivity() {
        return activity == null ? (LocationActivity) fragment.getActivity() : activity;
    }

    public final Context getContext2() {
        return activity != null ? activity : fragment.getActivity();
    }

    /**
     * Second stage after any dialog. No response leads to handleException, success leads to
     * onSuccess with the payload, and a failure is dispatched by its code. It is called from
     * onSuccess, from onError and from the error dialog's dismissal.
     */
    public final void handleResponse(ApiTask task) {
        if (response == null)
            handleException(exception);
        else if (response.isSuccessful())
            onSuccess(response.getData());
        else {
            String code = response.getCode();
            // On insufficient balance the main menu opens its menu, and any other activity
            // finishes with result 9124. Execution then goes on, and since this code matches none
            // of the checks below, onRequestFailed also runs.
            if ((!TextUtils.isEmpty(code) && code.equals("sales.account_balance_insufficient")) && getContext2() != null) {
                if (getContext2() instanceof MainMenuActivity) {
                    ((MainMenuActivity) getContext2()).openMenu(true);
                } else if (getContext2() instanceof Activity) {
                    ((Activity) getContext2()).setResult(9124);
                    ((Activity) getContext2()).finish();
                }
            }
            code = response.getCode();
            // The no-card variant does the same navigation but stops here, without calling
            // onRequestFailed.
            if (!TextUtils.isEmpty(code) && code.equals("sales.account_balance_insufficient_no_cc")) {
                if (getContext2() != null) {
                    if (getContext2() instanceof MainMenuActivity) {
                        ((MainMenuActivity) getContext2()).openMenu(true);
                    } else if (getContext2() instanceof Activity) {
                        ((Activity) getContext2()).setResult(9124);
                        ((Activity) getContext2()).finish();
                    }
                }
            } else {
                code = response.getCode();
                // When the server asks for more input, the preSalesResponse extra is mapped to
                // PreSaleResponse with unknown fields ignored. A field dialog is then shown, and
                // its submit goes to SaleFieldsSubmitHandler with the original task. Without that
                // extra, or without a task, nothing is shown.
                if (!TextUtils.isEmpty(code) && code.equals("application.require.extra")) {
                    if (response.getExtra().containsKey("preSalesResponse")) {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        PreSaleResponse preSaleResponse = mapper.convertValue(response.getExtra().get("preSalesResponse"), PreSaleResponse.class);
                        if (task != null) {
                            SaleFieldsDialogFragment dialog = SaleFieldsDialogFragment.newInstance(preSaleResponse.getPreSalesFields(),
                                    preSaleResponse.getSubmit(), preSaleResponse.getTitle(), preSaleResponse.getOtpId());
                            dialog.show(getHostActivity().getSupportFragmentManager(), "otp_dialog");
                            dialog.setListener(new SaleFieldsSubmitHandler(this, task));
                        }
                    }
                } else if (sessionErrorCodes.contains(response.getCode())) {
                    // the session is no longer valid: clear it and restart from the splash screen
                    Session.instance.clearSession();
                    // The session and server configuration are cleared before finishing, so the
                    // splash screen starts with no stored login.
                    ServerConfig.getInstance().clear();
                    finishActivity();
                    getContext2().startActivity(new Intent(getContext2(), SplashActivity.class));

                } else {
                    code = response.getCode();
                    // When an update is required, the app's store page opens through the store
                    // scheme; if no app handles that link, the store web address is opened
                    // instead. The host is then finished.
                    if (!TextUtils.isEmpty(code) && code.equals("app.update.needUpdate")) {
                        try {
                            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext2().getString(R.string.store_schema) +
                                    "://details?id=money.whish.android"));
                            getContext2().startActivity(storeIntent);
                        } catch (ActivityNotFoundException e) {
                            // no app handles the store link, open the store web page
                            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext2().getString(R.string.store_url)));
                            getContext2().startActivity(storeIntent);
                        }
                        finishActivity();

                    } else {
                        code = response.getCode();
                        // Pending lost transactions open their own screen, and the current screen
                        // stays open.
                        if (!TextUtils.isEmpty(code) && code.equals("sales.lost_transactions_exist")) {
                            if (getContext2() != null)
                                getContext2().startActivity(new Intent(getContext2(), LostTransactionActivity.class));
                        } else {
                            code = response.getCode();
                            // Marks the menu for refresh. The main menu reloads its home page at
                            // once, and other screens finish.
                            if (!TextUtils.isEmpty(code) && code.equals("refresh.denominations")) {
                                Session.instance.shouldRefreshMenu = true;
                                if (!(getHostActivity() instanceof MainMenuActivity))
                                    finishActivity();
                                else
                                    ((MainMenuActivity) getHostActivity()).loadHomePage(true, true);
                            } else {
                                code = response.getCode();
                                if (!TextUtils.isEmpty(code) && code.equals("global.wrong_server")) {
                                    // Asks the server which server this device belongs to. The
                                    // base address comes from a system property with a fixed
                                    // default, device info is attached, and
                                    // ServerInfoSwitchCallback handles the answer asynchronously.
                                    ApiTask serverCheckTask = new ApiTask(System.getProperty("whish.server", "https://api.wallet.example") + "/itel-service/global/myserver", false);
                                    // The cast through raw TypeReference lets the holder be stored
                                    // in the typeRef field's wildcard type.
                                    serverCheckTask.typeRef = (TypeReference<Response<?>>) (TypeReference) new ServerInfoSwitchAltHolder();
                                    Session.instance.addDeviceInfo(serverCheckTask);
                                    serverCheckTask.listener = new ServerInfoSwitchCallback(this,
                                            getHostActivity());
                                    serverCheckTask.executeAsync();

                                } else {
                                    code = response.getCode();
                                    // A purchase.confirm failure requests a menu refresh, then
                                    // reloads the home page on the main menu or finishes any other
                                    // screen.
                                    if (!TextUtils.isEmpty(code) && code.equals("purchase.confirm")) {
                                        Session.instance.requestMenuRefresh();
                                        if (!(getHostActivity() instanceof MainMenuActivity))
                                            finishActivity();
                                        else
                                            ((MainMenuActivity) getHostActivity()).loadHomePage(true, false);
                                    } else
                                        onRequestFailed(response);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the loader on the activity host, and on the fragment's activity when that is a
     * LocationActivity.
     */
    public void hideLoading(String url) {
        if (activity != null)
            activity.hideLoader();

        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof LocationActivity)
            ((LocationActivity) fragment.getActivity()).hideLoader();
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean isHostGone() {
        if ((fragment == null && activity == null) ||
                (fragment != null && (!fragment.isVisible() || !fragment.isAdded() || fragment.isRemoving() || fragment.isDetached())) ||
                activity != null && activity.isFinishing() ||
                (fragment != null && fragment.getActivity() != null && fragment.getActivity().isFinishing()))
            return true;
        return false;
    }

    /**
     * Hook for every successful payload, called from onResponse before any dialog or onSuccess.
     */
    public void onDataReceived(T data) {

    }

    /**
     * Hook for a successful response that reaches handleResponse.
     */
    public void onSuccess(T data) {

    }

    /**
     * Hook called instead of handleResponse when an insufficient-balance result arrives with a
     * dialog.
     */
    public void onBalanceInsufficient(Response<T> response) {

    }

    /**
     * Called when no response was stored; it finishes the host only if finishOnError is set.
     */
    public void handleException(Exception ex) {
        if (options.finishOnError) {
            finishActivity();
        }
    }

    /**
     * Fallback for failure codes not handled above; it finishes the host only if finishOnFailure
     * is set.
     */
    public void onRequestFailed(Response<T> response) {
        if (options.finishOnFailure) {
            finishActivity();
        }
    }

    /**
     * Builds ExtraActionsDialog from the response's actions, plus the dialog text when given, and
     * shows it with this handler as listener. Activity hosts use their support fragment manager
     * and fragments use their child manager. Any exception is printed and the dialog is not shown.
     */
    public final void showActionsDialog(Dialog dialog) {
        try {
            ExtraActionsDialog extraActionsDialog;
            if (dialog != null) {
                ArrayList<ExtraAction> actions = response.getActions();
                extraActionsDialog = new ExtraActionsDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("actions", actions);
                bundle.putSerializable("dialog", dialog);
                extraActionsDialog.setArguments(bundle);
            } else {
                ArrayList<ExtraAction> actions = response.getActions();
                extraActionsDialog = new ExtraActionsDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("actions", actions);
                extraActionsDialog.setArguments(bundle);
            }

            extraActionsDialog.listener = this;
            extraActionsDialog.show(activity != null ? activity.getSupportFragmentManager(): fragment.getChildFragmentManager(), "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The OK button does nothing by itself. Dismissal by any route runs handleResponse with the
     * same task, so the failure flow resumes only after the user closes the dialog. If the host is
     * gone, nothing is shown and the flow does not continue.
     */
    public void showErrorDialog(String title, String message, ApiTask task, boolean modal) {
        if (isHostGone())
            return;
        // Dismissing an older error dialog here also fires that dialog's dismiss listener, which
        // runs its own handler's handleResponse.
        if (activeDialog != null && activeDialog.isShowing())
            activeDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext2());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseResponseHandler.this.handleResponse(task);
            }
        };
        builder.setOnDismissListener(dismissListener);
        activeDialog = builder.show();

        Button negButton = activeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        StringUtils.tintButton(activeDialog,R.color.pink,negButton);
    }

    /**
     * Mirror of hideLoading, showing the loader on the same hosts.
     */
    public void showLoading(String url) {
        if (activity != null)
            activity.showLoader();

        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof LocationActivity)
            ((LocationActivity) fragment.getActivity()).showLoader();
    }

    /**
     * Per-handler switches for loader display, error dialogs, and whether to finish the host on an
     * exception or on a failure code.
     */
    public static class CallbackOptions {
        public boolean showProgress;
        public boolean showErrors;
        public boolean showMessages;
        public boolean finishOnError;
        public boolean finishOnFailure;

        /**
         * Copies defaultOptions. The null check covers the one construction that creates
         * defaultOptions itself during static setup, which leaves all its fields false.
         */
        public CallbackOptions() {
            if (defaultOptions == null) return;
            showProgress = defaultOptions.showProgress;
            showErrors = defaultOptions.showErrors;
            showMessages = defaultOptions.showMessages;
            finishOnError = defaultOptions.finishOnError;
            finishOnFailure = defaultOptions.finishOnFailure;
        }
    }

}
