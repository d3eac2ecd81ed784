/*
 * Shows a dialog that builds one form row for each sale field sent by the server: a text input, a
 * label or web link, an image picker, or an option list. onCreate reads the fields from the
 * arguments, parses each field's JSON data into extra settings, and sorts the fields by index.
 * onViewCreated then inflates the rows into mParent in that order and wires their listeners. Text
 * watchers and spinner choices write accepted values into the values map, keyed by field id, and
 * MediaPicker results add file paths to images. On submit, every row is checked and a map of field
 * id to value goes to the delegate, which also receives otpId when one was given.
 */
package money.whish.android.response;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.util.RequestFactory;
import app.media.picker.FragmentHost;
import app.media.picker.MediaPicker;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.activity.ImagesActivity;
import money.whish.android.activity.WebViewActivity;
import money.whish.android.adapters.utils.SpinnerDSL;
import money.whish.android.adapters.utils.SpinnerItem;
import money.whish.android.request.ApplicationFieldSubmissionRequest;
import money.whish.android.widget.RtlLinearLayouttManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.widgets.SpinnerOptionListener;
import app.adapters.DocumentAdapter;
import app.form.MultiPageApplicationFragment;
import app.prefs.PrinterSettings;
import app.session.Session;
import app.location.LocationActivity;

/**
 * Dialog fragment that also receives MediaPicker callbacks for its image rows. The submit delegate
 * comes from the parent fragment, from the host context, or from setListener.
 */
