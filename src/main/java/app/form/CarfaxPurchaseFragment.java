/*
 * Screen for buying an item tied to a VIN. It shows the VIN, description and prices from
 * carfaxInfo with labels from the listener's config, collects an optional or required contact, and
 * builds a RequestCarFax when the buy button is pressed. The request may pass through a
 * confirmation dialog and a payment-options step before submitCarfax sends it. SaleRequestCallback
 * and PaymentOptionCallback then either finish through the listener or open a card or external
 * payment screen. Both payment screens return through onActivityResult code 2, which updates the
 * same request field and submits it again; request, carfax and carfaxInfo survive recreation
 * through the saved instance state.
 */
package app.form;

import app.util.RequestFactory;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.location2.BaseLocationFragment;
import app.session.Session;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.ui.payment.UiUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.RequestCarFax;
import money.whish.android.response.ItemDataResponse;
import money.whish.android.response.ResponseCarfax;
import money.whish.android.response.ResponseCarfaxInfo;
import money.whish.android.response.ResponseFetchPrice;

public class CarfaxPurchaseFragment extends BaseLocationFragment {
    /**
     * Host callback resolved in onAttach and cleared in onDetach. It supplies the config read
     * throughout onViewCreated and receives back and submit events.
     */
    public CarfaxInfoListener listener;

   public static final int DEFAULT_REQUEST_CODE = 0;
    public EditText contactInput;
    /**
     * Contact text captured from contactInput at the moment the buy button is pressed.
     */
    public String contact = "";


    public ViewGroup contactLayout;

    /**
     * Most recent sale request. It is built on each buy click, restored from saved state, and
     * updated then resubmitted by onActivityResult.
     */
    public RequestCarFax request;
    /**
     * Screen config; onViewCreated always replaces any restored value with listener.getCarfax().
     */
    public ResponseCarfax carfax;

    public ResponseCarfaxInfo carfaxInfo;



