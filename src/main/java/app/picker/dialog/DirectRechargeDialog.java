/*
 * Shows a no-title, full-width dialog that asks for a single value, such as a phone number or an
 * amount, and passes it to a Listener taken from the parent fragment or the host. A button can
 * open the contact picker after READ_CONTACTS is granted, and the picked number is written into
 * the input. When format is set and inputType is "decimal", "numeric" or "number", a TextWatcher
 * reformats the text as it is typed and the submit button parses it back before sending.
 * Otherwise, when retrieveContact is set, the watcher looks up the contact name for the typed
 * text. Arguments are read in onCreate, so they must be set before the fragment is created.
 */
package app.picker.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui.payment.UiUtils;

import app.util.StringUtils;

import money.whish.android.R;

public class DirectRechargeDialog extends DialogFragment {

    public static final int DEFAULT_FLAG = 0;
    public EditText phoneInput;
    public Listener listener;
    public String label;
    public String hint;
    public String inputType; public String format; public String buttonLabel;
    public boolean required = true;
    public TextView contactNameView;
    public boolean retrieveContact = false;
    public boolean updating = true;
    public boolean numeric = false;
    public int currentLength, previousLength;

    /**
     * Argument keys do not match parameter names: actionText is stored as "hint", labelHint as
     * "left" and actionHint as "right", and onCreate reads "right" into buttonLabel.
     */
    public static DirectRechargeDialog newInstance(String label, String actionText, String labelHint, String actionHint,
                                                   String inputType, boolean required, boolean retrieveContact) {

        DirectRechargeDialog fragment = new DirectRechargeDialog();
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putString("hint", actionText);
        args.putBoolean("required", required);
        args.putString("inputType", inputType);
        args.putString("left", labelHint);
        args.putString("right", actionHint);
        args.putBoolean("cancelable", true);
        args.putBoolean("retrieve_contact", retrieveContact);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Request code 3 is what onActivityResult checks to know the result came from this picker.
     */
    public final void pickContact() {

        try {

            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, 3);

        } catch (Exception e) {
            // Shown when no activity can handle the pick intent, or starting it fails in some
            // other way; the empty callback means the dialog only informs the user.
            UiUtils.showConfirmDialog("",
                    getString(R.string.error_opening_contacts),
                    "",
                    getString(R.string.ok), getContext(), new UiUtils.ConfirmListener() {
                @Override
                public void onClick(boolean accepted) {

                }
            });
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, and a cancelled pick, leave the input unchanged.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            try {


                // Only the NUMBER column of the first row of the picked phone entry is read. A
                // null intent, null cursor or missing column throws here and is logged by the
                // outer catch, so the field keeps its old text.
                Uri contactData = data.getData();
                Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                String number;
                try {
                    c.moveToFirst();
                    number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

                // The view may be gone if the result arrives after the view was destroyed.
                if (phoneInput != null) {
                    phoneInput.setText(number);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment that implements Listener wins over the host activity; if neither does,
        // listener stays null.
        if (getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        } else if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            label = getArguments().getString("label");
            String action = getArguments().getString("left");
            buttonLabel = getArguments().getString("right");
            hint = getArguments().getString("hint");
            required = getArguments().getBoolean("required");
            inputType = getArguments().getString("inputType");
            boolean cancelable = getArguments().getBoolean("cancelable");
            retrieveContact = getArguments().getBoolean("retrieve_contact");
            format = getArguments().getString("format");
        }
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);

        // Requesting FEATURE_NO_TITLE is done here, before the dialog's content is set.
        if (d.getWindow() != null) {
            d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_directrecharge, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 2 matches the request made by the contact button; the picker opens only when the
        // first result is granted.
        if (requestCode == 2 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // Stretches the dialog to screen width; done in onResume because the window layout
                // is set after the dialog is shown.
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            getDialog().setCanceledOnTouchOutside(false);
        }

        // With both settings, back and outside taps do nothing, so the cancel and submit buttons
        // are the only ways to leave.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        phoneInput = (EditText) view.findViewById(R.id.phone_number);
        contactNameView = view.findViewById(R.id.contact_name);

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The 100 ms delay lets the window finish appearing before the keyboard is
                // requested for the input.
                phoneInput.postDelayed(new ShowKeyboardRunnable(DirectRechargeDialog.this), 100);
            }
        });


        // Numeric mode needs both a format and one of the three numeric input types; with a null
        // format, text is passed through as typed.
        numeric = format != null && inputType != null &&
                (inputType.equals("decimal") || inputType.equals("numeric") || inputType.equals("number"));

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The two lengths are whole-text lengths, so their difference is the net change of
                // one edit: typing a digit into "1,234" gives 6 - 5 = 1, and deleting one gives
                // -1.
                previousLength = s.toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                currentLength = s.toString().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (numeric) {

                    if (updating && !s.toString().trim().isEmpty()) {
                        // Formatting rewrites the text, which fires this watcher again; clearing
                        // updating first makes that nested call skip, and it is raised again
                        // afterwards.
                        updating = false;

                        if (inputType.equals("decimal")) {
                            UiUtils.formatNumberInput(phoneInput, format,currentLength-previousLength, true);
                        } else {
                            UiUtils.formatLongInput(phoneInput, format, true);
                        }
                        updating = true;
                    }
                } else {
                    // Contact name lookup runs only outside numeric mode.
                    if (retrieveContact) {
                        UiUtils.showContactName(getActivity(), phoneInput, contactNameView);
                    }
                }

            }
        });

        phoneInput.setHint(hint);

        TextView labelView = (TextView) view.findViewById(R.id.label);
        labelView.setText(label);

        view.findViewById(R.id.sim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
                }
            }
        });

        // The contact button is shown only for "phone" inputs.
        if ("phone".equals(inputType)) {
            view.findViewById(R.id.sim).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.sim).setVisibility(View.GONE);
        }

        UiUtils.applyInputType(phoneInput, inputType, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        TextView recharge = (TextView) view.findViewById(R.id.recharge);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        recharge.setText(buttonLabel);

        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A required empty input shows an error and keeps the dialog open; an optional one
                // is sent as empty text.
                if (StringUtils.isEmpty(phoneInput) && required) {
                    phoneInput.setError(getString(R.string.required_input));
                    return;
                }

                UiUtils.hideKeyboardForView(phoneInput.getContext(), phoneInput);
                if (!numeric) {
                    listener.onRechargeRequested(StringUtils.readText(phoneInput),
                            contactNameView.getText().toString(), DirectRechargeDialog.this, numeric);
                } else {

                    if (inputType.equals("decimal")) {
                        // Grouping commas added while typing are stripped before parsing with the
                        // same format, so "1,250.5" is parsed as "1250.5" and the parsed value is
                        // sent as a string.
                        listener.onRechargeRequested("" + UiUtils.parseNumberWithPattern(phoneInput.getText().toString().trim().replace(",", ""), format),
                                contactNameView.getText().toString(), DirectRechargeDialog.this, numeric);
                    } else {
                        listener.onRechargeRequested("" + UiUtils.parseLongWithPattern(phoneInput.getText().toString().trim().replace(",", ""), format),
                                contactNameView.getText().toString(), DirectRechargeDialog.this, numeric);
                    }
                }
                // The dialog is hidden rather than dismissed, so the fragment stays added; the
                // listener gets this dialog instance in the call above.
                getDialog().hide();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboardForView(phoneInput.getContext(), phoneInput);
                // The listener is called before dismiss.
                listener.onCancelled();
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skipping the show once state is saved avoids the exception a fragment transaction throws
        // after onSaveInstanceState; the dialog is then not shown at all.
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }

    public interface Listener {
        void onRechargeRequested(String amount, String contactName, DirectRechargeDialog dialog, boolean numeric);

        void onCancelled();
    }
}