public class SaleFieldsDialogFragment<T> extends androidx.fragment.app.DialogFragment implements MediaPicker.ResultListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back. ARG_OTP is present only when an
     * OTP id was given, which is how onCreate restores a null mOtpId.
     */
    public static final String ARG_FIELDS = "fields";
    public static final String ARG_TITLE = "title";
    public static final String ARG_SUBMIT = "submit";
    public static final String ARG_OTP = "otp";

    /**
     * Fields from the arguments, sorted by index in prepareData. This order sets both the row
     * order in mParent and the loop order at submit.
     */
    public ArrayList<PreSaleField> mFields;
    /**
     * Container of the field rows. Each of the four handled types adds exactly one child in
     * mFields order, so child i is the row of mFields.get(i). The position lookups in
     * onActivityResult, onMediaResult and submit rely on this.
     */
    public LinearLayout mParent;
    /**
     * Holds the row being built in onViewCreated. After the loop it refers to the last row added.
     */
    public View view;
    /**
     * Text lengths that the watcher records before and during each change. For decimal fields,
     * their difference is passed to formatNumberInput. All text rows share these fields, so they
     * only hold the lengths of the latest edit.
     */
    public int prevCount, currenCount;
    /**
     * Id of the field whose contact or image action is in progress. It is set before the picker
     * opens and used to find the target row when the result arrives. It is cleared after contact
     * and image results and is saved across recreation.
     */
    private String mClickedViewId;
    private String mTitle;
    private String mSubmit;
    /**
     * Null when newInstance got no OTP id; otherwise it is sent as otpId on submit.
     */
    private Long mOtpId;
    /**
     * Handles camera and gallery picking and the permissions for them. Activity results and
     * permission results are offered to it before this fragment's own handling.
     */
    private MediaPicker uploadEngine;
    /**
     * Maps field id to the current accepted value. Text rows keep only input that passed the
     * watcher's checks, and spinner rows keep the chosen item id. Submit reads text and spinner
     * values only from here.
     */
    private HashMap<String, String> values;
    /**
     * Maps field id to the local file paths of images picked in this dialog. Server images listed
     * in the field data are not in it, so submit sends only new picks.
     */
    private HashMap<String, List<String>> images = new HashMap<>();
    /**
     * Ids of server images the user deleted. They are saved and restored with the page state.
     */
    private ArrayList<String> mDeletedImages = new ArrayList<>();

    /** Tag under which the dialog is shown. */
    public static final String FRAGMENT_TAG = "otp_dialog";

    /**
     * Field type strings that onViewCreated and submit switch on. A field of any other type gets
     * no row.
     */
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_LABEL = "label";
    private static final String TYPE_WEB_LINK = "weblink";
    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_SPINNER = "spinner";

    /**
     * Receiver of the submitted map. It is set in onAttach or setListener and cleared in onDetach,
     * so a submit after detaching still dismisses but calls no one.
     */
    private SaleFieldDialogFragmentDelegate mListener;

    /**
     * Builds the dialog with its arguments. The fields go into the Bundle as a Serializable list,
     * so every PreSaleField must be serializable for the Bundle to be saved. A null otpId is left
     * out of the Bundle rather than stored.
     */
    public static SaleFieldsDialogFragment newInstance(ArrayList<PreSaleField> fields,
                                                       String submit, String title, Long otpId){
        SaleFieldsDialogFragment sale = new SaleFieldsDialogFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_FIELDS, fields);
        arg.putString(ARG_SUBMIT, submit);
        arg.putString(ARG_TITLE, title);
        if (otpId != null) {
            arg.putLong(ARG_OTP, otpId);
        }
        sale.setArguments(arg);
        return sale;
    }

    /**
     * Re-entrancy guards for the text watcher. While the watcher rewrites the field's text, the
     * nested afterTextChanged call sees the flag as false and skips formatting, so the rewrite
     * cannot loop. change guards number formatting and allowChange guards pattern replacement.
     */
    public boolean change = true;
    public boolean allowChange = true;

    /**
     * Copies each field's JSON data into a new FieldExtraData, then sorts the fields by index.
     * Missing string keys become null, except prompt, which becomes an empty string. Missing
     * numeric keys become 0 through optInt and optLong, and the watcher treats 0 as no limit. If
     * the data does not parse, the JSONObject constructor throws before setExtraData runs, so that
     * field gets no new extra data and the error is logged.
     */
    private void prepareData() {
        for (int i = 0; i < mFields.size(); i++ ) {
            PreSaleField field = mFields.get(i);
            if (field.hasData()) {
                String id = field.getId();
                String title = field.getTitle();
                try {
                    JSONObject jsonData = new JSONObject(field.getData());
                    field.setExtraData(new ApplicationFieldResponse.FieldExtraData());
                    field.getExtraData().setFormat(jsonData.optString("format", null));
                    field.getExtraData().setInputType(jsonData.optString("input_type",  null));
                    field.getExtraData().setPattern(jsonData.optString("pattern",  null));
                    field.getExtraData().setFormatReplace(jsonData.optString("formatReplace",  null));
                    // maxchar and minchar read as 0 when absent or not numeric, so a field without
                    // them has no length limits.
                    field.getExtraData().setMaxLength(jsonData.optInt("maxchar"));
                    field.getExtraData().setMinLength(jsonData.optInt("minchar"));
                    field.getExtraData().setMax(jsonData.optLong("max"));
                    field.getExtraData().setMin(jsonData.optLong("min"));
                    field.getExtraData().setPrompt(jsonData.optString("prompt"));
                    field.getExtraData().setWrongInputHint(jsonData.optString("wrongInputHint",  null));
                    field.getExtraData().setHint(jsonData.optString("hint",  null));
                    field.getExtraData().setValue(jsonData.optString("value",  null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sorts by getIndex in ascending order. Equal indexes compare as 0, and Collections.sort
        // is stable, so ties keep their server order. For example, indexes 3, 1, 3 become 1, 3, 3,
        // with the two 3s in their original order.
        Collections.sort(mFields, new Comparator<PreSaleField>() {

            @Override
            public int compare(PreSaleField left, PreSaleField right) {
                if (left.getIndex() == right.getIndex()) return 0;
                else return left.getIndex() >= right.getIndex() ? 1 : -1;
            }
        });
    }

    /**
     * Opens the system picker for a phone contact with request code 3, which onActivityResult
     * matches. If starting it throws, for example because no app can handle the intent, a dialog
     * with only an OK button shows the error.
     */
    private void getContactsList() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            UiUtils.showConfirmDialog("", getString(R.string.error_opening_contacts), "",
                    getString(R.string.ok), getContext(), new UiUtils.ConfirmListener() {
                        @Override
                        public void onClick(boolean isOk) {

                        }
                    });
            e.printStackTrace();

        }
    }

    /**
     * Handles results in a fixed order. First, codes 21 and 22 reset the session's camera or
     * storage "asked" flag when that permission is now granted. Next, MediaPicker gets the first
     * claim on the result. Only results it does not claim reach the base class and then the
     * contact handling for code 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 21
                && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            Session.instance.setCameraAsked(false);
        } else if (requestCode == 22
                && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            Session.instance.setStorageAsked(false);
        }
        // A result that MediaPicker claims stops here, so contact handling never sees picker
        // results.
        if (uploadEngine.onActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Reads the phone number column from the first row of the picked contact. Any
                    // failure, including a result without data, is caught and logged, and the row
                    // is left unchanged.
                    Uri result = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(result, null, null, null, null);
                    String contact;
                    try {
                        cursor.moveToFirst();
                        contact = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    } finally {
                        cursor.close();
                    }
                    // Finds the row of the field whose contact button was tapped by matching
                    // mClickedViewId against the field ids in order.
                    int position = 0;
                    while (position < mFields.size() && !mFields.get(position).getId().equals(mClickedViewId)) position++;
                    EditText phone = mParent.getChildAt(position).findViewById(R.id.input);
                    // Setting the text runs the row's text watcher, which validates the number and
                    // stores it in values just like typed input.
                    phone.setError(null);
                    phone.setText(contact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared for both OK and cancelled picks, so a later result is not applied to this
            // field.
            mClickedViewId = null;
        }
    }

    /**
     * Prefers a parent fragment that implements the delegate over the host context. If neither
     * does, mListener keeps whatever setListener stored, or stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof SaleFieldDialogFragmentDelegate) {
            mListener = (SaleFieldDialogFragmentDelegate) getParentFragment();
        } else if (context instanceof SaleFieldDialogFragmentDelegate) {
            mListener = (SaleFieldDialogFragmentDelegate) context;
        }
    }

    /**
     * Restores the field definitions and prepares their extra data, builds the MediaPicker, and
     * then restores the saved values, images, deleted ids and mClickedViewId. This must finish
     * before onViewCreated, which reads values to prefill rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFields = (ArrayList<PreSaleField>) getArguments().getSerializable(ARG_FIELDS);
            mTitle = getArguments().getString(ARG_TITLE);
            mSubmit = getArguments().getString(ARG_SUBMIT);
            mOtpId = getArguments().containsKey(ARG_OTP) ? getArguments().getLong(ARG_OTP) : null;
            prepareData();
        }
        FragmentHost host = new FragmentHost(this);
        // Both loading callbacks cast the activity to LocationActivity, so picking images requires
        // a host of that type.
        MediaPicker.LoadingListener loader = new MediaPicker.LoadingListener() {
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
        // The picker receives the saved state here and writes its own state back in
        // onSaveInstanceState through saveState.
        uploadEngine = new MediaPicker(savedInstanceState, host, this,
                null, loader, null);
        if (getActivity() != null) {
            uploadEngine.activity = getActivity();
        }
        // Saved state restores only what the user entered; the field definitions always come from
        // the arguments. A SavedPageState with null lists falls back to empty ones.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("savedValues")) {
                MultiPageApplicationFragment.SavedPageState savedPageState = (MultiPageApplicationFragment.SavedPageState) savedInstanceState.getSerializable("savedValues");
                values = savedPageState.values;

                mDeletedImages = savedPageState.deletedImages != null
                        ? (ArrayList<String>) savedPageState.deletedImages
                        : new ArrayList<String>();

                images = savedPageState.images != null
                        ? savedPageState.images
                        : new HashMap<String, List<String>>();
            }
            if (savedInstanceState.containsKey("mClickedViewId")) {
                mClickedViewId = savedInstanceState.getString("mClickedViewId");
            }
        }
        // Created when nothing was restored, so later code can read and write them without null
        // checks.
        if (values == null) {
            values = new HashMap<>();
        }
        if (images == null) {
            images = new HashMap<>();
        }
    }

    /**
     * Removes the dialog's title bar. requestFeature has to run before the dialog's content is
     * set, which is why it happens here rather than in onViewCreated.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.sales_field_dialog_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds the permission prompt for MediaPicker. The settings text has '*' replaced with a
     * permission name: camera for code 322, and for code 321 "media and files" on Android 11 (API
     * R) and above or storage below it. Any other code leaves the text unchanged.
     */
    @Override
    public void onMediaEnginePermissions(String[] permissions, int code) {
        String requiredPermission = getString(R.string.enable_permission);
        String settingsPermission = getString(R.string.settings_permission);
        if (code == 322) {
            settingsPermission = settingsPermission.replace("*", getString(R.string.camera));
        } else if (code == 321) {
            settingsPermission = settingsPermission.replace("*",
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                            getString(R.string.media_and_files) :
                            getString(R.string.storage));
        }
        RequestFactory.askPermissions(null,  this, permissions, code, requiredPermission, settingsPermission);
    }

    /**
     * Adds a successfully picked image to the field stored in mClickedViewId. The path goes into
     * images, and the row's list shows it. A failed result shows the exception message as a toast.
     */
    @Override
    public void onMediaResult(MediaPicker.MediaResult result) {
        if (images == null) {
            images = new HashMap<>();
        }
        if (result != null && mClickedViewId != null) {
            if (!result.canceled && !result.failed) {
                // Finds the row of the clicked field by id, using the same one-row-per-field order
                // as mParent.
                int position = 0;
                while (position < mFields.size() && !mFields.get(position).getId().equals(mClickedViewId)) position++;
                String imagePath = result.path;
                File image = new File(imagePath);
                // A path that does not exist on disk is ignored, and both images and the row stay
                // unchanged.
                if (image.exists()) {
                    if (images.get(mClickedViewId) == null) {
                        images.put(mClickedViewId, new ArrayList<String>());
                    }
                    images.get(mClickedViewId).add(imagePath);
                    final int finalPosition = position;
                    // The row update is posted to the current looper, so it runs after this
                    // callback returns. It clears the row's error state and adds the image to the
                    // adapter, and the count check on submit includes it.
                    new Handler(Looper.myLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            View parent = mParent.getChildAt(finalPosition);
                            RecyclerView recyclerView = parent.findViewById(R.id.recycler);
                            TextView textView = parent.findViewById(R.id.textinfo);
                            textView.setTextColor(getResources().getColor(R.color.black));
                            View errorView = parent.findViewById(R.id.errortext);
                            errorView.setVisibility(View.GONE);
                            DocumentAdapter adapter = (DocumentAdapter) recyclerView.getAdapter();
                            ResponseImageField.Image doc = new ResponseImageField.Image();
                            doc.setUrl(imagePath);
                            adapter.addDocument(doc);
                        }
                    });
                }
            } else if (result.canceled) {
                return;
            } else if (result.failed) {
                Toast.makeText(getContext(), result.exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        mClickedViewId = null;
    }

    /**
     * MediaPicker sees every permission result first. Its cameraPermissionDenied flag decides
     * whether permissionBlocked is stored as the camera flag or the storage flag in Session. Only
     * results it does not claim reach code 2, the contacts request, which opens the contact picker
     * once the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = uploadEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (uploadEngine.cameraPermissionDenied) {
            Session.instance.setCameraAsked(uploadEngine.permissionBlocked);
        } else {
            Session.instance.setStorageAsked(uploadEngine.permissionBlocked);
        }
        if (handled)  return;
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContactsList();
            }
        }
    }

    /**
     * Stretches the dialog window to full width each time it resumes, because the dialog's default
     * width is narrower.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Saves the picker's state, the pending clicked field, and a SavedPageState with values,
     * images and deleted ids. onCreate reads back these same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (uploadEngine != null) {
            uploadEngine.saveState(outState);
        }
        if (mClickedViewId != null) {
            outState.putSerializable("mClickedViewId", mClickedViewId);
        }
        MultiPageApplicationFragment.SavedPageState pageState = new MultiPageApplicationFragment.SavedPageState();
        pageState.values = values;
        pageState.deletedImages = mDeletedImages;
        pageState.images = images;
        outState.putSerializable("savedValues", pageState);
    }

    /**
     * Builds one row per field in mFields order and then wires submit. Text rows get validation
     * and formatting watchers, and label and web-link rows get an optional color and
     * click-through. Image rows get an image list with add and per-image menus, and spinner rows
     * open an option popup. Rows are prefilled from the values restored in onCreate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String thisf = "SaleFieldsDialogFragment onViewCreated savedInstanceState = " + savedInstanceState;
        int i;
        mParent = view.findViewById(R.id.parentll);
        TextView title;
        Button submit = view.findViewById(R.id.submit);
        submit.setText(mSubmit);
        title = view.findViewById(R.id.title);
        title.setText(mTitle);
        // Only the first text row takes focus and opens the keyboard.
        boolean focused = false;

        for (i=0 ; i<mFields.size() ; i++) {
            PreSaleField field = mFields.get(i);
            // Label and web-link rows share a layout, but only a weblink row becomes clickable.
            if (TYPE_LABEL.equals(field.getType()) || TYPE_WEB_LINK.equals(field.getType())) {
                this.view = LayoutInflater.from(getContext()).inflate(R.layout.offer_field_label, null);
                TextView offerName = this.view.findViewById(R.id.label);
                String hintTitle = field.getTitle();
                String color = null;
                String link = null;
                if (field.hasData()) {
                    try {
                        JSONObject jsonObject = new JSONObject(field.getData());
                        // optString returns an empty string for a missing key, so color and link
                        // are non-null whenever the data parses. An empty color is skipped below.
                        color = jsonObject.optString("color");
                        link = jsonObject.optString("link");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                offerName.setText(hintTitle);
                if (color != null && !color.isEmpty()) {
                    // The color is stored without '#': for example, FF0000 becomes #FF0000.
                    // parseColor throws on text it cannot read.
                    offerName.setTextColor(Color.parseColor("#" + color));
                }
                // The link is kept in the view's tag and read back on click. The whole title is
                // underlined so it looks clickable.
                if (link != null && TYPE_WEB_LINK.equals(field.getType())) {
                    offerName.setTag(link);
                    SpannableString content = new SpannableString(hintTitle);
                    content.setSpan(new UnderlineSpan(), 0, hintTitle.length(), 0);
                    offerName.setText(content);
                    offerName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("value", "app");
                            intent.putExtra("link", (String) view.getTag());
                            startActivity(intent);
                        }
                    });
                }
                RelativeLayout.LayoutParams rt = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (UiUtils.containsArabic(hintTitle)) {
                    rt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                } else {
                    rt.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                }
                this.view.setTag(field);
                mParent.addView(this.view);
            } else if (TYPE_TEXT.equals(field.getType())) {
                this.view = LayoutInflater.from(getContext()).inflate(R.layout.offer_field, null);
                TextView offerName = this.view.findViewById(R.id.offer_name);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final EditText et = this.view.findViewById(R.id.input);
                if (!focused) {
                    et.requestFocus();
                    et.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showKeyboard(et.getContext(), et);
                        }
                    }, 50);
                    focused = true;
                }

                // The contact button is made visible only for the phone input type. Its tag
                // carries the field, so the click handler knows which row asked.
                final ImageView sim = this.view.findViewById(R.id.sim);
                sim.setTag(field);
                final String hintTitle = field.getTitle();
                et.setTag(field);
                if (field.getExtraData() != null) {
                    ApplicationFieldResponse.FieldExtraData extraData = field.getExtraData();
                    String inputType = extraData.getInputType();
                    String hint = extraData.getHint();
                    String value = extraData.getValue();

                    if (inputType != null && !inputType.isEmpty()) {
                        if (inputType.equals("phone")) {
                            sim.setVisibility(View.VISIBLE);
                        }
                        UiUtils.applyInputType(et, inputType, 1);
                    }
                    // A value restored into values takes priority over the default value from the
                    // field data.
                    if (values.get(field.getId()) != null) {
                        value = values.get(field.getId());
                    }
                    if (value != null && !value.isEmpty()) {
                        // The watcher is attached below, so this text does not pass through it. A
                        // restored value is already in values, and a default value is added here.
                        et.setText(value);
                        values.put(field.getId(), value);
                    }
                    // The two known hint codes map to localized phone hints, and any other hint is
                    // shown as given. A field whose extra data has no hint falls back to
                    // field.getHint() further down.
                    if (hint != null) {
                        if (hint.equals("land-lb")) {
                            et.setHint(getResources().getString(R.string.hint_landnumber));
                        } else if (hint.equals("mobile-lb")) {
                            et.setHint(getResources().getString(R.string.hint_phonenumber));
                        } else {
                            et.setHint(hint);
                        }
                    }
                }
                sim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field id is stored before the permission check, because the contact
                        // result or the permission result arrives later and needs to find the row.
                        mClickedViewId = ((PreSaleField) view.getTag()).getId();
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            getContactsList();
                        } else {
                            requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 2);
                        }
                    }
                });
                // Validates every change and keeps values in step with the text. Valid input is
                // stored, with numbers stored as their parsed value and other text as typed.
                // Invalid or empty input removes the entry, so submit treats the field as missing.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        prevCount = s.toString().length();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        currenCount = s.toString().length();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Checks run on the trimmed text, and any limit read as 0 from the data is
                        // off.
                        String input = s.toString().trim();
                        PreSaleField field = et.getTag() instanceof PreSaleField ? (PreSaleField) et.getTag() : null;
                        String format = null;
                        String formatReplace = null;
                        String pattern = null;
                        String inputType = null;
                        long max = 0;
                        int maxChar = 0;
                        int minChar = 0;
                        long min = 0;
                        String wrongInputHint = null;
                        if (field != null && field.getExtraData() != null) {
                            format = field.getExtraData().getFormat();
                            formatReplace = field.getExtraData().getFormatReplace();
                            pattern = field.getExtraData().getPattern();
                            inputType = field.getExtraData().getInputType();
                            max = field.getExtraData().getMax();
                            maxChar = field.getExtraData().getMaxLength();
                            wrongInputHint = field.getExtraData().getWrongInputHint();
                            minChar = field.getExtraData().getMinLength();
                            min = field.getExtraData().getMin();
                        }
                        // decimal, numeric and number count as numbers. Only decimal is parsed as
                        // a fractional number; the other two are parsed as long values.
                        boolean isNumber = inputType != null &&
                                (inputType.equals("decimal") || inputType.equals("numeric") || inputType.equals("number"));
                        // Upper checks: more than maxchar characters, a number above max once
                        // commas are removed, or text that does not fully match pattern. For
                        // example, with max 1000, the input 1,500 parses to 1500 and fails.
                        boolean wrongMaxChar = maxChar != 0 && input.length() > maxChar;
                        boolean wrongMax = isNumber && max > 0 &&
                                (inputType.equals("decimal") ?
                                        (UiUtils.parseNumberWithPattern(input.replace(",", ""), format) != null && UiUtils.parseNumberWithPattern(input.replace(",", ""), format).doubleValue() > max):
                                        (UiUtils.parseLongWithPattern(input.replace(",", ""), format) != null && UiUtils.parseLongWithPattern(input.replace(",", ""), format).longValue() > max));
                        boolean wrongInput = wrongMaxChar || wrongMax || (pattern != null && !pattern.isEmpty() && !input.matches(pattern));
                        // Error text appears only for the upper checks. The lower checks below
                        // block the value without setting an error.
                        if (wrongInput) et.setError(wrongInputHint);
                        // The lower checks reuse the two flags: fewer than minchar characters, or
                        // a number below min. For example, with min 10, the input 5 fails, and the
                        // field's entry is removed from values.
                        wrongMaxChar = minChar > 0 && input.length() < minChar;
                        wrongMax = isNumber && min > 0 &&
                                (inputType.equals("decimal") ?
                                        (UiUtils.parseNumberWithPattern(input.replace(",", ""), format) != null
                                                && UiUtils.parseNumberWithPattern(input.replace(",", ""), format).doubleValue() < min):
                                        (UiUtils.parseLongWithPattern(input.replace(",", ""), format) != null && UiUtils.parseLongWithPattern(input.replace(",", ""), format).longValue() < min));
                        if (isNumber && min > 0 && inputType.equals("decimal") && !wrongMax) {
                            String thisf = "!wrong input parsed = " + UiUtils.parseNumberWithPattern(input.replace(",", ""), format);
                        }
                        wrongInput = wrongInput || wrongMaxChar || wrongMax;
                        // Invalid input returns before formatting, so the text stays as typed.
                        if (wrongInput) {
                            values.remove(field.getId());
                            return;
                        } else {
                            if (input.isEmpty()) {
                                values.remove(field.getId());
                            } else {
                                if (isNumber) {
                                    if (inputType.equals("decimal")) {
                                        // The parsed number is stored rather than the text, so
                                        // 1,234 is saved as the parsed value and not as the string
                                        // with a comma.
                                        values.put(field.getId(), UiUtils.parseNumberWithPattern(input.replace(",", ""), format) + "");
                                    } else {
                                        values.put(field.getId(), UiUtils.parseLongWithPattern(input.replace(",", ""), format) + "");
                                    }
                                } else {
                                    values.put(field.getId(), input);
                                }
                            }
                        }
                        // Formatting rewrites the text, which runs this watcher again. change is
                        // false during that nested call, so it validates and stores the value but
                        // returns before formatting a second time.
                        if (isNumber) {
                            if (!change || input.isEmpty()) return;
                            change = false;
                            if (inputType.equals("decimal")) {
                                // For decimals, the length change of this edit (currenCount minus
                                // prevCount) is passed along with the format.
                                UiUtils.formatNumberInput(et, format, currenCount - prevCount, true);
                            } else {
                                UiUtils.formatLongInput(et, format, true);
                            }
                            change = true;
                        } else {
                            // Non-number text is rewritten with replaceAll(format, formatReplace)
                            // only when both are set. allowChange stops the nested watcher call
                            // from rewriting again, and the cursor moves to the end after the new
                            // text is set.
                            if (!allowChange || format == null || formatReplace == null) return;
                            allowChange = false;
                            et.setText(input.replaceAll(format, formatReplace));
                            et.setSelection(et.getText().length());
                            allowChange = true;
                        }
                    }
                });
                if (UiUtils.containsArabic(hintTitle)) {
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                } else {
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                }
                et.setSingleLine(true);
                // An empty or missing title hides the label above the input.
                if (field.getTitle() == null || field.getTitle().isEmpty()) {
                    offerName.setVisibility(View.GONE);
                } else {
                    offerName.setText(hintTitle);
                    offerName.setVisibility(View.VISIBLE);
                }
                // The plain field hint applies only when the extra data has no hint of its own, so
                // it never overrides the mapped phone hints.
                if (field.getExtraData() == null || field.getExtraData().getHint() == null) {
                    et.setHint(field.getHint());
                }
                this.view.setTag(field);
                mParent.addView(this.view);
            } else if (TYPE_IMAGE.equals(field.getType())) {
                // Image rows show their images in a horizontal list, laid out right to left when
                // the session language is not English.
                this.view = LayoutInflater.from(getContext()).inflate(R.layout.offer_field_camera, null);
                RecyclerView recyclerView = this.view.findViewById(R.id.recycler);
                RtlLinearLayouttManager manager = new RtlLinearLayouttManager(getContext(), RtlLinearLayouttManager.HORIZONTAL, false);
                manager.rtl = !Session.instance.isEnglish();
                recyclerView.setLayoutManager(manager);
                ResponseImageField responseImageField = new ResponseImageField();
                ArrayList<BaseDocument> docs = new ArrayList<>();
                // min and max image counts default to 1, and deletable defaults to true, when the
                // data leaves them out. The values array lists server image ids, which appear as
                // existing images. A JSON error stops reading at that point, and the fields not
                // yet read keep their defaults.
                int maximage = 1;
                int minimage = 1;
                boolean deletable = true;
                if (field.hasData()) {
                    try {
                        JSONObject jsonData = new JSONObject(field.getData());
                        minimage = jsonData.opt("min") != null ? (int) jsonData.get("min") : 1;
                        maximage = jsonData.opt("max") != null ? (int) jsonData.get("max") : 1;
                        deletable = jsonData.opt("deletable") != null ? (boolean) jsonData.get("deletable") : true;
                        JSONArray defaults = jsonData.optJSONArray("values");
                        if (defaults != null) {
                            for (int j = 0 ; j < defaults.length() ; j++) {
                                ResponseImageField.Image doc = new ResponseImageField.Image();
                                doc.setId(defaults.get(j).toString());
                                docs.add(doc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                responseImageField.setDeletable(deletable);
                responseImageField.setMaxImage(maximage);
                responseImageField.setMinImage(minimage);
                recyclerView.setAdapter(new DocumentAdapter(docs, new DocumentAdapter.DocumentClickListener() {
                    @Override
                    public void onClick(final BaseDocument image, final int position, final List<BaseDocument> all, boolean deletable) {
                        final PopupMenu popupMenu = new PopupMenu(recyclerView.getContext(), recyclerView);
                        popupMenu.getMenuInflater().inflate(R.menu.popup_image, popupMenu.getMenu());
                        Menu menu = popupMenu.getMenu();
                        // Print all is offered only while a printer is connected, and replace is
                        // never offered. Delete is removed for a server image when the row is not
                        // deletable, but images picked here can always be deleted.
                        if (!PrinterSettings.instance.isConnected()) {
                            menu.removeItem(R.id.action_printall);
                        }
                        menu.removeItem(R.id.action_replace);
                        if (image.getId() != null && !deletable) {
                            menu.removeItem(R.id.action_delete);
                        }
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action_delete:
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(R.string.delete_image_msg);
                                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                // A server image is recorded by id in
                                                // mDeletedImages. A local pick is removed from
                                                // images by matching its path, and only the first
                                                // match is removed. In both cases the adapter marks
                                                // the image as deleted.
                                                if (image.getId() != null) {
                                                    mDeletedImages.add(image.getId());
                                                } else if (images != null
                                                        && images.get(field.getId()) != null) {
                                                    for (String check : images.get(field.getId())) {
                                                        if (check.equals(image.getUrl())) {
                                                            images.get(field.getId()).remove(check);
                                                            break;
                                                        }
                                                    }
                                                }
                                                ((DocumentAdapter) recyclerView.getAdapter()).markDeleted(image);
                                            }
                                        });
                                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        // Dialog buttons exist only after show(), so their colors
                                        // are set afterwards.
                                        AlertDialog dialog = builder.show();
                                        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                        buttonPositive.setTextColor(getResources().getColor(R.color.pink));
                                        buttonNegative.setTextColor(getResources().getColor(R.color.pink));

                                        break;
                                    case R.id.action_view_full_image:
                                        Intent intent = new Intent(getActivity(), ImagesActivity.class);
                                        // Server images are passed by id and local picks by path.
                                        // The "id" extra flags that the list holds a server one;
                                        // local picks load from disk whatever it says.
                                        ArrayList<String> thisa = new ArrayList<>();
                                        for (int i= 0 ; i< all.size() ; i++ ) {
                                            if (all.get(i).getId() != null) {
                                                thisa.add(all.get(i).getId());
                                                intent.putExtra("id", true);
                                            } else {
                                                thisa.add(all.get(i).getUrl());
                                            }
                                        }
                                        // pos makes the viewer open at the tapped image.
                                        intent.putExtra("images", thisa);
                                        intent.putExtra("pos", position);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                        break;
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                }));
                // Adding is allowed only while the list holds fewer than max items. For example,
                // with max 2, one item opens the take or upload menu, while two items show the max
                // reached toast.
                View add = this.view.findViewById(R.id.add);
                add.setTag(responseImageField);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResponseImageField rfield = (ResponseImageField) view.getTag();
                        int max = rfield != null ? rfield.getMaxImage() : 1;
                        if (recyclerView.getAdapter().getItemCount() < max) {
                            PopupMenu popupMenu = new PopupMenu(getContext(), add);
                            MenuInflater inflater = popupMenu.getMenuInflater();
                            inflater.inflate(R.menu.popup_profile_pic, popupMenu.getMenu());
                            popupMenu.getMenu().removeItem(R.id.action_view_full_image);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    // The field id is set when an option is chosen, so
                                    // onMediaResult adds the image to this row.
                                    mClickedViewId = field.getId();
                                    if (menuItem.getItemId() == R.id.action_take) {
                                        uploadEngine.captureMedia(12);
                                    } else if (menuItem.getItemId() == R.id.action_upload) {
                                        uploadEngine.pickMedia(12);
                                    }
                                    return false;
                                }
                            });
                            popupMenu.show();

                        } else {
                            Toast.makeText(getContext(), getString(R.string.max_reached), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Tapping the title acts like tapping add. Its tag holds the ResponseImageField
                // whose min count submit reads.
                TextView tInfo = this.view.findViewById(R.id.textinfo);
                tInfo.setTag(responseImageField);
                tInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        add.performClick();
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tInfo.setText(field.getTitle());

                mParent.addView(this.view);
            } else if (TYPE_SPINNER.equals(field.getType())) {
                // Options come from the data's objects array. In each object, value is the id
                // stored in values and text is the label shown.
                this.view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_special_field, null);
                final TextView sp = this.view.findViewById(R.id.custom_spinner);
                String hint = field.getTitle();
                final ArrayList<SpinnerItem> items = new ArrayList<>();
                if (field.hasData()) {
                    try {
                        JSONObject jsonObj = new JSONObject(field.getData());
                        JSONArray arrayj = jsonObj.getJSONArray("objects");
                        // Add a prompt as hint
                        sp.setHint(hint);
                        for (int j = 0 ; j < arrayj.length() ; j++) {
                            JSONObject checkObj = arrayj.getJSONObject(j);
                            String value = checkObj.getString("value");
                            String text = checkObj.getString("text");
                            SpinnerItem check = new SpinnerItem();
                            check.id = value;
                            check.text = text;
                            items.add(check);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A restored value shows the text of its option. If no option matches, the row
                // shows empty text.
                if (values.get(field.getId()) != null) {
                    String name = "";
                    for (int j = 0 ; j < items.size() ; j++ ) {
                        if (values.get(field.getId()).equals(items.get(j).id)) {
                            name = items.get(j).text;
                            break;
                        }
                    }
                    sp.setText(name);
                }
                sp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen option's id is stored in values. The listener accepts both
                        // SpinnerDSL and SpinnerItem results.
                        RequestFactory.showSpinnerPopup(items, sp, (ViewGroup) SaleFieldsDialogFragment.this.view.findViewById(R.id.parent), field, getContext(), new SpinnerOptionListener() {
                            @Override
                            public void onSpinnerOptionClicked(Object object) {
                                if (object instanceof SpinnerDSL) {
                                    values.put(field.getId(), ((SpinnerDSL)object).id);
                                } else if (object instanceof SpinnerItem) {
                                    values.put(field.getId(), ((SpinnerItem)object).id);
                                }
                            }
                        });
                    }
                });
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.gravity = Gravity.CENTER_HORIZONTAL;
                this.view.setTag(field);
                // Spinner rows fill the width and are centered with explicit layout params; the
                // other row types are added without any.
                mParent.addView(this.view, rlp);
            }
        }
        // Checks every row and collects the values. An invalid row does not stop the loop, so
        // every failing row is marked at once. Nothing is sent while any row fails.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (values == null) {
                    values = new HashMap<>();
                }
                HashMap<String, Object> send = new HashMap<>();
                String field;
                boolean stop = false;
                ArrayList<ApplicationFieldSubmissionRequest> submissions = new ArrayList<>();
                for (int i=0 ; i<mFields.size() ; i++ ) {
                    PreSaleField mfield = mFields.get(i);
                    ApplicationFieldSubmissionRequest input = new ApplicationFieldSubmissionRequest();
                    field = mfield.getId();
                    input.setFieldId(field);
                    // A text row passes only if its box is not empty and the watcher stored a
                    // value for it. For example, text that fails its pattern has no entry, so it
                    // gets the field's wrong-input hint, or the generic required message when the
                    // field has none.
                    if (TYPE_TEXT.equals(mfield.getType())) {
                        View row = mParent.getChildAt(i);
                        EditText editText = row.findViewById(R.id.input);
                        String value = editText.getText().toString();
                        if (value.length() != 0 && values.containsKey(mfield.getId())) {
                            send.put(mfield.getId(), values.get(mfield.getId()));
                        } else {
                            editText.setError(mfield.getExtraData() != null && mfield.getExtraData().getWrongInputHint() != null
                                    && !mfield.getExtraData().getWrongInputHint().isEmpty() ?
                                    mfield.getExtraData().getWrongInputHint() : getString(R.string.required_input));
                            stop = true;
                        }
                    } else if (TYPE_SPINNER.equals(mfield.getType())) {
                        // A spinner row needs a chosen id. The red line marks a missing choice,
                        // and the grey border clears a mark left by an earlier submit.
                        if (values.get(mfield.getId()) != null) {
                            View row = mParent.getChildAt(i);
                            View spinnerView = row.findViewById(R.id.custom_spinner);
                            spinnerView.setBackgroundResource(R.drawable.bg_grey_bottom_border);
                            send.put(mfield.getId(), values.get(mfield.getId()));
                        } else {
                            View row = mParent.getChildAt(i);
                            View spinnerView = row.findViewById(R.id.custom_spinner);
                            spinnerView.setBackgroundResource(R.drawable.bg_error_red_line);
                            stop = true;
                        }

                    } else if (TYPE_IMAGE.equals(mfield.getType())) {
                        // An image row needs at least min items in its list, counting server
                        // images as well as new picks. Only paths picked in this dialog are sent,
                        // each loaded scaled and compressed into a list. With min 2 and one image,
                        // the error text is min_required with '*' replaced by 2.
                        ViewGroup row = (ViewGroup) mParent.getChildAt(i);
                        TextView textView = row.findViewById(R.id.textinfo);
                        RecyclerView recyclerView = row.findViewById(R.id.recycler);
                        int min = 1;
                        if (textView.getTag() != null && textView.getTag() instanceof ResponseImageField) {
                            ResponseImageField rf = (ResponseImageField) textView.getTag();
                            min = rf.getMinImage();
                        }
                        TextView error = row.findViewById(R.id.errortext);
                        boolean error1 = recyclerView.getAdapter().getItemCount() < min;
                        if (!error1) {
                            error.setVisibility(View.GONE);
                            textView.setTextColor(getResources().getColor(R.color.black));
                            if (images != null && images.get(mfield.getId()) != null) {
                                List<String> images2 = images.get(mfield.getId());
                                ArrayList<Object> imageimput = new ArrayList<>();
                                for (int k = 0; k < images2.size(); k++) {
                                    imageimput.add(RequestFactory.compressImage(RequestFactory.loadScaledBitmap(images2.get(k), 512L, 512L), 100));
                                }
                                send.put(mfield.getId(), imageimput);
                            }
                        } else {
                            error.setTextColor(Color.RED);
                            error.setVisibility(View.VISIBLE);
                            error.setText(getString(R.string.min_required).replace("*", min + ""));
                            stop = true;
                        }
                    }
                    submissions.add(input);
                }
                if (!stop) {
                    // otpId is added under its own key, next to the field ids.
                    if (mOtpId != null) {
                        send.put("otpId", mOtpId);
                    }
                    // The dialog is dismissed before the delegate runs, and the delegate also
                    // receives this fragment.
                    dismiss();
                    if (mListener != null) {
                        mListener.onSubmit(send, SaleFieldsDialogFragment.this);
                    }
                }
            }
        });
    }

    /**
     * Lets a caller set the delegate directly. A later onAttach replaces it when the parent
     * fragment or the context implements the interface.
     */
    public void setListener(SaleFieldDialogFragmentDelegate mListener) {
        this.mListener = mListener;
    }

    /**
     * Skips showing once the manager has saved its state, because committing the show transaction
     * at that point would throw IllegalStateException.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }

    /**
     * Receives the submitted map and this dialog. The map holds a String for text and spinner
     * fields, a list of compressed images for image fields, and otpId when one was given.
     */
    public interface SaleFieldDialogFragmentDelegate {
        void onSubmit(HashMap<String, Object> response, androidx.fragment.app.DialogFragment dialog);
    }
}
