/*
 * Takes a number for a bill or international top-up item and looks it up on the server. onCreate
 * reads the item from the arguments. onViewCreated sets the hint, the button label and the
 * optional bill type picker, then wires the retrieve button. retrieve validates the input, builds
 * a BillRequest and posts it to one of two endpoints chosen by the item type. Each success goes to
 * the listener resolved in onAttach. selectedBillType is state shared by the picker,
 * refreshInputType and retrieve.
 */
package app.form;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import app.adapters.SpinnerAdapter3;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.RetrieveBillResponseHolder;
import app.net.callback.TopupInfoResponseHolder;
import app.session.Session;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.request.BillRequest;
import money.whish.android.response.BillResponse;
import money.whish.android.response.BillResponseBillType;
import money.whish.android.response.BillResponseData;
import money.whish.android.response.InternationalTopupInfoResult;
import money.whish.android.response.RetrieveBillResponse;

/**
 * Entry pane of a "bill" or "intltopup" item (arg "bill"): the user types the number, picks a bill
 * type when the item offers several, and retrieves the bill (or the international top-up offer).
 * The result goes to the BillFragmentListener (the parent ResultPagerFragment).
 */
public class BillPaymentFragment2 extends BaseLocationFragment {

    /**
     * There is one callback per endpoint: bill retrieval reports the parsed bill, and a top-up
     * lookup also returns the number and country code that were sent.
     */
    public interface BillFragmentListener {
        void onBillRetrieved(BillResponse billResponse, RetrieveBillResponse result);

        void onInternationalTopupFetched(BillResponse billResponse, String countryCode, String msisdn, InternationalTopupInfoResult internationalTopup);
    }

