/*
 * Renders one page of a form whose fields come from the server, collects what the user enters, and
 * turns it into an ApplicationSubmissionRequest passed on through the host's
 * FormInteractionListener. onViewCreated parses each field's JSON data into dependency and extra
 * settings. buildFields then inflates one view per field asynchronously and adds them all, in
 * index order, only after the last inflation reports. Field state lives in fieldValues,
 * imageValues, dateValues and receivedDependants; these maps are saved per page and across
 * recreation and are read by the static helpers here. Changing a field can call refreshDependents,
 * which sends every current value so fields that depend on it can be refreshed. The submit button
 * validates the visible fields, merges the listener's last request and calls submitApplication,
 * which may first show a confirmation dialog.
 */
package app.form;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DocumentAdapter;
import app.adapters.RadioListAdapter;
import app.adapters.SelectionAdapter;
import app.util.RequestFactory;
import app.formula.ExpressionEvaluator;
import app.formula.TemplateResolver;
import app.location.LocationActivity;
import app.location2.BaseLocationFragment;
import app.media.picker.FragmentHost;
import app.media.picker.MediaPicker;
import app.sales.activity.SalesItemDetailsDialog;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.widgets.TimeEntry;

import com.garsator.android.network.bean.Pair;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import money.whish.android.R;
import money.whish.android.activity.GeneralTypeActivity;
import money.whish.android.activity.WebViewActivity;
import money.whish.android.adapters.utils.SpinnerItem;
import money.whish.android.request.ApplicationDependenciesRequest;
import money.whish.android.request.ApplicationFieldSubmissionRequest;
import money.whish.android.request.ApplicationSubmissionRequest;
import money.whish.android.response.ApplicationFieldResponse;
import money.whish.android.response.ApplicationResponseData;
import money.whish.android.response.BaseDocument;
import money.whish.android.response.ConfirmDialog;
import money.whish.android.response.ItemDataResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseImageField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives picked images as a MediaPicker.ResultListener and refreshes the balance and listener
 * data when a sales-item details dialog is dismissed.
 */