    /**
     * Shows the VIN and is the view that AccessibilityFocusRunnable targets.
     */
    public TextView vinView;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_carfax_info;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment takes priority over the host activity, so a nested fragment reports
        // to its parent. If neither implements the interface, attaching fails with an exception.
        if (getParentFragment() instanceof CarfaxInfoListener) {
            listener = (CarfaxInfoListener) getParentFragment();
        } else if (context instanceof CarfaxInfoListener) {
            listener = (CarfaxInfoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments win; the saved copy under mInfo is used only when the arguments did not
            // provide one.
            carfaxInfo = (ResponseCarfaxInfo) getArguments().getSerializable("info");

        }
        if (savedInstanceState != null) {
            if (carfaxInfo == null) {
                if (savedInstanceState.containsKey("mInfo")) {
                    carfaxInfo = (ResponseCarfaxInfo) savedInstanceState.getSerializable("mInfo");
                }
            }
            if (savedInstanceState.containsKey("carfax")) {
                carfax = (ResponseCarfax) savedInstanceState.getSerializable("carfax");
            }
            if (savedInstanceState.containsKey("request")) {
                final Object o = savedInstanceState.getSerializable("request");
                // Only a value of the expected type is restored; anything else leaves request
                // null.
                if (o instanceof RequestCarFax) {
                    request = (RequestCarFax) o;
                }

            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UiUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks firing after detach, such as the back button's, see null
        // instead of a stale host.
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the result of both the card payment and the external payment screens, started
        // by openCardPayment and openExternalPayment. A null data intent returns without
        // submitting anything.
        if (requestCode == 2) {
            if (data == null)
                return;

            long price = data.getLongExtra("price", -1);
            long cardId = data.getLongExtra("cardId", -1);
            // Both longs default to -1 when the extra is missing, and a missing card id marks the
            // sale as paid externally. The request built by the buy button or restored in onCreate
            // is updated in place and sent again with price fetching off; for example, price 500
            // and cardId 12 are copied into it before submitCarfax runs.
            if (cardId == -1) {
                request.setExternalPayment(true);
            }

            request.setFetchPrice(false);
            request.setPrice(price);
            request.setCreditCardId(cardId);
            String dataId = data.getStringExtra("id");
            if (dataId != null) {
                request.setUrlDataId(dataId);
            }

            submitCarfax();


        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    // Any failure here, such as a null data URI, a null cursor or an empty result,
                    // ends in the catch and only prints the stack trace, leaving the input
                    // unchanged. A cursor that was obtained is closed in the finally block.
                    Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    try {
                        c.moveToFirst();

                        String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        contactInput.setText(number);
                    } finally {
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 here is the READ_CONTACTS permission request made by the sim button, separate
        // from activity result code 2. On denial or an empty result nothing happens.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView back = view.findViewById(R.id.image_back);

        contactInput = view.findViewById(R.id.contact);
        final TextView contactName = view.findViewById(R.id.contact_name);
        // When enabled, every edit of the contact input refreshes contactName through
        // UiUtils.showContactName.
        if (listener.getCarfax().getData().isToggleRetrieveSavedContact()) {
            contactInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    UiUtils.showContactName(getActivity(),contactInput, contactName);
                }
            });
        }


        contactLayout = view.findViewById(R.id.contactll);
        // Overwrites any carfax restored in onCreate, so the view always shows the listener's
        // current config.
        carfax = listener.getCarfax();

        view.findViewById(R.id.sim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the picker directly when contacts access is already granted; otherwise it
                // asks for access and continues in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                    pickContact();

                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);

                }
            }
        });
        final SwitchCompat contactSwitch = view.findViewById(R.id.contactswitch);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {

                    // Clears and hides the contact entry before handing navigation back to the
                    // listener. Once the fragment is detached, the click does nothing.
                    contactInput.setText("");
                    contactLayout.setVisibility(View.GONE);
                    listener.onBackPressed();

                }

            }
        });

        TextView contactLabel = view.findViewById(R.id.contactlabel);
        TextView pricetext = view.findViewById(R.id.pricetext);

        TextView labelEditTextHint = view.findViewById(R.id.inputLabel);

         vinView = view.findViewById(R.id.vin);
        vinView.setText(carfaxInfo.getVin());
        // When pending is set, accessibility focus moves to the VIN through a posted runnable, so
        // it runs after this view setup finishes.
        if (pending) {
            vinView.post(new AccessibilityFocusRunnable(this));
        }
        pricetext.setText(carfax.getData().getPrice());
        ((TextView) view.findViewById(R.id.description)).setText(carfaxInfo.getDescription());
        ((TextView) view.findViewById(R.id.amount)).setText(carfaxInfo.getPrice());
        contactInput.setHint(carfax.getData().getInputHint());
        // A non-empty toggle text makes the contact entry visible. If the toggle is optional, the
        // text becomes the switch label and the switch starts checked; if required, the switch is
        // hidden and the text is shown as the input label. With no toggle text, every contact
        // control is hidden.
        if (carfax.getData().getToggle() != null && !carfax.getData().getToggle().isEmpty()) {

            contactLayout.setVisibility(View.VISIBLE);
            boolean optional = carfax.getData().isToggleOptional();
            if (optional) {
                contactLabel.setText(carfax.getData().getToggle());
                contactLabel.setVisibility(View.VISIBLE);
                contactSwitch.setVisibility(View.VISIBLE);

                labelEditTextHint.setVisibility(View.GONE);

                contactSwitch.setChecked(true);


            } else {
                contactLabel.setVisibility(View.GONE);
                contactSwitch.setVisibility(View.GONE);
                contactLabel.setVisibility(View.GONE);
                labelEditTextHint.setVisibility(View.VISIBLE);
                labelEditTextHint.setText(carfax.getData().getToggle());

            }
        } else {
            contactSwitch.setVisibility(View.GONE);

            contactLayout.setVisibility(View.GONE);
            contactLabel.setVisibility(View.GONE);
            labelEditTextHint.setVisibility(View.GONE);


        }
        // The listener is attached after setChecked(true) above, so that initial check does not
        // fire it. Unchecking hides the keyboard and the layout and clears the text, so an empty
        // contact is sent.
        contactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    contactLayout.setVisibility(View.VISIBLE);
                else {
                    UiUtils.hideKeyboardForView(contactInput.getContext(), contactInput);
                    contactLayout.setVisibility(View.GONE);
                    contactInput.setText("");


                }

            }
        });
        Button buy = view.findViewById(R.id.button_carfax);

        buy.setText(carfax.getData().getButtonCarfax());
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ensureLocation(true) gates the purchase; when it returns false, the click does
                // nothing.
                if (callbacks.ensureLocation(true)) {


                    contact = contactInput.getText().toString();
                    // A fresh request is built on every click, replacing any previous or restored
                    // one, and it carries the current price from carfaxInfo.
                    request = new RequestCarFax();
                    request.setId(carfax.getData().getId());
                    request.setContact(contact);
                    request.setVin(carfaxInfo.getVin());
                    request.setPrice(carfaxInfo.getCurrentPrice());
                    final Runnable callback = new Runnable() {
                        @Override
                        public void run() {

                            // The request goes straight out when there are no prices or no cached
                            // paymentOptions entry. Otherwise the options are shown, and the
                            // request is submitted directly only if showPaymentOptions reports it
                            // did not handle them.
                            if (carfaxInfo.getPrices() == null || carfaxInfo.getPrices().isEmpty() || app.util.StringUtils.readCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag()) == null) {
                                submitCarfax();
                            } else {


                                final boolean handled = RequestFactory.showPaymentOptions(callbacks, carfaxInfo.getPrices(),new PaymentOptionListener2(CarfaxPurchaseFragment.this));
                                if (!handled) {
                                    submitCarfax();

                                }
                            }
                        }
                    };
                    // When the config asks for confirmation, the dialog comes first, and callback
                    // runs only from its listener.
                    if (listener.getCarfax().getData().confirmSale()) {
                        String confirmationData = "";
                        final String contactField = carfaxInfo.getRetrievedContact().trim();
                        // The retrieved contact is trimmed, and if it is empty only the VIN is
                        // shown. In English, a contact holding Arabic text goes after the VIN and
                        // other text goes before it, so VIN X1 with contact Home gives Home - X1.
                        // Other languages always put the VIN first.
                        if (!contactField.isEmpty()) {
                            if (Session.instance.isEnglish()) {
                                if (UiUtils.containsArabic(contactField)) {

                                    confirmationData = carfaxInfo.getVin() + " - " + contactField;
                                } else {
                                    confirmationData = contactField + " - " + carfaxInfo.getVin();
                                }
                            } else {
                                confirmationData = carfaxInfo.getVin() + " - " + contactField;

                            }

                        } else {
                            confirmationData = carfaxInfo.getVin();

                        }
                        // Marks the request as confirmed in the app before the dialog opens; this
                        // same request object is the one submitted later.
                        request.setConfirmation("app");
                        // Placeholders are replaced in this order. The toggle-input value is the
                        // contactName text followed directly by the typed input, with no
                        // separator.
                        final String message = listener.getCarfax().getData().getConfirmationDialog().getMessage()
                                .replace(ItemDataResponse.PLACEHOLDER_PRICE, carfaxInfo.getPrice())
                                .replace(ItemDataResponse.PLACEHOLDER_TARGET, carfaxInfo.getVin())
                                .replace(ItemDataResponse.PLACEHOLDER_CLOSING_CURLY_BRACE, "}")
                                .replace(ItemDataResponse.PLACEHOLDER_OPENING_CURLY_BRACE, "{")
                                .replace(ItemDataResponse.PLACEHOLDER_PHONE_BOOK_TARGET, confirmationData)
                                .replace(ItemDataResponse.PLACEHOLDER_TOGGLE_INPUT,contactName.getText().toString()+ contactInput.getText().toString());

                        // The callback runs only when the dialog listener receives false; a true
                        // result leaves the request unsent.
                        UiUtils.showConfirmDialog(listener.getCarfax().getData().getConfirmationDialog().getTitle(), message, listener.getCarfax().getData().getConfirmationDialog().getNo(), listener.getCarfax().getData().getConfirmationDialog().getYes(), getContext(), new UiUtils.ConfirmListener() {
                            @Override
                            public void onClick(boolean ok) {
                                if (!ok) {
                                    callback.run();
                                }
                            }
                        });
                    } else {
                        callback.run();
                    }


                }

            }

        });


    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are saved, under the keys that onCreate reads back.
        if (request != null)
            outState.putSerializable("request", request);
        if (carfax != null)
            outState.putSerializable("carfax", carfax);
        if (carfaxInfo != null)
            outState.putSerializable("mInfo", carfaxInfo);
    }

    /**
     * Starts the card payment screen with the pending ApiTask itself under request, and code 2
     * routes its result to onActivityResult. The label is the config label, then FOR:, then the
     * VIN, for example Item FOR: X1.
     */
    public static final void openCardPayment(CarfaxPurchaseFragment f, ApiTask task) {
        Intent i = new Intent(f.getActivity(), PayWithCreditCardActivity.class);

        i.putExtra("request", task);
        i.putExtra("imageUrl", f.carfax.getIconUrl());
        i.putExtra("image", f.carfax.getIcon());
        i.putExtra("label",
                f.carfax.getLabel() + " FOR: " + f.carfaxInfo.getVin());

        f.startActivityForResult(i, 2);

    }

    public static final void openExternalPayment(CarfaxPurchaseFragment f, ResponseFetchPrice response) {
        Intent i = new Intent(f.getActivity(), ExternalPaymentActivity.class);


        i.putExtra("fetch_price", response);
        i.putExtra("label",
                f.carfax.getLabel() + " FOR: " + f.carfaxInfo.getVin());

        f.startActivityForResult(i, 2);

        // The slide direction is mirrored for non-English sessions.
        if (Session.instance.isEnglish())

            f.getActivity().overridePendingTransition(R.anim.enter_from_right,
                    R.anim.exit_to_left);

        else
            f.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Opens the phone-number picker with code 3. If the picker cannot be started, the error
     * appears in a dialog with a single OK button whose listener does nothing.
     */
    public final void pickContact() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(i, 3);

        } catch (Exception e) {
            UiUtils.showConfirmDialog("", getString(R.string.error_opening_contacts), "", getString(R.string.ok), getContext(), new UiUtils.ConfirmListener() {
                @Override
                public void onClick(boolean ok) {

                }
            });
            e.printStackTrace();
        }
    }


    public final void submitCarfax() {
        // Sends the current request field as the body. This fragment is both the response target
        // and the host of SaleRequestCallback, which keeps the task for a later card payment. The
        // double cast lets a Response<String> type fit the typeRef field, so the response data is
        // read as a string.
        ApiTask task = RequestFactory.createCarfaxTask();
        task.listener = new SaleRequestCallback(this, this, task);
        task.setBody(request);
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<String>>() {
        };
        task.executeAsync();
    }

    /**
     * Implemented by the parent fragment or the activity; onSubmitted is called by
     * SaleRequestCallback after a successful sale.
     */
    public interface CarfaxInfoListener {
        ResponseCarfax getCarfax();

        void onBackPressed();

        void onSubmitted();
    }

}