    public BillResponse bill;
    public BillFragmentListener listener;
    public EditText phoneInput;
    public TextView contactNameView;
    public View billTypesLayout;
    public BillResponseBillType selectedBillType;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_bill_retrieve;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, so it wins over the activity when both implement
        // the interface. onDetach clears the field again.
        if (getParentFragment() instanceof BillFragmentListener) {
            listener = (BillFragmentListener) getParentFragment();
        } else if (context instanceof BillFragmentListener) {
            listener = (BillFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BillFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read in onCreate, so bill is set before onViewCreated dereferences it. A missing
        // argument leaves bill null, and onViewCreated then throws.
        bill = (BillResponse) getArguments().getSerializable("bill");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final BillResponseData data = bill.getData();
        phoneInput = view.findViewById(R.id.input);
        contactNameView = view.findViewById(R.id.contact_name);
        billTypesLayout = view.findViewById(R.id.bill_types);
        TextView retrieveButton = view.findViewById(R.id.button_retrieve);

        phoneInput.setHint(data.getInputHint());
        // When the item has no retrieve label, the button keeps the text from the layout.
        if (data.getRetrieve() != null) {
            retrieveButton.setText(data.getRetrieve());
        }

        // The bill type picker shows only when the item offers bill types; the default one is
        // preselected.
        if (data.getBillTypes() == null || data.getBillTypes().isEmpty()) {
            billTypesLayout.setVisibility(View.GONE);
        } else {
            billTypesLayout.setVisibility(View.VISIBLE);
            ((TextView) billTypesLayout.findViewById(R.id.title)).setText(data.getBillTypesHint());
            // The loop never breaks, so if several types carry the default id the last one is
            // selected. If none matches, selectedBillType stays null and retrieve sends no type
            // id.
            for (BillResponseBillType type : data.getBillTypes()) {
                if (type.getTypeId() != null && type.getTypeId().equals(data.getDefaultBillTypeId())) {
                    selectedBillType = type;
                    ((TextView) billTypesLayout.findViewById(R.id.custom_spinner)).setText(type.toString());
                }
            }
            billTypesLayout.findViewById(R.id.custom_spinner).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBillTypes();
                }
            });
        }
        // This runs after the default type is chosen, so the keyboard follows that type's input
        // type rather than only the item's.
        refreshInputType();

        retrieveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrieve();
            }
        });
    }

    /**
     * The input type comes from the selected bill type, else from the item: "number" gives a digit
     * keyboard, anything else plain text.
     */
    public void refreshInputType() {
        // A selected type's non-null input type wins. For example, a type with "text" under an
        // item with "number" gives text. A type with a null input type falls back to the item's.
        String inputType = selectedBillType != null && selectedBillType.getInputType() != null
                ? selectedBillType.getInputType() : bill.getData().getInputType();
        // Both "number" and "phone" give the phone keyboard. Null or any other value gives plain
        // text.
        phoneInput.setInputType("number".equals(inputType) || "phone".equals(inputType)
                ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Searchable bill type dialog: BillTypeSearchWatcher filters, BillTypeDialogListener applies
     * the pick.
     */
    public void showBillTypes() {
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_spinner_dialog, null, false);
        ((TextView) dialogLayout.findViewById(R.id.label)).setText(bill.getData().getBillTypesHint());
        RecyclerView recycler = dialogLayout.findViewById(R.id.recycler);
        EditText searcher = dialogLayout.findViewById(R.id.search);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogLayout).create();
        // The dialog and the search field are passed to the pick listener, which closes the dialog
        // and uses the field when a type is chosen.
        recycler.setAdapter(new SpinnerAdapter3(bill.getData().getBillTypes(), false, new BillTypeDialogListener(this, searcher, dialog)));
        searcher.addTextChangedListener(new BillTypeSearchWatcher(this, recycler));
        dialogLayout.findViewById(R.id.label).setOnClickListener(new HideKeyboardDismissListener(this, searcher, dialog));
        dialog.show();
    }

    /**
     * Sends the number (with the item's default country and the selected bill type) to
     * sale/bill/retrieve, or to sale/intltopup/info for an international top-up item.
     */
    public void retrieve() {
        // The input is trimmed, so whitespace alone counts as empty and shows the required-input
        // error without sending anything.
        final String msisdn = phoneInput.getText().toString().trim();
        if (msisdn.isEmpty()) {
            phoneInput.setError(getString(R.string.required_input));
            return;
        }
        // This relies on callbacks, which is set only when the host is a LocationActivity. When
        // ensureLocation returns false, nothing is sent.
        if (!callbacks.ensureLocation(true)) {
            return;
        }
        // The keyboard is hidden only after both checks pass, so it stays open while an error is
        // shown.
        UiUtils.hideKeyboardForView(phoneInput.getContext(), phoneInput);
        final BillRequest request = new BillRequest();
        request.setId(bill.getData().getId());
        request.setMsisdn(msisdn);
        // The country code always comes from the item's default and never from user input.
        request.setCountryCode(bill.getData().getDefaultCountry());
        if (selectedBillType != null) {
            request.setTypeId(selectedBillType.getTypeId());
        }

        ApiTask task;
        // Only an exact "intltopup" match uses the top-up endpoint. Any other type, null included,
        // goes to bill retrieval.
        if ("intltopup".equals(bill.getType())) {
            task = new ApiTask(Session.instance.url + "sale/intltopup/info", true);
            task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TopupInfoResponseHolder();
            task.listener = new BaseResponseHandler<InternationalTopupInfoResult>(this) {
                @Override
                public void onSuccess(InternationalTopupInfoResult result) {
                    // msisdn and request are final locals of this call, so the listener gets the
                    // values that were sent, not whatever the input holds when the reply arrives.
                    listener.onInternationalTopupFetched(bill, request.getCountryCode(), msisdn, result);
                }
            };
        } else {
            task = new ApiTask(Session.instance.url + "sale/bill/retrieve", true);
            task.typeRef = (TypeReference<Response<?>>) (TypeReference) new RetrieveBillResponseHolder();
            task.listener = new BaseResponseHandler<RetrieveBillResponse>(this) {
                @Override
                public void onSuccess(RetrieveBillResponse result) {
                    listener.onBillRetrieved(bill, result);
                }
            };
        }
        // The body and device info are attached before executeAsync, so the request carries both
        // when it starts.
        task.setBody(request);
        Session.instance.addDeviceInfo(task);
        task.executeAsync();
    }
}