public class ApplicationFormFragment extends BaseLocationFragment implements MediaPicker.ResultListener, SalesItemDetailsDialog.DismissListener {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Filled in onCreate. onViewCreated keeps in fields only the types listed here, and the submit
     * handler sets a field id on a submission only for these types.
     */
    public ArrayList<String> supportedTypes = new ArrayList<>();
    /**
     * Fields of type hidden, keyed by id. They never get a view. Their server value goes into
     * every submission and dependency request, but only when it is not empty.
     */
    public HashMap<String, ApplicationFieldResponse> hiddenFields = new HashMap<>();
    /**
     * Set in onAttach from the parent fragment or the context, and cleared in onDetach.
     * refreshDependents returns without scheduling anything while it is null.
     */
    public FormInteractionListener listener;
    /**
     * Ids of server images the user removed. A copy goes into each submission request and is saved
     * with the page state. applyVisibility takes ids out again when it restores a hidden image
     * field.
     */
    public List<String> deletedImages = new ArrayList<>();
    public List<ApplicationFieldResponse> fields = new ArrayList<>();
    /**
     * Current value of each non-text field, keyed by field id. Checkbox values are stored as a
     * bracketed list of quoted ids, such as ["a","b"]. It stays null until onCreate or a page
     * state sets it, so several methods recreate it when they find it null.
     */
    public HashMap<String, String> fieldValues;
    /**
     * Local file paths of images picked through MediaPicker, per field id. On submit, each path is
     * loaded scaled and compressed into that image field's submission.
     */
    public HashMap<String, List<String>> imageValues = new HashMap<>();
    /**
     * Per-field data received for dependent fields. showSpinner uses a HashMap entry as the option
     * list, and label views use a String entry as their title.
     */
    public HashMap<String, Object> receivedDependants = new HashMap<>();
    /**
     * Chosen date per field id. showDatePicker opens on this date when it is not given one.
     */
    public HashMap<String, TimeEntry> dateValues = new HashMap<>();
    /**
     * Id of the field that started a media or contact pick, used to send the result back to that
     * field's view. It is saved across recreation and cleared once a result is handled.
     */
    public String clickedViewId;
    public MediaPicker mediaHelper;
    public String contactPhone;
    public ApplicationSubmissionRequest submissionRequest;
    public ApplicationResponseData responseData;
    public LinearLayout fieldsContainer;
    public Button submitButton;
    public ProgressBar progressBar;
    public LinearLayout imageListContainer;
    public ScrollView imagesScroll;
    public ItemResponse item;
    /**
     * Incremented by each buildFields call. Inflation callbacks from an older call then see a
     * different number, and their views are never added.
     */
    public AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Blocks re-entry into the submit handler while fields are validated. It is reset before the
     * request is sent or an error toast is shown.
     */
    public boolean submitting = false;
    /**
     * One Handler per triggering field id, kept so that a newer refresh for the same field can
     * cancel a pending one.
     */
    public HashMap<String, Handler> dependencyHandlers = new HashMap<>();

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_type_app;
    }

    /**
     * Finds every visible or hidden field whose dependency list contains field's id. It then
     * schedules an ApplicationDependenciesTask carrying the current value of every field, so those
     * dependants can be recomputed. Nothing is scheduled when there are no dependants or no
     * listener. isField decides whether the field's configured delay applies; with false the task
     * is posted at once.
     */
    public static void refreshDependents(ApplicationFormFragment fragment, ApplicationFieldResponse field, boolean isField) {

        ApplicationDependenciesRequest applicationDependenciesRequest = new ApplicationDependenciesRequest();
        ArrayList<Long> dependantsIds = new ArrayList<>();

        ArrayList<ApplicationFieldSubmissionRequest> applicationFieldSubmissions = new ArrayList<>();
        ApplicationFieldSubmissionRequest submission;

        // Every visible field yields a submission, not just the dependants, so the request
        // describes the whole page.
        for (int j = 0; j < fragment.fields.size(); j++) {
            ApplicationFieldResponse applicationField = (ApplicationFieldResponse) fragment.fields.get(j);
            if (applicationField.getDependency() != null && applicationField.getDependency().getDependenciesId() != null && applicationField.getDependency().getDependenciesId().contains(Long.valueOf(field.getId()))) {
                dependantsIds.add(Long.valueOf(applicationField.getId()));
            }

            // A field with no stored value still adds a submission, one that carries only its id.
            submission = new ApplicationFieldSubmissionRequest();
            submission.setFieldId(applicationField.getId());
            // Text and bigtext values come straight from the field's input view. Other types
            // come from fieldValues. A field with no stored value still gets a submission that
            // carries only its id.
            if ("text".equals(applicationField.getType()) || "bigtext".equals(applicationField.getType())) {

                // Requires every text or bigtext field in fields to have a view already, because
                // findFieldView returns null for a field that has none.
                EditText input = fragment.findFieldView(applicationField.getId()).findViewById(R.id.input);
                submission.setStringValue(input.getText().toString());
            } else {
                if (fragment.fieldValues != null && fragment.fieldValues.get(applicationField.getId()) != null) {
                    String value = (String) fragment.fieldValues.get(applicationField.getId());
                    if ("checkbox".equals(applicationField.getType())) {
                        // Rewrites the stored checkbox text into list form. For example, ["a","b"]
                        // loses its quotes and brackets to become a,b, splits into a and b, and
                        // List.toString gives [a, b], with a comma and a space between items.
                        String val = value.replace("\"", "").replace("]", "").replace("[", "");
                        String[] items = val.split(",");
                        Arrays.asList(items).toString();
                        submission.setStringValue(Arrays.asList(items).toString());
                    } else {
                        submission.setStringValue(value);
                    }
                }
            }

            applicationFieldSubmissions.add(submission);
        }

        // Hidden fields are checked as dependants exactly like visible ones, even when their value
        // is empty.
        for (Object entryObject : fragment.hiddenFields.entrySet()) {
            Map.Entry<String, ApplicationFieldResponse> entry = (Map.Entry<String, ApplicationFieldResponse>) entryObject;
            ApplicationFieldResponse hiddenField = entry.getValue();
            if (hiddenField.getDependency() != null && hiddenField.getDependency().getDependenciesId() != null && hiddenField.getDependency().getDependenciesId().contains(Long.valueOf(field.getId()))) {
                dependantsIds.add(Long.valueOf(hiddenField.getId()));
            }

            // An empty hidden value is left out of the submissions, but the field can still have
            // been added as a dependant above.
            if (entry.getValue().getValue().isEmpty()) {
                continue;
            }
            submission = new ApplicationFieldSubmissionRequest();
            submission.setFieldId(entry.getKey());
            submission.setStringValue(entry.getValue().getValue());
            applicationFieldSubmissions.add(submission);

        }

        // The early return comes after both loops. When it is taken, no progress indicator is
        // shown, no earlier handler is cancelled and no task is scheduled.
        if (dependantsIds.isEmpty() || fragment.listener == null) {
            return;
        }


        applicationDependenciesRequest.setApplicationFieldSubmission(applicationFieldSubmissions);
        ApplicationSubmissionRequest lastRequest = fragment.listener.getLastRequest();

        // Submissions from the listener's last request are appended after this page's, so the
        // request also carries the values held in that request.
        if (lastRequest != null) {
            applicationDependenciesRequest.getApplicationFieldSubmission().addAll(lastRequest.getApplicationFieldSubmission());
        }
        // The application id is sent as text, built from responseData's id.
        applicationDependenciesRequest.setApplicationId("" + fragment.responseData.getId());
        applicationDependenciesRequest.setDependentFields(dependantsIds);

        // A progress indicator is shown on each dependant that has a view. The collected
        // indicators are handed to the task together with the dependant ids.
        ArrayList<ProgressBar> progressBars = new ArrayList<>();
        for (int i = 0; i < dependantsIds.size(); i++) {
            View child = fragment.findFieldView(String.valueOf(dependantsIds.get(i)));
            if (child != null) {
                progressBars.add(child.findViewById(R.id.progress));
                child.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            }
        }

        ApplicationDependenciesTask runnable = new ApplicationDependenciesTask(fragment, field, dependantsIds, progressBars, applicationDependenciesRequest);
        // Cancels any refresh still pending for the same field, so a burst of changes sends one
        // request. Example: with a delay of 500 ms, edits at 0 ms and 200 ms leave only the second
        // one, which runs at 700 ms.
        Handler myHandler = (Handler) fragment.dependencyHandlers.get(field.getId());
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            fragment.dependencyHandlers.remove(field.getId());
        }
        // Looper.myLooper() is the calling thread's looper. This method must therefore run on a
        // thread that has one, such as the main thread, or the Handler constructor throws.
        myHandler = new Handler(Looper.myLooper());
        if (field.getDependency() != null && field.getDependency().getDelay() != null) {
            ("has delay wait field.getDependency().getDelay() = " + field.getDependency().getDelay()).toString();
            // The delay applies only when isField is true. Otherwise the task is posted with 0 ms
            // even when the field has a configured delay.
            myHandler.postDelayed(runnable, isField ? field.getDependency().getDelay().longValue() : 0L);
        } else {
            myHandler.post(runnable);
        }
        fragment.dependencyHandlers.put(field.getId(), myHandler);
    }

    /**
     * Opens the option popup for a spinner field. If a dependency refresh stored a non-empty map
     * for this field, its entries replace the list's contents, in HashMap iteration order, which
     * is not fixed. An empty or absent map leaves the list as given. The chosen item goes to a
     * SpinnerSelectionListener bound to this field and position.
     */
    public static void showSpinner(ApplicationFormFragment fragment, int index, ArrayList list, TextView view, ViewGroup group, ApplicationFieldResponse field) {
        if (fragment.receivedDependants.get(field.getId()) != null && fragment.receivedDependants.get(field.getId()) instanceof HashMap) {
            HashMap<String, String> received = (HashMap<String, String>) fragment.receivedDependants.get(field.getId());
            if (!received.isEmpty()) {
                list.clear();
                for (Map.Entry<String, String> entry : received.entrySet()) {
                    SpinnerItem spinnerItem = new SpinnerItem();
                    spinnerItem.id = entry.getKey();
                    spinnerItem.text = entry.getValue();
                    list.add(spinnerItem);
                }
            }
        }
        RequestFactory.showSpinnerPopup(list, view, group, field, fragment.getContext(), new SpinnerSelectionListener(fragment, field, index, view));
    }

    /**
     * The dialog opens on date when it is given, otherwise on the field's stored date, otherwise
     * on today. minDate and maxDate from extra data are epoch milliseconds. A value of 0, which
     * optLong also returns for an absent or non-numeric key, means no limit.
     */
    public static void showDatePicker(ApplicationFormFragment fragment, int index, ApplicationFieldResponse field, TextView view, Date date, boolean withTime) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            TimeEntry entry = (TimeEntry) fragment.dateValues.get(field.getId());
            if (entry != null && entry.getDate() != null) {
                calendar.setTime(entry.getDate());
            }
        } else {
            calendar.setTime(date);
        }
        DatePickerDialog dialog = new DatePickerDialog(view.getContext(), new DatePickerListener(fragment, field, withTime, view, index),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (withTime) {
            // For date-and-time fields the positive button is relabelled but still uses the dialog
            // itself as its listener, so pressing it reports the date to DatePickerListener.
            // Cancel goes to DateCancelListener instead.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "next", dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel", new DateCancelListener(fragment));
        }
        if (field.getExtraData() != null) {
            if (field.getExtraData().getMinDate() != null && field.getExtraData().getMinDate().longValue() != 0L) {
                dialog.getDatePicker().setMinDate(field.getExtraData().getMinDate());
            }
            if (field.getExtraData().getMaxDate() != null && field.getExtraData().getMaxDate().longValue() != 0L) {
                dialog.getDatePicker().setMaxDate(field.getExtraData().getMaxDate());
            }
        }
        dialog.show();
    }

    /**
     * Reads the page data from the "data" argument, lists the supported field types and creates
     * the media picker. When the fragment is recreated, field, image, date and dependant state
     * come back from the "savedValues" bundle entry; otherwise empty value and image maps are
     * created. onViewCreated may still replace all of this with the listener's stored page state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            responseData = (ApplicationResponseData) getArguments().getSerializable("data");
        }

        supportedTypes.add("text");
        supportedTypes.add("bigtext");
        supportedTypes.add("information");
        supportedTypes.add("image");
        supportedTypes.add("date");
        supportedTypes.add("dateTime");
        supportedTypes.add("spinner");
        supportedTypes.add("radio");
        supportedTypes.add("checkbox");
        supportedTypes.add("equation");
        supportedTypes.add("searchable");
        supportedTypes.add("dsl.plan");
        supportedTypes.add("image.list");
        supportedTypes.add("calculation");
        supportedTypes.add("label");
        supportedTypes.add("weblink");
        supportedTypes.add("toggle");
        FragmentHost host = new FragmentHost(this);
        // Both callbacks cast the host activity to LocationActivity, so the fragment must be
        // hosted by one whenever media is loading.
        MediaPicker.LoadingListener loadingListener = new MediaPicker.LoadingListener() {
            @Override
            public void onLoadingStarted() {
                if (getActivity() != null) {
                    ((LocationActivity) getActivity()).showLoader();
                }
            }

            @Override
            public void onLoadingDone() {
                if (getActivity() != null) {
                    ((LocationActivity) getActivity()).hideLoader();
                }
            }
        };
        // onAttach runs before onCreate in the fragment lifecycle, so getActivity is normally
        // already set when the picker is given the activity here.
        mediaHelper = new MediaPicker(savedInstanceState, host, this, null, loadingListener, null);
        if (getActivity() != null)
            mediaHelper.activity = getActivity();
        if (savedInstanceState != null) {

            // The saved page state replaces the value, deleted-image, image, dependant and date
            // state together, keeping them consistent with each other.
            if (savedInstanceState.containsKey("savedValues")) {
                MultiPageApplicationFragment.SavedPageState saved = (MultiPageApplicationFragment.SavedPageState) savedInstanceState.getSerializable("savedValues");
                fieldValues = saved.values;
                deletedImages = saved.deletedImages;
                imageValues = saved.images;
                receivedDependants = saved.receivedDependants;
                dateValues = saved.dateTime;
            }
            // Restores the request built by the last submit click, which a later result with code
            // 1 in onActivityResult fills in and submits again.
            if (savedInstanceState.getSerializable("appRequest") != null) {
                submissionRequest = (ApplicationSubmissionRequest) savedInstanceState.getSerializable("appRequest");
            }

            if (savedInstanceState.containsKey("mClickedViewId")) {
                clickedViewId = savedInstanceState.getString("mClickedViewId");
            }

        } else {
            fieldValues = new HashMap<>();
            imageValues = new HashMap<>();
        }
    }

    /**
     * The parent fragment takes precedence over the activity as listener. If neither implements
     * FormInteractionListener, attaching fails at once with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof FormInteractionListener) {
            listener = (FormInteractionListener) getParentFragment();

        } else if (context instanceof FormInteractionListener) {
            listener = (FormInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Builds the settings prompt by replacing the * in its template. Request code 322 inserts the
     * camera name. Code 321 inserts media-and-files on Android 11 and newer, or storage before
     * that. Any other code keeps the template unchanged.
     */
    @Override
    public void onMediaEnginePermissions(String[] permissions, int requestCode) {
        String allow = getString(R.string.enable_permission);
        String body = getString(R.string.settings_permission);
        if (requestCode == 322) {
            body = body.replace("*", getString(R.string.camera));
        } else if (requestCode == 321) {
            body = body.replace("*", getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? R.string.media_and_files : R.string.storage));
        }
        RequestFactory.askPermissions(null, this, permissions, requestCode, allow, body);
    }

    /**
     * Adds a picked image to the field named by clickedViewId. The field's position in fields is
     * converted into a child index of fieldsContainer. The path is stored in imageValues only if
     * the file exists. The field's view then gets its info text set to black, its error text
     * hidden, and a new document added to its adapter.
     */
    @Override
    public void onMediaResult(MediaPicker.MediaResult result) {
        ("onMediaResult result = " + result + " current = " + clickedViewId).toString();
        if (imageValues == null) {
            imageValues = new HashMap<>();
        }
        if (clickedViewId != null) {

            if (!result.canceled && !result.failed) {
                boolean isListField = false;
                int ind = 0;
                // isListField becomes true once any image.list field is passed, up to and
                // including the matching one. The loop stops at the field whose id matches.
                for (; ind < fields.size(); ind++) {
                    if ("image.list".equals(fields.get(ind).getType())) {
                        isListField = true;
                    }

                    if (fields.get(ind).getId().equals(clickedViewId)) {
                        break;
                    }
                }
                String imagePath = result.path;
                File file = new File(imagePath);
                // The path is stored even if the field's view cannot be found below, so it is
                // still submitted later.
                if (file.exists()) {
                    if (imageValues.get(clickedViewId) == null) {
                        imageValues.put(clickedViewId, new ArrayList<String>());
                    }
                    imageValues.get(clickedViewId).add(imagePath);
                    // image.list fields are never added to fieldsContainer, so a field listed
                    // after one sits one child earlier. Example: in fields [image.list, text,
                    // image], the image at position 2 maps to child 1.
                    ind = isListField ? ind - 1 : ind;
                    imageValues.toString();
                    View child = fieldsContainer.getChildAt(ind);
                    if (child != null) {
                        RecyclerView recyclerView = child.findViewById(R.id.recycler);
                        TextView textView = child.findViewById(R.id.textinfo);
                        textView.setTextColor(getResources().getColor(R.color.black));

                        child.findViewById(R.id.errortext).setVisibility(View.GONE);

                        DocumentAdapter adapter = (DocumentAdapter) recyclerView.getAdapter();
                        BaseDocument document = new ResponseImageField.Image();
                        document.setUrl(imagePath);
                        adapter.addDocument(document);
                    }

                }
            } else {
                // A cancel returns before clickedViewId is cleared, so the same field stays the
                // target of the next result. A failure shows the exception's message as a toast
                // and then falls through to the clear.
                if (result.canceled)
                    return;
                if (result.failed) {
                    Toast.makeText(getContext(), result.exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        clickedViewId = null;
    }


    /**
     * Asks the session for a balance refresh and tells the listener the data changed, passing
     * null. listener is null after onDetach, so this must run while the fragment is attached.
     */
    @Override
    public void onDismiss() {
        Session.instance.requestBalanceRefresh();
        listener.onDataUpdated(null);
    }

    /**
     * The media picker sees the result first. Its flags then decide which flag the session
     * records, whatever the request code was: the camera flag if camera permission was denied,
     * otherwise the storage flag. If the picker did not handle it, code 2 with a granted
     * permission opens the contact picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = mediaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mediaHelper.cameraPermissionDenied) {
            Session.instance.setCameraAsked(mediaHelper.permissionBlocked);
        } else {
            Session.instance.setStorageAsked(mediaHelper.permissionBlocked);
        }
        if (handled)
            return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                getContactsList();
            }
        }
    }

    /**
     * Codes 21 and 22 relaunch camera capture or media picking with code 12 when the permission is
     * now granted (0 is PackageManager.PERMISSION_GRANTED), and reset the session's matching flag.
     * The result still goes on to the media picker afterwards. If the picker does not take it,
     * code 3 writes a picked contact's number into a field, and code 1 completes and resends
     * submissionRequest.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 21) && (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == 0)) {
            Session.instance.setCameraAsked(false);
            mediaHelper.captureMedia(12);
        } else if ((requestCode == 22) && (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0)) {
            Session.instance.setStorageAsked(false);
            mediaHelper.pickMedia(12);
        }
        if (mediaHelper.onActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Reads the NUMBER column of the cursor's first row. Exceptions are caught and
                    // only logged, after which clickedViewId is still cleared below. A field
                    // without a view instead returns early and leaves clickedViewId set.
                    Uri contactUri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                    String phone;
                    try {
                        cursor.moveToFirst();
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        phone = cursor.getString(column);
                    } finally {
                        cursor.close();
                    }
                    // Uses the same image.list shift as onMediaResult to map the clicked field to
                    // its child view.
                    int ind = 0;
                    boolean isListField = false;
                    for (; ind < fields.size(); ind++) {
                        if ("image.list".equals(fields.get(ind).getType())) {
                            isListField = true;
                        }
                        if (fields.get(ind).getId().equals(clickedViewId)) {
                            break;
                        }
                    }
                    ind = isListField ? ind - 1 : ind;
                    contactPhone = phone;
                    View child = fieldsContainer.getChildAt(ind);
                    ("setPhone v = " + child).toString();
                    if (child == null) {
                        return;
                    }
                    // Assumes the clicked field's view has an input. Focus is requested before the
                    // text is set, and the cursor is placed after the number. contactPhone carries
                    // the number only across these lines and is then reset.
                    EditText phoneEdit = child.findViewById(R.id.input);
                    phoneEdit.requestFocus();
                    phoneEdit.setText(contactPhone);
                    phoneEdit.setSelection(contactPhone.length());
                    contactPhone = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            clickedViewId = null;
        } else if (requestCode == 1) {
            // Absent extras read as -1. submissionRequest must already exist from an earlier
            // submit click. A card id of -1 sets external payment on the request. Fetching the
            // price is turned off and the returned price stored before submitApplication runs
            // again.
            if (data == null) {
                return;
            }
            String urlDataId;
            long price = data.getLongExtra("price", -1L);
            long creditCardId = data.getLongExtra("cardId", -1L);
            if (creditCardId == -1) {
                submissionRequest.setExternalPayment(true);
            }
            submissionRequest.setFetchPrice(false);
            submissionRequest.setPrice(price);
            submissionRequest.setCreditCardId(creditCardId);
            urlDataId = data.getStringExtra("id");
            if (urlDataId != null) {
                submissionRequest.setUrlDataId(urlDataId);
            }
            submitApplication();
        }
    }

    /**
     * Opens the system phone-number picker, whose result arrives in onActivityResult with code 3.
     * If starting it throws, for example because no app can handle the intent, a dialog with a
     * single OK button is shown instead.
     */
    public final void getContactsList() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, 3);
        } catch (Exception ex) {
            UiUtils.showConfirmDialog("", getString(R.string.error_opening_contacts), "", getString(R.string.ok), getContext(), new UiUtils.ConfirmListener() {
                @Override
                public void onClick(boolean yes) {
                }
            });
            ex.printStackTrace();
        }
    }

    /**
     * Writes the same keys onCreate reads back. "appRequest" and "mClickedViewId" are written only
     * when set; "savedValues" is always written, with the current maps and the deleted-image list.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaHelper != null)
            mediaHelper.saveState(outState);
        if (submissionRequest != null) {
            outState.putSerializable("appRequest", submissionRequest);
        }
        if (clickedViewId != null) {

            outState.putSerializable("mClickedViewId", clickedViewId);
        }

        MultiPageApplicationFragment.SavedPageState savedPageState = new MultiPageApplicationFragment.SavedPageState();
        savedPageState.values = fieldValues;
        savedPageState.deletedImages = deletedImages;
        savedPageState.images = imageValues;
        savedPageState.receivedDependants = receivedDependants;
        savedPageState.dateTime = dateValues;
        outState.putSerializable("savedValues", savedPageState);

    }

    /**
     * Finds the views and takes the item from the listener. It sets the page index from the first
     * field's page number, then asks the listener for that page's saved state, which replaces the
     * restored maps when present. Fields are parsed and built only while the container is empty,
     * so a container that already has children is left as it is.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fieldsContainer = view.findViewById(R.id.llfields);
        submitButton = view.findViewById(R.id.right);
        progressBar = view.findViewById(R.id.progress);
        imageListContainer = view.findViewById(R.id.imagelist);
        imagesScroll = view.findViewById(R.id.images);
        item = listener.getItem();
        // A page without fields keeps whatever page index responseData already holds.
        if (responseData.getFields() != null && !responseData.getFields().isEmpty()) {
            responseData.setPageIndex(((ApplicationFieldResponse) responseData.getFields().get(0)).getPageNumber());
        }
        MultiPageApplicationFragment.SavedPageState pageState = listener.getPageState(responseData.getPageIndex());

        if (pageState != null) {
            fieldValues = pageState.values;
            deletedImages = pageState.deletedImages != null ? pageState.deletedImages : new ArrayList<String>();
            imageValues = pageState.images != null ? pageState.images : new HashMap<String, List<String>>();
            dateValues = pageState.dateTime != null ? pageState.dateTime : new HashMap<String, TimeEntry>();
            receivedDependants = pageState.receivedDependants != null ? pageState.receivedDependants : new HashMap<String, Object>();
        }
        // A page state whose values map is null leaves fieldValues null, so it is recreated here
        // before any field uses it.
        if (fieldValues == null) {
            fieldValues = new HashMap<>();
        }

        // The progress bar stays visible until the build's final step shows the submit button and
        // hides it.
        if (fieldsContainer.getChildCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            item.getLabel();
            // A page coming back from the back stack gets a new view: its fields are listed afresh.
            fields.clear();
            for (int i = 0; i < responseData.getFields().size(); i++) {
                final ApplicationFieldResponse field = (ApplicationFieldResponse) responseData.getFields().get(i);
                // Only fields with data get fresh Dependency and FieldExtraData objects. A field
                // without data keeps whatever objects it already had.
                if (field.hasData()) {
                    field.getId();
                    field.getTitle();
                    field.setDependency(new ApplicationFieldResponse.Dependency());
                    field.setExtraData(new ApplicationFieldResponse.FieldExtraData());
                    field.getDependency().setDependenciesId(new ArrayList<Long>());
                    try {
                        // Every key is optional. Absent numbers read as 0 through optInt and
                        // optLong, an absent prompt reads as an empty string, and keys read with a
                        // null default stay null. spanCount defaults to 1. A JSONException stops
                        // parsing partway, keeping only the settings applied before it.
                        JSONObject data = new JSONObject(field.getData());
                        if (data.has("dependencyDelay")) {
                            Long delay = data.optLong("dependencyDelay");
                            field.getDependency().setDelay(delay);
                        }
                        if (data.has("dependencyButtonValue")) {
                            String buttonValue = data.optString("dependencyButtonValue");
                            field.getDependency().setButton(buttonValue);
                        }
                        JSONArray dependenciesId = data.optJSONArray("dependencies");
                        if (dependenciesId != null) {
                            // Dependency ids may arrive as numbers or as numeric strings. Each one
                            // is turned into text and parsed as a Long, so 42 and "42" both give
                            // 42L.
                            for (int j = 0; j < dependenciesId.length(); j++) {
                                String idToAdd = String.valueOf(dependenciesId.get(j));
                                field.getDependency().getDependenciesId().add(Long.valueOf(idToAdd));
                            }
                        }

                        // Lists the values of the controlling field that make this field visible.
                        // The list is created only when the key is present.
                        JSONArray visibleOnFieldValues = data.optJSONArray("visibleOnFieldValues");
                        if (visibleOnFieldValues != null) {
                            field.getExtraData().setVisibleOnFieldValues(new ArrayList<String>());
                            for (int j = 0; j < visibleOnFieldValues.length(); j++) {
                                String idToAdd = String.valueOf(visibleOnFieldValues.get(j));
                                field.getExtraData().getVisibleOnFieldValues().add(idToAdd);
                            }
                        }

                        String style = data.optString("style", null);
                        String visibleOnFieldId = data.optString("visibleOnFieldId", null);
                        String format = data.optString("format", null);
                        String inputType = data.optString("input_type", null);
                        String pattern = data.optString("pattern", null);
                        String formatReplace = data.optString("formatReplace", null);
                        String titleAlignment = data.optString("titleAlignment", null);
                        String valueAlignment = data.optString("valueAlignment", null);
                        boolean showPhoneIcon = data.optBoolean("showPhoneIcon", false);
                        boolean retrieveSavedContact = data.optBoolean("retrieveSavedContact", false);

                        String prompt = data.optString("prompt");

                        if (data.has("minDate")) {
                            field.getExtraData().setMinDate(data.optLong("minDate"));
                        }
                        if (data.has("maxDate")) {
                            field.getExtraData().setMaxDate(data.optLong("maxDate"));
                        }

                        // maxchar, minchar, max and min fall back to 0 when absent, so 0 is also
                        // how an unset limit appears to whoever reads them.
                        int maxLength = data.optInt("maxchar");
                        int minLength = data.optInt("minchar");
                        long max = data.optLong("max");
                        long min = data.optLong("min");
                        String wrongInputHint = data.optString("wrongInputHint", null);
                        String hint = data.optString("hint", null);
                        String value = data.optString("value", null);
                        String color = data.optString("color", null);
                        int spanCount = data.optInt("spanCount", 1);

                        field.getExtraData().setStyle(style);
                        field.getExtraData().setVisibleOnFieldId(visibleOnFieldId);
                        field.getExtraData().setFormat(format);
                        field.getExtraData().setInputType(inputType);
                        field.getExtraData().setPattern(pattern);
                        field.getExtraData().setFormatReplace(formatReplace);
                        field.getExtraData().setTitleAlignment(titleAlignment);
                        field.getExtraData().setValueAlignment(valueAlignment);
                        field.getExtraData().setShowPhoneIcon(showPhoneIcon);
                        field.getExtraData().setRetrieveSavedContact(retrieveSavedContact);

                        field.getExtraData().setPrompt(prompt);
                        field.getExtraData().setMaxLength(maxLength);
                        field.getExtraData().setMinLength(minLength);
                        field.getExtraData().setMax(max);
                        field.getExtraData().setMin(min);
                        field.getExtraData().setWrongInputHint(wrongInputHint);
                        field.getExtraData().setHint(hint);
                        field.getExtraData().setValue(value);
                        field.getExtraData().setColor(color);
                        field.getExtraData().setSpanCount(spanCount);

                        ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();
                        // The "objects" array supplies the options. Each entry's value becomes the
                        // item id and its text becomes the shown label. A field without the array
                        // gets an empty list.
                        JSONArray data2 = data.optJSONArray("objects");
                        if (data2 != null) {
                            for (int j = 0; j < data2.length(); j++) {
                                JSONObject item = data2.getJSONObject(j);
                                String value7 = item.optString("value");
                                String text = item.optString("text");
                                SpinnerItem spinnerItem = new SpinnerItem();
                                spinnerItem.id = value7;
                                spinnerItem.text = text;
                                spinnerItems.add(spinnerItem);
                            }
                        }

                        field.getExtraData().setItems(spinnerItems);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                // Hidden fields go to hiddenFields, any other type not in supportedTypes is
                // dropped, and the rest are kept in server order until buildFields sorts them.
                if (!supportedTypes.contains(field.getType())) {
                    if ("hidden".equals(field.getType())) {
                        hiddenFields.put(field.getId(), field);
                    }
                } else {
                    fields.add(field);
                }
            }
            ("prepare hiddenFields = " + hiddenFields).toString();
            buildFields();
        }
    }

    /**
     * Enables the dependency button inside the view of the field with the given id, or dims it to
     * 20% opacity when disabled. Does nothing if the field has no view or the view has no submit
     * button.
     */
    public static void setSubmitButtonState(ApplicationFormFragment fragment, String fieldToComputeId, boolean isEnabled) {
        View view = fragment.findFieldView(fieldToComputeId);
        ("changeButtonState child = " + view).toString();
        if (view != null) {
            Object viewTag = view.getTag();
            if (viewTag instanceof ApplicationFieldResponse) {
                ApplicationFieldResponse field = (ApplicationFieldResponse) viewTag;
                if (field.getId().equals(fieldToComputeId)) {
                    TextView dependencyButton = view.findViewById(R.id.submit);
                    if (dependencyButton != null) {
                        dependencyButton.setEnabled(isEnabled);
                        if (isEnabled) {
                            dependencyButton.setAlpha(1f);
                        } else {
                            dependencyButton.setAlpha(0.2f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes every calculation field from the current fieldValues. It returns at once while
     * the container holds fewer children than there are fields. For each calculation,
     * TemplateResolver fills the equation from the field's data with the stored values.
     * ExpressionEvaluator then evaluates it, and the formatted result is both shown and stored as
     * the field's value.
     */
    public static void updateCalculations(ApplicationFormFragment fragment) {
        if (fragment.fieldsContainer.getChildCount() < fragment.fields.size()) {
            return;
        }

        boolean isListField = false;
        for (int ind = 0; ind < fragment.fields.size(); ind++) {
            ApplicationFieldResponse field = (ApplicationFieldResponse) fragment.fields.get(ind);
            if ("image.list".equals(field.getType())) {
                isListField = true;
            }
            if ("calculation".equals(field.getType())) {
                // Skips a calculation whose child position, after the image.list shift, lies past
                // the end of the container.
                if (fragment.fieldsContainer.getChildCount() <= (isListField ? ind - 1 : ind)) {
                    continue;
                }
                RelativeLayout calculationView = (RelativeLayout) fragment.fieldsContainer.getChildAt(isListField ? ind - 1 : ind).findViewById(R.id.parentrl);
                fragment.setFieldErrorState(calculationView, field, false);
                TextView inputView = calculationView.findViewById(R.id.input);
                if (field.hasData()) {
                    String format = null;
                    TemplateResolver templateResolver = null;
                    try {
                        format = new JSONObject(field.getData()).optString("format");
                        JSONObject data = new JSONObject(field.getData());
                        templateResolver = new TemplateResolver(data);
                        String equationTxt = null;
                        try {
                            equationTxt = data.getString("equation");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // Thousands separators are stripped from every value before substitution,
                        // so 1,250 becomes 1250 and the evaluator receives plain numbers.
                        HashMap<String, String> map = new HashMap<>();
                        for (Object valueObject : fragment.fieldValues.entrySet()) {
                            Map.Entry<String, String> valueField = (Map.Entry<String, String>) valueObject;
                            map.put(valueField.getKey(), valueField.getValue().replace(",", ""));
                        }

                        String calculated = templateResolver.resolve(equationTxt, map);
                        // A result is shown only when the resolver reports no error. The stored
                        // value is the displayed, formatted text, so a calculation that uses this
                        // field later sees it with its commas removed, as above.
                        if (calculated != null && !templateResolver.hasError()) {
                            String res = null;
                            ExpressionEvaluator expressionEvaluator = new ExpressionEvaluator(calculated);
                            int[] path = expressionEvaluator.findParenthesesBounds(calculated);
                            double result = expressionEvaluator.evaluate(calculated, path);
                            if (format == null) {
                                res = "" + result;
                            } else {
                                res = UiUtils.formatNumberWithPattern(Double.valueOf(result), format);
                            }
                            inputView.setText(res);
                            fragment.fieldValues.put(field.getId(), inputView.getText().toString());
                        } else if (calculated.contains("NA")) {
                            // When the resolver fails and its output contains NA, the field shows
                            // N/A. The finally block still replaces that with the resolver's error
                            // text whenever one is set.
                            inputView.setText("N/A");
                        }
                    } catch (Exception e) {
                        // Any exception clears the shown text but leaves the previous fieldValues
                        // entry in place.
                        inputView.setText("");
                        e.printStackTrace();
                    } finally {
                        // the resolver's error message replaces whatever was shown
                        if (templateResolver != null && templateResolver.hasError()) {
                            inputView.setText(templateResolver.error);
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats the fragment as usable whenever it is hosted by GeneralTypeActivity, whatever its
     * state. Otherwise it must be added and neither detached nor being removed.
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        if (fragment.getActivity() instanceof GeneralTypeActivity) {
            return true;
        }
        return !fragment.isDetached() && !fragment.isRemoving() && fragment.isAdded();
    }

    /**
     * Handles each field that has dependency button text and a list of fields it depends on. The
     * submit button inside each of those source fields' views is shown with that text and wired to
     * an ApplicationFieldClickListener. The button starts disabled and dimmed while its source
     * field has no stored value. A source named by several fields ends up with the text and
     * listener of the last one in container order.
     */
    public final void bindDependencyButtons() {
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            View child = fieldsContainer.getChildAt(i);
            ApplicationFieldResponse loadedField = (ApplicationFieldResponse) child.getTag();
            if (loadedField != null && loadedField.getDependency() != null && !loadedField.getDependency().getButton().isEmpty() && !loadedField.getDependency().getDependenciesId().isEmpty()) {
                ArrayList<Long> dependentFieldsIds = loadedField.getDependency().getDependenciesId();
                String dependencyInfo = loadedField.getDependency().getButton();
                for (int j = 0; j < dependentFieldsIds.size(); j++) {
                    View dependentView = findFieldView(String.valueOf(dependentFieldsIds.get(j)));
                    if (dependentView != null) {
                        Object dependentViewTag = dependentView.getTag();
                        TextView dependencyButton = dependentView.findViewById(R.id.submit);
                        if (dependencyButton != null && dependentViewTag != null) {
                            // The dependent view's own tag gives the field id checked here, which
                            // matches the id looked up above, since findFieldView matches on that
                            // tag.
                            if (fieldValues.get(((ApplicationFieldResponse) dependentViewTag).getId()) == null) {
                                dependencyButton.setEnabled(false);
                                dependencyButton.setAlpha(0.2f);
                            }
                            dependencyButton.setVisibility(View.VISIBLE);
                            dependencyButton.setText(dependencyInfo);
                            dependencyButton.setOnClickListener(new ApplicationFieldClickListener(this, dependencyButton, dependentView));
                        }
                    }
                }

            }
        }
    }

    public final void clearFieldsFocus() {
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            fieldsContainer.getChildAt(i).clearFocus();
        }
    }

    /**
     * Searches the container's children linearly by the id of the field kept in each child's tag.
     * It returns the first match, or null when the field has no view: not yet inflated, an
     * image.list field, or a hidden field.
     */
    public final View findFieldView(String id) {
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            View child = fieldsContainer.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof ApplicationFieldResponse && ((ApplicationFieldResponse) tag).getId().equals(id)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Moves focus from the child at index to the next child, skipping labels by recursion; index
     * is a child position, not a position in fields. The keyboard is hidden unless the next field
     * is text. With openPicker, an enabled spinner that is not loading or an enabled date field
     * opens its picker. An enabled text field gets focus and the keyboard after 20 ms, and an
     * image field always triggers its add button. Past the last child, the keyboard is hidden.
     */
    public final void focusNextField(int index, View view, boolean openPicker) {
        clearFieldsFocus();
        int nextIndex = index + 1;
        View next = fieldsContainer.getChildAt(nextIndex);
        if (next != null) {
            ApplicationFieldResponse nextField = (ApplicationFieldResponse) next.getTag();
            if (nextField.getType().equals("label")) {
                focusNextField(nextIndex, view, openPicker);
                return;
            }
            next.requestFocus();
            if (!"text".equals(nextField.getType())) {
                UiUtils.hideKeyboardForView(view.getContext(), view);
            }
            String type = nextField.getType();
            switch (type) {
                case "spinner":
                    if (openPicker) {
                        TextView spinner = next.findViewById(R.id.custom_spinner);
                        // A visible progress indicator means a dependency refresh is still running
                        // for this spinner, so its popup is not opened.
                        if (spinner.isEnabled() && next.findViewById(R.id.progress).getVisibility() != View.VISIBLE) {
                            spinner.performClick();
                        }
                    }
                    break;
                case "date":
                case "dateTime":
                    if (openPicker) {
                        TextView date = next.findViewById(R.id.date);
                        if (date.isEnabled()) {
                            date.performClick();
                        }
                    }
                    break;
                case "text": {
                    final EditText input = next.findViewById(R.id.input);
                    if (input.isEnabled()) {
                        input.requestFocus();
                        input.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UiUtils.showKeyboard(input.getContext(), input);
                            }
                        }, 20L);
                    }
                    break;
                }
                case "image":
                    next.findViewById(R.id.add).performClick();
                    break;
                default:
                    break;
            }
        } else {
            UiUtils.hideKeyboardForView(view.getContext(), view);
        }
    }

    /**
     * Shows or hides every field that names a controlling field in visibleOnFieldId. The
     * controller's current value must be one of the field's visibleOnFieldValues for the field to
     * show. Otherwise the field is reset to its default, hidden, and its received dependants and
     * picked images are dropped. A field whose controller has no view keeps its visibility.
     */
    public final void applyVisibility() {
        if (fieldValues == null) {
            fieldValues = new HashMap<>();
        }
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            View child = fieldsContainer.getChildAt(i);
            ApplicationFieldResponse loadedField = (ApplicationFieldResponse) child.getTag();
            if (loadedField == null
                    || loadedField.getExtraData() == null
                    || loadedField.getExtraData().getVisibleOnFieldId() == null) {
                continue;
            }

            for (int j = 0; j < fieldsContainer.getChildCount(); j++) {
                View dependentFieldView = fieldsContainer.getChildAt(j);
                ApplicationFieldResponse appField = (ApplicationFieldResponse) dependentFieldView.getTag();
                if (appField == null
                        || appField.getId().equals(loadedField.getId())
                        || !loadedField.getExtraData().getVisibleOnFieldId().equals(appField.getId())) {
                    continue;
                }

                String dependentValue = null;
                // Text is lowercased before the comparison below, so a text controller matches
                // only lowercase entries: typing Yes matches yes but not Yes.
                if (appField.getType().equals("text")) {
                    EditText input = dependentFieldView.findViewById(R.id.input);
                    dependentValue = input.getText().toString().toLowerCase();
                } else {
                    if (fieldValues != null) {
                        dependentValue = fieldValues.get(appField.getId());
                    }
                }

                // Finding the value shows the field and stops the search. The reset below never
                // runs for a visible field.
                if (dependentValue != null && loadedField.getExtraData().getVisibleOnFieldValues().contains(dependentValue)) {
                    child.setVisibility(View.VISIBLE);
                    break;
                }

                // The hidden field's own entry is dropped first. Radio, checkbox and spinner
                // fields then put their server value back, so the stored value returns to the
                // default rather than staying empty.
                fieldValues.remove(loadedField.getId());

                String prevValue = loadedField.getValue();
                switch (loadedField.getType()) {
                    case "text":
                        EditText input = child.findViewById(R.id.input);
                        // Text fields are reset to the "value" key from their data, not to the
                        // field value that the other types use.
                        input.setText(loadedField.getExtraData().getValue());
                        break;
                    // Moves the adapter's selection to the item whose id equals the server value.
                    // The selection becomes -1 when nothing matches or there is no value.
                    case "radio":
                        if (prevValue != null && !prevValue.isEmpty()) {
                            fieldValues.put(loadedField.getId(), prevValue);
                        }

                        if (((RecyclerView) child.findViewById(R.id.recycler)).getAdapter() != null) {
                            RadioListAdapter adapter = (RadioListAdapter) ((RecyclerView) child.findViewById(R.id.recycler)).getAdapter();
                            ArrayList<SpinnerItem> items = adapter.items;
                            int ind = -1;
                            if (prevValue != null) {
                                for (int k = 0; k < items.size(); k++) {
                                    if (items.get(k).id.equals(prevValue)) {
                                        ind = k;
                                        break;
                                    }
                                }
                            }
                            adapter.selectedIndex = ind;
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case "checkbox":
                        // Parses the server value such as ["a","c"]: the brackets are removed, the
                        // text splits on commas into quoted ids, and each item is checked exactly
                        // when its quoted id is in that list. With items a, b and c, a and c end
                        // up checked and b unchecked, and ["a","c"] is stored back. With no server
                        // value, the items keep their current checks and nothing is stored.
                        if (!"popup".equals(loadedField.getExtraData().getStyle())) {
                            RecyclerView recyclerView = child.findViewById(R.id.recycler);
                            SelectionAdapter selectionAdapter = (SelectionAdapter) recyclerView.getAdapter();
                            ArrayList<SelectionAdapter.SelectableItem> selectableItems = (ArrayList<SelectionAdapter.SelectableItem>) selectionAdapter.items;
                            if (selectableItems == null) {
                                selectableItems = new ArrayList<>();
                            }
                            ArrayList<String> selectedItems = new ArrayList<>();
                            if (prevValue != null && !prevValue.isEmpty()) {
                                String val = prevValue.replace("]", "").replace("[", "");
                                ArrayList<String> prevSelectedItems = new ArrayList<>(Arrays.asList(val.split(",")));
                                prevSelectedItems.toString();
                                for (int k = 0; k < selectableItems.size(); k++) {
                                    String id = selectableItems.get(k).id;
                                    if (prevSelectedItems.contains("\"" + selectableItems.get(k).id + "\"")) {
                                        selectedItems.add(selectableItems.get(k).id);
                                        selectableItems.get(k).checked = true;
                                    } else {
                                        selectableItems.get(k).checked = false;
                                    }
                                }
                            }
                            selectedItems.toString();
                            if (!selectedItems.isEmpty()) {

                                StringBuilder stringBuilder = new StringBuilder();
                                for (int k = 0; k < selectedItems.size(); k++) {
                                    stringBuilder.append("\"").append(selectedItems.get(k)).append("\"");
                                    if (k < selectedItems.size() - 1) {
                                        stringBuilder.append(",");
                                    }
                                }

                                fieldValues.put(loadedField.getId(), "[" + stringBuilder.toString() + "]");
                                stringBuilder.toString();

                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            // Popup-style checkboxes keep their items in the selector's tag. After
                            // the same matching, the selector shows the checked labels joined by a
                            // comma and a space, so labels A and C show as A, C.
                            TextView selector = child.findViewById(R.id.custom_spinner);
                            ArrayList<SelectionAdapter.SelectableItem> selectableItems = (ArrayList<SelectionAdapter.SelectableItem>) selector.getTag();
                            if (selectableItems == null) {
                                selectableItems = new ArrayList<>();
                            }

                            ArrayList<String> selectedItems = new ArrayList<>();
                            if (prevValue != null && !prevValue.isEmpty()) {
                                String val = prevValue.replace("]", "").replace("[", "");
                                ArrayList<String> prevSelectedItems = new ArrayList<>(Arrays.asList(val.split(",")));
                                prevSelectedItems.toString();
                                for (int k = 0; k < selectableItems.size(); k++) {
                                    String id = selectableItems.get(k).id;
                                    if (prevSelectedItems.contains("\"" + selectableItems.get(k).id + "\"")) {
                                        selectedItems.add(selectableItems.get(k).id);
                                        selectableItems.get(k).checked = true;
                                    } else {
                                        selectableItems.get(k).checked = false;
                                    }
                                }
                            }
                            selectedItems.toString();
                            if (!selectedItems.isEmpty()) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int k = 0; k < selectedItems.size(); k++) {
                                    stringBuilder.append("\"").append(selectedItems.get(k)).append("\"");
                                    if (k < selectedItems.size() - 1) {
                                        stringBuilder.append(",");
                                    }
                                }

                                fieldValues.put(loadedField.getId(), "[" + stringBuilder.toString() + "]");
                                stringBuilder.toString();

                                ArrayList<String> labels = new ArrayList<>();
                                for (int k = 0; k < selectableItems.size(); k++) {
                                    if (selectableItems.get(k).checked) {
                                        labels.add(selectableItems.get(k).label);
                                    }
                                }

                                selector.setText(labels.toString().replace("[", "").replace("]", ""));
                            }
                        }
                        break;
                    case "spinner":
                        // The shown text is the label of the option whose id equals the server
                        // value, or empty when none matches. The value itself is stored even when
                        // no option matches it.
                        String newSpinnerValue = prevValue;
                        String newSpinnerDisplay = "";
                        if (!newSpinnerValue.isEmpty()) {
                            fieldValues.put(loadedField.getId(), newSpinnerValue);

                            for (int k = 0; k < loadedField.getExtraData().getItems().size(); k++) {
                                if (newSpinnerValue.equals(((SpinnerItem) loadedField.getExtraData().getItems().get(k)).id)) {
                                    newSpinnerDisplay = ((SpinnerItem) loadedField.getExtraData().getItems().get(k)).text;
                                    break;
                                }
                            }
                        }
                        TextView itemView = child.findViewById(R.id.custom_spinner);
                        itemView.setText(newSpinnerDisplay);
                        break;
                    case "image":
                        // Removes documents without an id, such as those onMediaResult added from
                        // picked files. Server documents marked deleted are restored and their ids
                        // taken out of deletedImages. k is stepped back after each removal so the
                        // next item is not skipped.
                        RecyclerView recyclerView = child.findViewById(R.id.recycler);
                        if (recyclerView.getAdapter() != null) {
                            DocumentAdapter docAdapter = (DocumentAdapter) recyclerView.getAdapter();
                            ArrayList<BaseDocument> docs = docAdapter.getDocuments();
                            for (int k = 0; k < docs.size(); k++) {
                                if (docs.get(k).getId() == null) {
                                    docs.remove(k);
                                    k--;
                                } else if (docs.get(k).isDeleted()) {
                                    docs.get(k).setDeleted(false);
                                    deletedImages.remove(docs.get(k).getId());
                                }
                            }
                            docAdapter.documents = docs;
                            docAdapter.rebuildVisibleList();
                            docAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "toggle":
                        SwitchCompat toggleView = child.findViewById(R.id.toggle);
                        // The toggle is switched off; its stored value was already removed above.
                        toggleView.setChecked(false);
                        ArrayList toggleItems = (ArrayList) toggleView.getTag();
                        break;
                }
                // Hiding also drops the field's picked images, so a later submit has nothing for
                // it in imageValues.
                child.setVisibility(View.GONE);
                if (imageValues != null) {
                    imageValues.remove(loadedField.getId());
                }

                if (receivedDependants != null) {
                    receivedDependants.remove(loadedField.getId());
                }
                // Only the first view with the controller's id is considered, whether it showed or
                // hid the field.
                break;
            }
        }
    }

    /**
     * Rebuilds the page's views from fields. Each field is inflated off the main thread by
     * AsyncLayoutInflater and prepared by a binder or an inline handler. That handler stores the
     * view at the field's position in views and lowers count. The shared updateViews runnable adds
     * all views in order once count reaches zero, so the page appears in one step. The submit
     * button's click handler is installed here as well.
     */
    public final void buildFields() {

        if (!isFragmentAlive(this)) {
            return;
        }

        // Taken before any inflation starts. Callbacks from this build compare it with
        // requestCounter, so a later buildFields call turns them into no-ops.
        final int requestId = requestCounter.incrementAndGet();
        // showStar is true only when at least one field is optional, so required fields get a star
        // only on pages that mix both kinds. A page of three required fields shows no stars.
        boolean allRequired = true;
        for (int i = 0; i < fields.size(); i++) {
            if (!fields.get(i).isRequired()) {
                allRequired = false;
                break;
            }
        }

        final boolean showStar = !allRequired;
        responseData.setShowStar(showStar);

        // Sorts by ascending index. Collections.sort is stable, so fields with equal indexes keep
        // their server order.
        Collections.sort(fields, new Comparator<ApplicationFieldResponse>() {
            @Override
            public int compare(ApplicationFieldResponse lhs, ApplicationFieldResponse rhs) {
                long lhsIndex = lhs.getIndex();
                long rhsIndex = rhs.getIndex();
                return Long.compare(lhsIndex, rhsIndex);
            }
        });
        fieldsContainer.removeAllViews();
        // Starts at the number of fields, and each field's callback lowers it by one. It reaches
        // zero only after every field has reported.
        final AtomicInteger count = new AtomicInteger(fields.size());

        // One slot per field position, filled as each inflation finishes in any order. Reading
        // them by index restores the sorted order no matter when each callback arrives.
        final View[] views = new View[fields.size()];
        final ViewGroup.LayoutParams[] params = new ViewGroup.LayoutParams[fields.size()];
        final Handler handler = new Handler();
        final Runnable[] updateViews = new Runnable[1];
        updateViews[0] = new Runnable() {
            @Override
            public void run() {
                // Callbacks post this runnable after reporting. Only the run that sees zero for
                // the current build adds the views, and it lowers count to -1 so every later post
                // returns early.
                synchronized (ApplicationFormFragment.this) {
                    if (count.intValue() != 0 || (requestId != requestCounter.intValue())) {
                        return;
                    } else {
                        count.decrementAndGet();
                        submitButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        int added = 0;
                        // Null slots, such as image.list fields, are skipped, which is why
                        // container children can sit one position before their field.
                        for (int i = 0; i < views.length; i++) {
                            if (views[i] == null) {
                                continue;
                            }
                            added++;
                            if (params[i] != null) {
                                fieldsContainer.addView(views[i], params[i]);
                            } else {
                                fieldsContainer.addView(views[i]);
                            }
                        }


                        // Dependency buttons and visibility rules look up other fields by view, so
                        // they run only once every inflated view is in the container.
                        if (fieldsContainer.getChildCount() == added) {
                            bindDependencyButtons();
                            applyVisibility();

                            // When the item is inactive, the submit button and every field are
                            // disabled after being added.
                            if (item != null && !item.isActive()) {
                                UiUtils.disableView(submitButton);
                                UiUtils.disableGroup(fieldsContainer);
                            }
                        }
                    }

                }
            }
        };

        boolean hasImages = false;
        for (int i = 0; i < fields.size(); i++) {

            final int index = i;
            final ApplicationFieldResponse field = fields.get(i);
            // Unless the field keeps changed values, every stored value for it is cleared on each
            // build, so the field starts again from its server default.
            if (!field.isKeepChangedValue()) {
                if (fieldValues != null && fieldValues.containsKey(field.getId())) {
                    fieldValues.remove(field.getId());
                }
                if (dateValues != null && dateValues.containsKey(field.getId())) {
                    dateValues.remove(field.getId());
                }
                if (receivedDependants != null && receivedDependants.containsKey(field.getId())) {
                    receivedDependants.remove(field.getId());
                }
                if (imageValues != null && imageValues.containsKey(field.getId())) {
                    imageValues.remove(field.getId());
                }
            }
            field.getTitle();
            field.getExtraData().isRetrieveSavedContact();
            if (!"hidden".equals(field.getType())) {
                // A new inflater is created for each field; each callback arrives on the main
                // thread, where the view can be filled and stored.
                androidx.asynclayoutinflater.view.AsyncLayoutInflater aq = new androidx.asynclayoutinflater.view.AsyncLayoutInflater(getActivity());
                ViewGroup root = null;
                // Label and weblink fields share one layout. A color in the data is a hex code
                // without the #, so ff0000 is parsed as #ff0000. optString gives an empty string
                // for an absent color, which the isEmpty check skips.
                if ("label".equals(field.getType()) || "weblink".equals(field.getType())) {
                    aq.inflate(R.layout.offer_field_label, root, new InflatedViewHandler(this) {
                        @Override
                        public void onViewInflated(final View view) {
                            TextView tvOfferTitle = view.findViewById(R.id.label);
                            String title = field.getTitle();
                            String color = null;
                            String hyperLink = null;
                            if (field.hasData()) {
                                try {
                                    JSONObject data = new JSONObject(field.getData());
                                    color = data.optString("color");
                                    hyperLink = data.optString("link");
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // A String received from a dependency refresh replaces the field's
                            // title.
                            if (receivedDependants.get(field.getId()) != null && receivedDependants.get(field.getId()) instanceof String) {
                                title = (String) receivedDependants.get(field.getId());
                            }

                            tvOfferTitle.setText(title);
                            if (color != null && !color.isEmpty()) {
                                tvOfferTitle.setTextColor(Color.parseColor("#" + color));
                            }
                            // A weblink's title is underlined, and a tap opens WebViewActivity
                            // with the link stored in the view's tag.
                            if (hyperLink != null && "weblink".equals(field.getType())) {
                                tvOfferTitle.setTag(hyperLink);
                                SpannableString spanString = new SpannableString(title);
                                spanString.setSpan(new UnderlineSpan(), 0, title.length(), 0);
                                tvOfferTitle.setText(spanString);
                                tvOfferTitle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent readerIntent = new Intent(getActivity(), WebViewActivity.class);
                                        readerIntent.putExtra("value", "app");
                                        readerIntent.putExtra("link", (String) view.getTag());
                                        startActivity(readerIntent);
                                    }
                                });
                            }

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            if (UiUtils.containsArabic(title)) {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                            }
                            UiUtils.applyAlignment(field.getExtraData().getValueAlignment(), tvOfferTitle);

                            view.setTag(field);
                            views[index] = view;
                            params[index] = null;
                            count.decrementAndGet();
                            handler.post(updateViews[0]);
                        }
                    });
                } else if ("information".equals(field.getType())) {
                    // The "content" array in the field's data becomes rows showing each entry's
                    // text as label and its value beside it. If the array is absent or empty, the
                    // info area is hidden. A parse error keeps the rows collected before it.
                    aq.inflate(R.layout.view_information, root, new InflatedViewHandler(this) {
                        @Override
                        public void onViewInflated(View view) {
                            LinearLayout linearLayout = view.findViewById(R.id.info);
                            ArrayList<Pair> viewItems = new ArrayList<>();
                            try {
                                JSONArray content = new JSONObject(field.getData()).getJSONArray("content");
                                for (int i = 0; i < content.length(); i++) {
                                    JSONObject item = content.getJSONObject(i);
                                    String value = item.optString("value", "");
                                    String text = item.optString("text", "");
                                    Pair p = new Pair();
                                    p.setText(value);
                                    p.setLabel(text);
                                    viewItems.add(p);
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                            linearLayout.removeAllViewsInLayout();
                            if (!viewItems.isEmpty()) {

                                linearLayout.setVisibility(View.VISIBLE);
                                for (int j = 0; j < viewItems.size(); j++) {
                                    // Rows are inflated synchronously into the already inflated
                                    // view, so they are in place before the view is reported.
                                    View infoView = LayoutInflater.from(getContext()).inflate(R.layout.view_bill_item, linearLayout, false);

                                    TextView textView = infoView.findViewById(R.id.label);
                                    TextView textValue = infoView.findViewById(R.id.value);
                                    textView.setText(viewItems.get(j).getLabel());
                                    textValue.setText(viewItems.get(j).getText());
                                    LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    linearLayout.addView(infoView, layParams);
                                }
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }


                            view.setTag(field);
                            views[index] = view;
                            params[index] = null;
                            count.decrementAndGet();
                            handler.post(updateViews[0]);
                        }
                    });
                } else if ("date".equals(field.getType()) || "dateTime".equals(field.getType())) {
                    // The remaining types are handed to binder classes that receive the same
                    // views, params, count, handler and runnable, so they can take part in the
                    // same step where views are added, as the inline handlers do.
                    DateFieldBinder dateFieldBinder = new DateFieldBinder(this, this, field, showStar, i, views, params, count, handler, updateViews[0]);
                    aq.inflate(R.layout.view_date_time, root, dateFieldBinder);
                } else if ("text".equals(field.getType())) {
                    TextFieldBinder textBinder = new TextFieldBinder(this, this, field, i, showStar, views, params, count, handler, updateViews[0]);
                    aq.inflate(R.layout.offer_field, root, textBinder);
                } else if ("image".equals(field.getType())) {
                    ImageFieldBinder imageFieldBinder = new ImageFieldBinder(this, this, field, showStar, views, i, params, count, handler, updateViews[0]);
                    aq.inflate(R.layout.offer_field_camera, root, imageFieldBinder);
                } else if ("searchable".equals(field.getType())) {
                    SelectFieldBinder fieldBinder = new SelectFieldBinder(this, this, field, showStar, views, i, params, count, handler, updateViews[0]);
                    aq.inflate(R.layout.field_spinner_searchable, root, fieldBinder);
                } else if ("spinner".equals(field.getType())) {
                    TextSpinnerFieldBinder spinner = new TextSpinnerFieldBinder(this, this, field, showStar, i, views, params, count, handler, updateViews[0]);
                    aq.inflate(R.layout.spinner_special_field, root, spinner);
                } else if ("dsl.plan".equals(field.getType())) {
                    SpinnerFieldBinder spinner = new SpinnerFieldBinder(this, this, field, showStar, i, views, params, count, handler, updateViews[0]);
                    aq.inflate(R.layout.spinner_special_field, root, spinner);
                } else if ("checkbox".equals(field.getType())) {
                    // Checkbox fields with the popup style use the spinner layout; all other
                    // checkboxes use the list layout shared with radio fields.
                    int layout = R.layout.radio_field;
                    if (field.getExtraData().getStyle() != null && field.getExtraData().getStyle().equals("popup")) {
                        layout = R.layout.spinner_special_field;
                    }
                    MultiSelectBinder selectBinder = new MultiSelectBinder(this, this, field, showStar, views, i, params, count, handler, updateViews[0]);
                    aq.inflate(layout, root, selectBinder);
                } else if ("radio".equals(field.getType())) {
                    ListFieldBinder radio = new ListFieldBinder(this, this, field, showStar, views, i, params, count, handler, updateViews[0]);
                    aq.inflate(R.layout.radio_field, root, radio);
                } else if ("toggle".equals(field.getType())) {
                    SwitchFieldBinder fieldBinder = new SwitchFieldBinder(this, this, field, showStar, views, i, params, count, handler, updateViews[0]);
                    aq.inflate(R.layout.toggle_field, root, fieldBinder);
                } else if ("equation".equals(field.getType()) || "calculation".equals(field.getType())) {

                    // Shows the field's server value, or its stored value when the field keeps
                    // changed values and a non-empty one is stored. A required field on a page
                    // that shows stars gets the * in front when UiUtils.hasMixedScript reports
                    // true, and after the title otherwise.
                    aq.inflate(R.layout.offer_field_calculator_label, root, new InflatedViewHandler(this) {
                        @Override
                        public void onViewInflated(final View view) {
                            TextView tvOfferTitle = view.findViewById(R.id.offer_title);
                            tvOfferTitle.setVisibility(View.VISIBLE);
                            String equation = field.getValue();
                            int color = getResources().getColor(R.color.vgrey_dark);
                            if (field.getExtraData().getColor() != null) {
                                color = Color.parseColor("#" + field.getExtraData().getColor());
                            }
                            final TextView inputView = view.findViewById(R.id.input);
                            String editText = equation;
                            if (fieldValues != null && fieldValues.get(field.getId()) != null && !fieldValues.get(field.getId()).isEmpty() && field.isKeepChangedValue())
                                editText = fieldValues.get(field.getId());

                            inputView.setText(editText);

                            String label = field.getTitle();
                            if (field.isRequired() && showStar) {
                                if (UiUtils.hasMixedScript(field.getTitle())) {
                                    label = "* " + label;
                                } else {
                                    label = label + " *";
                                }
                            }
                            tvOfferTitle.setTextColor(color);
                            tvOfferTitle.setText(label);

                            view.setTag(field);
                            views[index] = view;
                            params[index] = null;
                            count.decrementAndGet();
                            handler.post(updateViews[0]);
                        }
                    });
                } else if ("image.list".equals(field.getType())) {
                    final ArrayList<ImageItem> imageItems = new ArrayList<>();


                    // image.list reports at once with a null view, so it never appears in
                    // fieldsContainer. The methods here that map field positions to children
                    // subtract one for the fields after it.
                    views[i] = null;
                    params[i] = null;
                    count.decrementAndGet();
                    handler.post(updateViews[0]);
                    if (field.hasData()) {
                        try {
                            // Each object's value is what gets stored and submitted. Its text is
                            // the image URL loaded into the thumbnail by the Glide library.
                            JSONArray array = new JSONObject(field.getData()).getJSONArray("objects");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject imageItem = array.getJSONObject(j);
                                String value = imageItem.getString("value");
                                String url = imageItem.getString("text");
                                ImageItem item = new ImageItem();
                                item.value = value;
                                item.label = url;
                                imageItems.add(item);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        hasImages = true;
                    }

                    // With nothing stored yet, the first image is selected by default.
                    if (fieldValues.get(field.getId()) == null) {
                        fieldValues.put(field.getId(), imageItems.get(0).value);
                    }
                    for (final ImageItem item : imageItems) {

                        // Thumbnails are inflated synchronously and added straight to
                        // imageListContainer, outside the view-counting step used for the other
                        // fields.
                        final View view = getActivity().getLayoutInflater().inflate(R.layout.view_image, null);
                        view.setTag(item);
                        ImageView imageView = view.findViewById(R.id.imageitem);
                        com.bumptech.glide.Glide.with(imageView.getContext()).load(item.label).into(imageView);
                        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        imageListContainer.addView(view);
                        // A tap stores the thumbnail's value and highlights only that view: every
                        // background is cleared, then the tapped view gets the shadow drawable.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ImageItem clickedItem = (ImageItem) view.getTag();
                                fieldValues.put(field.getId(), clickedItem.value);
                                for (int i = 0; i < imageListContainer.getChildCount(); i++) {

                                    imageListContainer.getChildAt(i).setBackgroundDrawable(null);

                                    if (fieldValues.get(field.getId()).equals(clickedItem.value))
                                        view.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.shadow));
                                }
                            }
                        });
                        if (fieldValues.get(field.getId()) != null && fieldValues.get(field.getId()).equals(item.value)) {

                            view.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.shadow));
                        }
                    }
                }

                // hasImages is never reset inside the loop. Once any image.list field with data
                // has been seen, the image strip stays visible.
                if (!hasImages) {
                    imagesScroll.setVisibility(View.GONE);
                } else {
                    imagesScroll.setVisibility(View.VISIBLE);
                }
                boolean isPending = getParentFragment() instanceof MultiPageApplicationFragment && ((MultiPageApplicationFragment) getParentFragment()).pending;
            }
        }
        focusFirstField();
        submitButton.setText(responseData.getSubmit());

        // Validates each field in order, marks the ones that are absent or malformed, and builds
        // one submission per field. It also fills the listener's shared map keyed by field
        // identifier, which submitApplication uses to fill confirmation placeholders. The request
        // is sent only when nothing is absent or wrong and the location check passes.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldValues == null) {
                    fieldValues = new HashMap<>();
                }
                if (imageValues == null) {
                    imageValues = new HashMap<>();
                }

                // Blocks a second click during validation. The flag is reset before any toast or
                // send, so a later click can try again.
                if (submitting) {
                    return;
                }
                submitting = true;
                // Hides the keyboard of whichever view has focus, so error marks and toasts are
                // not covered.
                View focusedView = getActivity().getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(),
                            0);
                }
                ArrayList<ApplicationFieldSubmissionRequest> applicationFieldSubmissions = new ArrayList<>();
                ApplicationFieldSubmissionRequest submission;
                boolean listFieldHasImages = false;
                boolean wrongEntries = false;
                boolean missingFields = false;
                for (int i = 0; i < fields.size(); i++) {
                    ApplicationFieldResponse field = (ApplicationFieldResponse) fields.get(i);
                    // Each field's old entry in the shared map is removed first, so a field that
                    // is now hidden or invalid leaves no stale value behind.
                    listener.getFieldValues().remove(field.getIdentifier());
                    // listFieldHasImages is set after an image.list field is processed, so later
                    // fields use the child one position earlier. Hidden (GONE) views are skipped
                    // with no submission at all, except image.list, which has no view to check.
                    int childInd = listFieldHasImages ? i - 1 : i;
                    if (!"image.list".equals(field.getType()) && fieldsContainer.getChildAt(childInd).getVisibility() == View.GONE) {
                        continue;
                    }
                    submission = new ApplicationFieldSubmissionRequest();
                    if (supportedTypes.contains(field.getType())) {
                        submission.setFieldId(field.getId());

                        // Reads as (not label and not weblink) or not required. Every field takes
                        // the first branch except required labels and weblinks, which submit their
                        // title.
                        if (!"label".equals(field.getType()) && !"weblink".equals(field.getType()) || !field.isRequired()) {
                            if ("information".equals(field.getType()) && field.isRequired()) {
                                submission.setStringValue(field.getValue());
                                listener.getFieldValues().put(field.getIdentifier(), field.getValue());
                            } else if ("text".equals(field.getType()) || "bigtext".equals(field.getType())) {
                                EditText input = fieldsContainer.getChildAt(childInd).findViewById(R.id.input);
                                TextView contactName = fieldsContainer.getChildAt(childInd).findViewById(R.id.contact_name);
                                String text = input.getText().toString();
                                // A required text field fails when it is empty, and also when
                                // fieldValues has no entry for its id, so something besides the
                                // EditText must have stored a value for it.
                                if (field.isRequired() && (text.length() == 0 || !fieldValues.containsKey(field.getId()))) {
                                    if (field.getExtraData().getWrongInputHint() != null && !field.getExtraData().getWrongInputHint().isEmpty()) {
                                        input.setError(field.getExtraData().getWrongInputHint());
                                    } else {
                                        input.setError(getString(R.string.required_input));
                                    }
                                    missingFields = true;
                                } else {
                                    String valueTosend = text;
                                    // When a contact name is shown, the shared map gets the text
                                    // and the name joined by " - ", after the dashes around the
                                    // name are stripped. The submission itself carries only the
                                    // typed text. Example: text 123 and name "- NAME" give "NAME -
                                    // 123" in English when UiUtils.containsArabic is false, and
                                    // "123 - NAME" otherwise.
                                    if (contactName.getVisibility() == View.VISIBLE) {
                                        String cName = contactName.getText().toString().replace("- ", "").replace(" -", "");
                                        if (Session.instance.isEnglish()) {
                                            if (UiUtils.containsArabic(cName))
                                                valueTosend = text + " - " + cName;
                                            else {
                                                valueTosend = cName + " - " + text;
                                            }
                                        } else {
                                            valueTosend = text + " - " + cName;
                                        }
                                    }
                                    listener.getFieldValues().put(field.getIdentifier(), valueTosend);

                                    submission.setStringValue(text);
                                }

                                field.isRequired();
                                field.getTitle();
                            } else if ("dateTime".equals(field.getType()) || "date".equals(field.getType())) {
                                TextView date = fieldsContainer.getChildAt(childInd).findViewById(R.id.date);
                                // A required date fails when nothing is stored for it. Otherwise
                                // the stored value is sent, which may be null for an optional
                                // date, and the underline is reset.
                                if (field.isRequired() && !fieldValues.containsKey(field.getId())) {
                                    date.setBackgroundResource(R.drawable.bg_error_red_line);
                                    missingFields = true;
                                } else {
                                    submission.setStringValue(fieldValues.get(field.getId()));
                                    listener.getFieldValues().put(field.getIdentifier(), fieldValues.get(field.getId()));
                                    date.setBackgroundResource(R.drawable.bg_grey_bottom_border);
                                }
                            } else if ("dsl.plan".equals(field.getType())) {
                                // A stored value or an optional field passes. An optional field
                                // left empty sends a null value.
                                if (fieldValues != null && fieldValues.get(field.getId()) != null || !field.isRequired()) {
                                    TextView dropIcon = fieldsContainer.getChildAt(childInd).findViewById(R.id.custom_spinner);
                                    dropIcon.setBackgroundResource(R.drawable.bg_grey_bottom_border);
                                    String value = fieldValues.get(field.getId());
                                    submission.setStringValue(value);
                                    listener.getFieldValues().put(field.getIdentifier(), value);
                                } else {
                                    TextView dropIcon = fieldsContainer.getChildAt(childInd).findViewById(R.id.custom_spinner);
                                    dropIcon.setBackgroundResource(R.drawable.bg_error_red_line);
                                    missingFields = true;
                                }
                                field.isRequired();
                                field.getTitle();
                            } else if ("spinner".equals(field.getType())) {
                                try {
                                    JSONObject data = new JSONObject(field.getData());
                                    data.getJSONArray("objects");
                                    data.getString("prompt");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (fieldValues != null && fieldValues.get(field.getId()) != null || !field.isRequired()) {
                                    TextView dropIcon = fieldsContainer.getChildAt(childInd).findViewById(R.id.custom_spinner);
                                    dropIcon.setBackgroundResource(R.drawable.bg_grey_bottom_border);
                                    submission.setStringValue(fieldValues.get(field.getId()));
                                    listener.getFieldValues().put(field.getIdentifier(), fieldValues.get(field.getId()));
                                } else {
                                    TextView dropIcon = fieldsContainer.getChildAt(childInd).findViewById(R.id.custom_spinner);
                                    dropIcon.setBackgroundResource(R.drawable.bg_error_red_line);
                                    missingFields = true;
                                }
                                field.isRequired();
                                field.getTitle();
                            } else if ("radio".equals(field.getType())) {
                                TextView title = fieldsContainer.getChildAt(childInd).findViewById(R.id.title);
                                // Radio and toggle fields mark an absent required value by turning
                                // their title red, and reset it to black once the field passes.
                                if (field.isRequired() && (fieldValues.get(field.getId()) == null)) {
                                    title.setTextColor(Color.RED);

                                    missingFields = true;
                                } else {
                                    submission.setStringValue(fieldValues.get(field.getId()));
                                    listener.getFieldValues().put(field.getIdentifier(), fieldValues.get(field.getId()));
                                    title.setTextColor(getResources().getColor(R.color.black));
                                }
                                field.isRequired();
                                field.getTitle();
                            } else if ("toggle".equals(field.getType())) {

                                TextView title = fieldsContainer.getChildAt(childInd).findViewById(R.id.title);
                                if (field.isRequired() && (fieldValues.get(field.getId()) == null)) {
                                    title.setTextColor(Color.RED);

                                    missingFields = true;
                                } else {
                                    submission.setStringValue(fieldValues.get(field.getId()));
                                    listener.getFieldValues().put(field.getIdentifier(), fieldValues.get(field.getId()));
                                    title.setTextColor(getResources().getColor(R.color.black));
                                }
                                field.isRequired();
                                field.getTitle();
                            } else if ("checkbox".equals(field.getType())) {
                                // Uses the same list rewrite as refreshDependents, so ["a","b"] is
                                // submitted as [a, b]. An optional box with no value adds a
                                // submission that carries only its id.
                                if (field.isRequired() && (fieldValues.get(field.getId()) == null)) {
                                    missingFields = true;
                                } else {
                                    String val = fieldValues.get(field.getId());
                                    if (val != null) {
                                        val = val.replace("\"", "").replace("]", "").replace("[", "");
                                        String[] items = val.split(",");
                                        Arrays.asList(items).toString();
                                        submission.setStringValue(Arrays.asList(items).toString());
                                        listener.getFieldValues().put(field.getIdentifier(), Arrays.asList(items).toString());
                                    }
                                }
                                field.isRequired();
                                field.getTitle();
                                if (!"popup".equals(field.getExtraData().getStyle())) {
                                    TextView title = fieldsContainer.getChildAt(childInd).findViewById(R.id.title);
                                    if (missingFields && field.isRequired()) {
                                        title.setTextColor(Color.RED);

                                    } else {
                                        title.setTextColor(getResources().getColor(R.color.black));
                                    }
                                } else {
                                    View selector = fieldsContainer.getChildAt(childInd).findViewById(R.id.custom_spinner);
                                    if (!missingFields || !field.isRequired()) {
                                        selector.setBackgroundResource(R.drawable.bg_grey_bottom_border);
                                    } else {
                                        selector.setBackgroundResource(R.drawable.bg_error_red_line);
                                    }
                                }
                            } else if ("searchable".equals(field.getType())) {
                                TextView selectedText = fieldsContainer.getChildAt(childInd).findViewById(R.id.button);
                                if (!fieldValues.containsKey(field.getId()) && field.isRequired()) {
                                    selectedText.setError(getString(R.string.required_input));
                                    missingFields = true;
                                } else {
                                    selectedText.setTextColor(getResources().getColor(R.color.black));
                                    submission.setStringValue(fieldValues.get(field.getId()));
                                    listener.getFieldValues().put(field.getIdentifier(), fieldValues.get(field.getId()));
                                }
                                field.isRequired();
                                field.getTitle();
                            } else if ("image".equals(field.getType())) {
                                ViewGroup imageContainer = (ViewGroup) fieldsContainer.getChildAt(childInd);
                                TextView infoText = imageContainer.findViewById(R.id.textinfo);
                                RecyclerView imagesRecycler = imageContainer.findViewById(R.id.recycler);
                                // minImages is 1 unless the info text's tag holds a
                                // ResponseImageField. The count checked is the adapter's items,
                                // which include server documents, while only newly picked paths in
                                // imageValues are sent. Each path is loaded with a 512 by 512
                                // target and compressed at quality 100. The error text puts the
                                // minimum in place of the * in min_required.
                                int minImages = 1;
                                if (infoText.getTag() != null && infoText.getTag() instanceof ResponseImageField) {
                                    ResponseImageField imageField = (ResponseImageField) infoText.getTag();
                                    minImages = imageField.getMinImage();
                                }
                                TextView errorText = imageContainer.findViewById(R.id.errortext);
                                boolean wrongImages = imagesRecycler.getAdapter().getItemCount() < minImages;
                                if (field.isRequired() && wrongImages) {
                                    errorText.setTextColor(Color.RED);
                                    errorText.setVisibility(View.VISIBLE);
                                    errorText.setText(getString(R.string.min_required).replace("*", "" + minImages));

                                    missingFields = true;
                                } else {
                                    errorText.setVisibility(View.GONE);
                                    infoText.setTextColor(getResources().getColor(R.color.black));
                                    if (imageValues != null && imageValues.get(field.getId()) != null) {
                                        List<String> images = imageValues.get(field.getId());
                                        ArrayList compressedImages = new ArrayList<>();
                                        for (int j = 0; j < images.size(); j++) {
                                            compressedImages.add(RequestFactory.compressImage(RequestFactory.loadScaledBitmap(images.get(j), 512L, 512L), 100));
                                        }
                                        submission.setImageValues(compressedImages);
                                    }
                                }

                            } else if ("calculation".equals(field.getType()) || "equation".equals(field.getType())) {
                                final TextView textView = fieldsContainer.getChildAt(childInd).findViewById(R.id.input);
                                final RelativeLayout parent = (RelativeLayout) fieldsContainer.getChildAt(childInd).findViewById(R.id.parentrl);
                                String text = textView.getText().toString();
                                field.getIdentifier();

                                // Only required fields are checked. The text is parsed back
                                // through the field's format with commas removed: as a decimal if
                                // it contains a dot, otherwise as a whole number. The result must
                                // match an optional sign and digits with at most one dot, so 12.5,
                                // -3 and .5 pass, while N/A and 1,000 do not.
                                if (field.isRequired()) {
                                    String format = null;

                                    try {
                                        format = new JSONObject(field.getData()).optString("format");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    String res;
                                    if (format != null) {
                                        if (text.contains(".")) {
                                            res = "" + UiUtils.parseNumberWithPattern(text.replace(",", ""), format);
                                        } else {
                                            res = "" + UiUtils.parseLongWithPattern(text.replace(",", ""), format);
                                        }
                                    } else {
                                        res = text;
                                    }
                                    boolean isNumber;
                                    // Outside English, the text is reparsed with US number rules.
                                    // An Arabic decimal separator (U+066B) splits it into two
                                    // parts that are parsed separately, so 12٫5 becomes 12.5. A
                                    // parse failure leaves res unchanged before the pattern check.
                                    if (!Session.instance.isEnglish()) {
                                        NumberFormat format1 = NumberFormat.getInstance(Locale.US);
                                        try {
                                            if (res.contains("\u066b")) {
                                                String p1 = format1.parse(res.split("\u066b")[0].trim()).toString();
                                                String p2 = format1.parse(res.split("\u066b")[1].trim()).toString();
                                                res = p1 + "." + p2;
                                            } else {
                                                res = format1.parse(res).toString();
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        isNumber = res.matches("[-+]?\\d*\\.?\\d+");
                                    } else {
                                        isNumber = res.matches("[-+]?\\d*\\.?\\d+");
                                    }

                                    if (!textView.getText().equals("N/A") && isNumber) {
                                        setFieldErrorState(parent, field, false);
                                    } else {
                                        setFieldErrorState(parent, field, true);
                                        wrongEntries = true;
                                    }
                                }
                                // The shown text is submitted and shared for every calculation or
                                // equation field, required or not.
                                submission.setStringValue(text);
                                listener.getFieldValues().put(field.getIdentifier(), text);

                            } else if ("image.list".equals(field.getType())) {
                                // image.list submits its selected value. Setting the flag here
                                // shifts the child positions of every later field.
                                submission.setStringValue(fieldValues.get(field.getId()));
                                listFieldHasImages = true;
                            }
                        } else {
                            listener.getFieldValues().put(field.getIdentifier(), field.getTitle());
                            submission.setStringValue(field.getTitle());
                        }
                    }
                    applicationFieldSubmissions.add(submission);
                }
                // Hidden fields with a non-empty value are added after the visible ones and shared
                // under their identifiers.
                for (Map.Entry<String, ApplicationFieldResponse> entry : hiddenFields.entrySet()) {
                    if (entry.getValue().getValue().isEmpty()) {
                        continue;
                    }
                    submission = new ApplicationFieldSubmissionRequest();
                    submission.setFieldId(entry.getKey());
                    submission.setStringValue(entry.getValue().getValue());
                    listener.getFieldValues().put(entry.getValue().getIdentifier(), entry.getValue().getValue());
                    applicationFieldSubmissions.add(submission);

                }

                // A new request is built on every click. deletedImages is copied into a new list,
                // so later changes to the field do not reach this request.
                submissionRequest = new ApplicationSubmissionRequest();
                submissionRequest.setApplicationId(responseData.getId());
                submissionRequest.setApplicationFieldSubmission(applicationFieldSubmissions);
                submissionRequest.setDeletedImages(new ArrayList<>(deletedImages));

                submitting = false;
                applicationFieldSubmissions.toString();


                // The location check must pass before sending. When it does, the listener's last
                // request adds its submissions and deleted images. When both kinds of problem
                // occur, the absent-fields message is shown rather than the wrong-entries one.
                if (!missingFields && !wrongEntries) {
                    if (callbacks.ensureLocation(true)) {
                        submissionRequest.setFetchPrice(false);

                        ApplicationSubmissionRequest lastRequest = listener.getLastRequest();
                        ("mListener.getLastRequest() == " + lastRequest).toString();
                        if (lastRequest != null) {
                            submissionRequest.getApplicationFieldSubmission().addAll(lastRequest.getApplicationFieldSubmission());
                            submissionRequest.getDeletedImages().addAll(lastRequest.getDeletedImages());
                        }
                        submitApplication();
                    }
                } else if (wrongEntries && !missingFields) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.wrong_entries), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.missing_fields),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs a FormSubmitRunnable, possibly after a confirmation dialog. On the last page, the
     * page's dialog is used if the page asks for confirmation, otherwise the item's. On other
     * pages, only the page's dialog can be shown. Placeholders in the message are filled from the
     * listener's shared field values first.
     */
    public final void submitApplication() {

        submissionRequest.getApplicationFieldSubmission().toString();
        final Runnable submit = new FormSubmitRunnable(this);
        ConfirmDialog confirmDialog = null;
        if (!responseData.isHasNextPage()) {
            if (responseData.confirmSale()) {
                confirmDialog = responseData.getConfirmationDialog();
            } else if (item.getData().confirmSale()) {
                confirmDialog = item.getData().getConfirmationDialog();
            }
        } else {
            if (responseData.confirmSale()) {
                confirmDialog = responseData.getConfirmationDialog();
            }
        }

        if (confirmDialog != null) {
            String message = confirmDialog.getMessage();
            HashMap<Integer, String> placeholdersFound = new HashMap<>();
            HashMap<Integer, String> placeholdersToReplace = new HashMap<>();
            // The message is split on single whitespace characters and later rejoined with one
            // space after every token. Line breaks therefore become spaces, and the text ends with
            // a space.
            String[] split = message.split("[\\n\\r\\s]");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains(ItemDataResponse.PLACEHOLDER_APPLICATION_PREFIX)) {
                    placeholdersFound.put(i, split[i]);
                }
            }
            placeholdersFound.toString();
            for (Map.Entry<Integer, String> entry : placeholdersFound.entrySet()) {
                String replacePlaceHolder = entry.getValue();
                // In each token holding a placeholder, the text from the first { to the first } is
                // taken, and the field name is what lies between its first colon and that }. A
                // token shaped like {p:amount}, with amount stored as 100 becomes 100, and keeps
                // the trailing comma. A name with no stored value becomes an empty string.
                String placeHolder = replacePlaceHolder.substring(replacePlaceHolder.indexOf("{"), replacePlaceHolder.indexOf("}") + 1);
                replacePlaceHolder = replacePlaceHolder.replace(placeHolder, "{findme}");

                String fieldName = placeHolder.substring(placeHolder.indexOf(":") + 1, placeHolder.indexOf("}"));
                String value = listener.getFieldValues().get(fieldName);
                if (value == null) {
                    value = "";
                }
                replacePlaceHolder = replacePlaceHolder.replace("{findme}", value);

                placeholdersToReplace.put(entry.getKey(), replacePlaceHolder);
            }

            placeholdersToReplace.toString();
            for (Map.Entry<Integer, String> entry : placeholdersToReplace.entrySet()) {
                split[entry.getKey()] = entry.getValue();
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                stringBuilder.append(split[i]);
                stringBuilder.append(" ");
            }
            String displayMessage = stringBuilder.toString();
            // Escaped brace markers become literal braces only after substitution, so they are
            // never taken for placeholder bounds.
            displayMessage = displayMessage.replace(ItemDataResponse.PLACEHOLDER_OPENING_CURLY_BRACE, "{").replace(ItemDataResponse.PLACEHOLDER_CLOSING_CURLY_BRACE, "}");
            UiUtils.showConfirmDialog(confirmDialog.getTitle(), displayMessage, confirmDialog.getNo(), confirmDialog.getYes(), getContext(), new UiUtils.ConfirmListener() {
                @Override
                public void onClick(boolean yes) {
                    if (!yes) {
                        submit.run();
                    }
                }
            });
        } else {
            submit.run();
        }

    }

    /**
     * When pending is set and the container has children, a posted runnable makes the first field
     * view focusable, gives it accessibility focus and announces it as selected.
     */
    public void focusFirstField() {
        if (pending && fieldsContainer.getChildCount() != 0) {
            final View first = fieldsContainer.getChildAt(0);
            first.post(new Runnable() {
                @Override
                public void run() {

                    first.setFocusable(true);
                    first.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                    first.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            });
        }
    }

    /**
     * Draws the red underline for an error and the grey underline otherwise. Fields whose data
     * sets design to label also get black input text when their error is cleared.
     */
    public final void setFieldErrorState(ViewGroup parent, ApplicationFieldResponse field, boolean hasError) {
        boolean isLabelDesign = false;
        if (field.hasData()) {
            try {
                String design = new JSONObject(field.getData()).optString("design");
                isLabelDesign = design != null && design.equals("label");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!hasError) {
            if (!isLabelDesign)
                parent.setBackgroundResource(R.drawable.bg_grey_bottom_border);
            else {
                parent.setBackgroundResource(R.drawable.bg_grey_bottom_border);
                ((TextView) parent.findViewById(R.id.input)).setTextColor(Color.BLACK);
            }


        } else {
            parent.setBackgroundResource(R.drawable.bg_error_red_line);
        }
    }

    /**
     * Contract the host must fulfil. It supplies the item and each page's saved state, keeps the
     * shared map of values by field identifier used for confirmation placeholders, and holds the
     * last request, whose submissions this fragment appends to its own.
     */
    public interface FormInteractionListener {
        ItemResponse getItem();

        void onDataUpdated(ApplicationResponseData data);

        HashMap<String, String> getFieldValues();

        MultiPageApplicationFragment.SavedPageState getPageState(int pageIndex);

        void onSubmitRequest(ApplicationSubmissionRequest request);

        ApplicationSubmissionRequest getLastRequest();
    }

    /**
     * One thumbnail of an image.list field. value is stored and submitted when the thumbnail is
     * tapped; label holds the image URL that is loaded into it.
     */
    public static class ImageItem {
        public String value;
        public String label;
    }

    /**
     * Adapts the async inflater's callback to a single onViewInflated(view), ignoring the layout
     * id and parent, and keeps the fragment it was created for.
     */
    public abstract static class InflatedViewHandler implements androidx.asynclayoutinflater.view.AsyncLayoutInflater.OnInflateFinishedListener {

        public BaseLocationFragment mContext;

        public InflatedViewHandler(BaseLocationFragment c) {
            mContext = c;
        }

        @Override
        public void onInflateFinished(View view, int resid, ViewGroup parent) {
            onViewInflated(view);
        }

        public abstract void onViewInflated(View view);
    }
}
