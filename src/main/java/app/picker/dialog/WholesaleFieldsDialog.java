/*
 * Shows a full-screen delivery form for a wholesale order. The form has the order summary, a
 * two-column grid of payment options with a running total, and name, address and phone fields.
 * Setup comes from the fragment arguments in onCreate; the views are built in onViewCreated. A
 * one-time layout listener places the submit button, and the button's click handler builds the
 * delivery request. Orders paid by card go through a separate screen whose result returns in
 * onActivityResult. Results, location requests and one toolbar action are passed to the parent
 * fragment through Callbacks.
 */
package app.picker.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.RadioListAdapter;
import app.adapters.WholesaleSummaryAdapter;
import app.session.Session;
import app.ui.payment.UiUtils;

import money.whish.android.R;
import money.whish.android.request.WholesaleItemDeliveryRequest;
import money.whish.android.request.WholesaleItemRequestData;
import money.whish.android.response.ItemBean;
import money.whish.android.response.PhoneOption;
import money.whish.android.response.WholeSaleResponse;
import money.whish.android.response.WholesaleCategoryBean;
import money.whish.android.response.WholesaleResponseData;
import money.whish.android.widget.RtlGridLayoutManager;

public class WholesaleFieldsDialog extends DialogFragment {

    /**
     * Base amount from the "total" argument. The chosen option's price is added to it for the
     * displayed total.
     */
    public double totalAmount;
    public WholesaleResponseData responseData;
    /**
     * Null until LayoutReadyListener runs after the first layout pass.
     */
    public TextView submitButton;
    /**
     * Set only when the parent fragment implements Callbacks, and cleared on detach.
     */
    public Callbacks listener;
    public ProgressDialog progressDialog;
    public boolean ignoreAddressEdits = false;
    public boolean address2Optional = false;
    public WholesaleItemDeliveryRequest deliveryRequest;
    public WholeSaleResponse response;
    public EditText fullNameField;
    public EditText address1Field;
    public EditText address2Field;
    public EditText phoneField;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when the card screen is started from the submit handler. A
        // null intent leaves the order unsent.
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            // A missing extra becomes -1.
            long price = data.getLongExtra("price", -1);
            long creditCardId = data.getLongExtra("cardId", -1);
            // Adds the price and card id returned by the card screen to the request built at
            // submit time, with price fetching turned off.
            deliveryRequest.setFetchPrice(false);
            deliveryRequest.setPrice(price);
            deliveryRequest.setCreditCardId(creditCardId);
            String requestId = data.getStringExtra("id");
            // The id is applied only when the result carries one, so an absent id leaves the
            // request unchanged.
            if (requestId != null) {
                deliveryRequest.setUrlDataId(requestId);
            }
            listener.onOrderSubmitted(deliveryRequest, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof Callbacks)
            listener = (Callbacks) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments carry the serialized response under "data" and the base total under
            // "total". responseData is the typed inner data of that response.
            response = (WholeSaleResponse) getArguments().getSerializable("data");
            responseData = (WholesaleResponseData) response.getData();
            totalAmount = getArguments().getDouble("total");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wholesale_fields_dialog, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full screen and picks a black or white background to
        // match dark mode.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (getContext() != null && UiUtils.isDarkModeActive(getContext())) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            } else {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        // Two-column option grid, laid out right to left whenever the session language is not
        // English.
        RtlGridLayoutManager manager = new RtlGridLayoutManager(getContext(), 2);
        final TextView totalView = view.findViewById(R.id.total);
        manager.rtl = !Session.instance.isEnglish();
        recycler.setLayoutManager(manager);
        RelativeLayout toolbar = view.findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.user).setVisibility(View.GONE);

        final NestedScrollView scroll = view.findViewById(R.id.scroll);

        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before handing control to the parent's onWhishSelected
                // callback.
                dismiss();
                listener.onWhishSelected();
            }
        });
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final LinearLayout addressLayout = view.findViewById(R.id.addressll);
        final TextView shareLocation = view.findViewById(R.id.sharelocation);
        address1Field = view.findViewById(R.id.address1);
        address1Field.setHint(getResources().getString(R.string.address_line1));
        address2Field = view.findViewById(R.id.address2);
        address2Field.setHint(getResources().getString(R.string.address_line2));
        phoneField = view.findViewById(R.id.phone);
        phoneField.setHint(getResources().getString(R.string.phone_number));
        fullNameField = view.findViewById(R.id.fullname);
        fullNameField.setHint(getResources().getString(R.string.full_name));
        address1Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ignoreAddressEdits) {
                    address2Optional = false;
                }
            }
        });
        final ArrayList<WholesaleItemRequestData> items = new ArrayList<>();
        // Gathers every item across all categories that has a quantity above zero. Items with a
        // null or zero quantity are left out of the request.
        for (int i = 0; i < responseData.getCategories().size(); i++) {
            WholesaleCategoryBean categoryBean = responseData.getCategories().get(i);
            for (int j = 0; j < categoryBean.getItems().size(); j++) {
                ItemBean item = categoryBean.getItems().get(j);
                if (item.getQuantity() != null && item.getQuantity().getValue() > 0) {
                    // The item id and quantity are copied, and the third value is always 0 here.
                    items.add(new WholesaleItemRequestData(item.getId(), item.getQuantity().getValue(), 0));
                }
            }
        }
        String share = getString(R.string.share_location);
        SpannableString ss = new SpannableString(share);
        // Makes the whole share-location text a grey underlined link that asks the parent for the
        // location.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.grey_dark));
            }

            @Override
            public void onClick(View v) {
                listener.onLocationRequested(true);
            }
        };
        ss.setSpan(clickableSpan, 0, share.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shareLocation.setText(ss);
        shareLocation.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent highlight so tapping the link shows no coloured flash.
        shareLocation.setHighlightColor(Color.TRANSPARENT);
        final RecyclerView summary = view.findViewById(R.id.summary);

        summary.setLayoutManager(new LinearLayoutManager(getContext()));
        summary.setAdapter(new WholesaleSummaryAdapter(responseData.getCategories()));
        final RadioListAdapter adapter = new RadioListAdapter(responseData.getOptions(),
                new RadioListAdapter.RadioSelectListener() {
                    @Override
                    public void onSelected(Object object) {
                        addressLayout.setVisibility(View.VISIBLE);
                        submitButton.setText(((PhoneOption) object).getButton());
                        submitButton.setTag(object);
                        totalView.setText(getString(R.string.total) + " " + UiUtils.formatAmount(((PhoneOption) object).getPrice() + totalAmount));
                    }
                }, true);
        recycler.setAdapter(adapter);
        //here we do the calculations to see if the button should go into the end of the linear layout or should it go on top of it
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(WholesaleFieldsDialog.this,recycler,addressLayout,scroll,toolbar,summary,totalView,view,adapter,items));
    }



    /**
     * Implemented by the parent fragment. It receives the finished request, share-location
     * requests and the toolbar shortcut.
     */
    public interface Callbacks {
        void onOrderSubmitted(WholesaleItemDeliveryRequest deliveryRequest, WholesaleFieldsDialog dialog);

        void onLocationRequested(boolean share);

        void onWhishSelected();
    }
}
