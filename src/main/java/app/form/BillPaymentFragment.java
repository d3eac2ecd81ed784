/*
 * Shows one retrieved bill and lets the user pay it, in full or as a checked partial amount, with
 * an optional or required contact entry. A fixed bill comes from the fragment arguments and a
 * second bill object comes from the host listener; onViewCreated lays out the view from both and
 * wires the amount watcher and the pay button. Each valid partial amount is priced by an async
 * cost call whose result is kept in transferCost. Tapping pay fills payRequest, can show a
 * confirmation dialog with placeholders filled, then goes through payment options or straight to
 * submitPayment. Results from the card and external payment screens come back through
 * onActivityResult, which updates payRequest and submits it again.
 */
package app.form;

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
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.sales.activity.SalesItemDetailsDialog;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.TransferCostAltHolder;
import app.util.RequestFactory;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.util.StringUtils;

import com.garsator.android.network.bean.Response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.PartialBillCostRequest;
import money.whish.android.request.PayBillRequest;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.BillResponse;
import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ItemDataResponse;
import money.whish.android.response.ResponseFetchPrice;
import money.whish.android.response.ResponseTransferCost;
import money.whish.android.response.RetrieveBillResponse;
import money.whish.android.response.TransferAmountNew;

/**
 * Also acts as the dismiss listener of the sales details dialog that a successful payment opens,
 * so closing that dialog leaves this screen.
 */
public class BillPaymentFragment extends BaseLocationFragment implements SalesItemDetailsDialog.DismissListener {

    /**
     * Set in onAttach from the parent fragment or the activity and cleared in onDetach, so the
     * callbacks check it for null before use.
     */
    public Listener listener;

    /**
     * Read from the "result" argument in onCreate, or from saved state when the arguments lack it;
     * onViewCreated dereferences it without a check, so it must be set by then.
     */
    public RetrieveBillResponse billResult;
    /**
     * Built anew on each pay tap and kept after it, because the payment option screens report back
     * through onActivityResult, which edits and resubmits this same object.
     */
    public PayBillRequest payRequest;

    public EditText contactInput;
    public EditText partialAmountInput;
    public TextView amountView;
    public Button payButton;
    public TextView contactNameView;
    public ViewGroup contactLayout;
    /**
     * Makes afterTextChanged return early while it is true; it is set just before the cost call
     * starts and reset right after the async call is launched.
     */
    public boolean costRequestPending = false;
    /**
     * Turned off while the watcher reformats the partial amount field itself, so the text change
     * caused by formatting does not start another pass.
     */
    public boolean amountWatchEnabled = true;
    public TextView phoneNumberView;
    public BillResponse billResponse;
    /**
     * The partial amount scaled by 10000, or null when the field is empty, cannot be parsed, or
     * the pay-all switch is on.
     */
    public Double amount;
    /**
     * Price returned by the cost call for the current partial amount; null means no valid priced
     * partial amount exists.
     */
    public ResponseTransferCost transferCost;

    public ImageView backButton;

    /**
     * Request code for the contacts permission prompt; it is matched only in
     * onRequestPermissionsResult, not against activity results.
     */
    private static final int REQUEST_CONTACTS = 2;

    /**
     * Implemented by the parent fragment or the activity; it supplies the bill response shown here
     * and gets back and result events.
     */
    public interface Listener {
        void onSalesDetailsResult(boolean refreshList);
        BillResponse getBillResponse();
        void onBackPressed();
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_bill;
    }

    /**
     * Builds the whole screen in a fixed order: amount section, contact picker, info rows, contact
     * toggle, header and pay button. It reads billResponse from the listener first, so the
     * fragment must be attached to a listener that already holds the response.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        billResponse = listener.getBillResponse();

        backButton = view.findViewById(R.id.image_back);


        final LinearLayout llInfo = view.findViewById(R.id.info);

        contactLayout = view.findViewById(R.id.contactll);
        LinearLayout amountToggleView = view.findViewById(R.id.amount_toggleLL);
        LinearLayout partialAmountLayout = view.findViewById(R.id.partial_amountll);
        partialAmountInput = view.findViewById(R.id.partial_amount);
        amountView = view.findViewById(R.id.amount);

        // The null check matters because onDismiss also reaches this handler through performClick,
        // and the listener may have been cleared by then.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackPressed();
                }
            }
        });


        SwitchCompat amountSwitch = view.findViewById(R.id.amount_switch);


        // With no amount spec the bill can only be paid in full, so the partial section is hidden
        // and the fixed deductible amount is shown.
        if (billResult.getAmount() == null) {
            partialAmountLayout.setVisibility(View.GONE);
            amountView.setText(billResult.getDeductibleAmountText());
        } else {
            partialAmountLayout.setVisibility(View.VISIBLE);
            // When paying all is not allowed, the partial field is always shown and the switch row
            // is hidden; otherwise the field stays hidden until the switch is turned off.
            if(!billResult.isAllowPayAll()) {
                partialAmountInput.setVisibility(View.VISIBLE);
                amountToggleView.setVisibility(View.GONE);
            } else {
                partialAmountInput.setVisibility(View.GONE);
                TextView amountToggleLabel = view.findViewById(R.id.toggle_amount_label);
                amountToggleLabel.setText(billResult.getAmountToggle());
                amountToggleView.setVisibility(View.VISIBLE);
            }
            partialAmountInput.setHint(billResult.getAmount().getText());
            // A "." in the amount format switches on decimal entry; a format without one allows
            // whole numbers only, and a null format leaves the input type unchanged.
            if (billResult.getAmount().getFormat() != null) {
                if (billResult.getAmount().getFormat().contains(".")) {
                    partialAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    partialAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }

            // This listener is only set when an amount spec exists, so the switch does nothing on
            // bills without one.
            amountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Switch on means pay in full, which drops any partial amount and its price.
                    if (b) {
                        partialAmountInput.setVisibility(View.GONE);

                        UiUtils.hideKeyboardForView(partialAmountInput.getContext(),
                                partialAmountInput);
                        // Clearing the text fires the amount watcher, which blanks amountView; the
                        // next line runs afterwards and puts the deductible amount back, so these
                        // two steps must stay in this order.
                        partialAmountInput.setText("");

                        amountView.setText(billResult.getDeductibleAmountText());
                        transferCost = null;
                        amount = null;
                    } else {
                        partialAmountInput.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Validates and prices the partial amount on each edit. The flow is: parse, scale,
            // reformat, check range and step, then ask the server for the cost.
            partialAmountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    final String amountText = editable.toString().trim();
                    // The border is reset to the normal style on every edit, removing any red
                    // error line left by a failed cost call.
                    partialAmountInput.setBackground(getResources().getDrawable(R.drawable.bg_grey_bottom_border));
                    if (costRequestPending || !amountWatchEnabled) {
                        return;
                    }
                    // An empty field clears both the amount and the price, so pay-button
                    // validation treats it as missing input.
                    if (amountText.isEmpty()) {
                        amount = null;
                        transferCost = null;
                        amountView.setText("");
                    } else {
                        double val = 0;
                        try {
                            val = UiUtils.parseNumberWithPattern(
                                    amountText.replace(",", ""),
                                    billResult.getAmount().getFormat()).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            amount = null;
                            transferCost = null;
                            amountView.setText("");
                            return;
                        }
                        // The parsed value is sent scaled by 10000, so "12.5" becomes 125000.0. If
                        // parsing throws, the amount and price are cleared and nothing is sent.
                        amount = val * 10000;
                        // formatNumberInput rewrites the field text, which calls this watcher
                        // again; the flag makes that nested call return at once.
                        amountWatchEnabled = false;
                        UiUtils.formatNumberInput(partialAmountInput,
                                billResult.getAmount().getFormat(),
                                0,
                                true);
                        amountWatchEnabled = true;

                        boolean valid;

                        // The range and step check uses the entry scaled by 10000 and rounded.
                        // For example, increment 50000, min 100000 and input "25" give
                        // 250000, and (250000 - 100000) % 50000 = 0, so it passes. Input "12.5"
                        // gives amount 125000.0 and is checked as 125000.
                        Long longVal = Math.round(val * 10000);

                        TransferAmountNew amountNew = billResult.getAmount();

                        // Neither bound is set, so only the step counts: 300000 % 50000 = 0
                        // passes, while 310000 leaves 10000 and fails.
                        if (amountNew.getMax() == null && amountNew.getMin() == null) {
                            valid = ((longVal) % amountNew.getIncrement()) < 0.00001d;
                        } else if (amountNew.getMax() == null) {
                            // Only a minimum is set: the value must reach it, and the step is
                            // counted from the minimum rather than from zero.
                            valid = longVal >= amountNew.getMin() && ((longVal) - amountNew.getMin()) % amountNew.getIncrement() < 0.00001d;
                        } else if (amountNew.getMax() != null && amountNew.getMin() != null) {
                            // Both bounds are set: with min 100000, max 500000 and increment
                            // 50000, input "60" gives 600000, which is above the max and fails.
                            valid = longVal >= amountNew.getMin() && longVal <= amountNew.getMax() && ((longVal) - amountNew.getMin()) % amountNew.getIncrement() < 0.00001d;
                        } else {
                            // Only a maximum is set: the value must not pass it, and the step is
                            // counted from zero.
                            valid = longVal <= amountNew.getMax() && ((longVal) % amountNew.getIncrement()) < 0.00001d;
                        }

                        // An invalid entry only clears the price; amount keeps the scaled value,
                        // and the null transferCost is what makes the pay button refuse it.
                        if (!valid) {
                            transferCost = null;
                            amountView.setText("");
                            return;
                        }
                        partialAmountInput.setBackground(getResources().getDrawable(R.drawable.bg_grey_bottom_border));
                        // From here the cost of this exact amount is requested. Errors are not
                        // shown by the handler itself, because the callbacks below mark the field
                        // red instead.
                        costRequestPending = true;
                        final View v = view.findViewById(R.id.progress);
                        v.setVisibility(View.VISIBLE);
                        long billId = billResult.getBillId();
                        PartialBillCostRequest billCostRequest = new PartialBillCostRequest();
                        billCostRequest.setId(billId);
                        billCostRequest.setAmount(amount);
                        // Sends the bill id and the scaled amount to the sale bill cost endpoint
                        // under the session base URL, with device info added to the request.
                        String url = Session.instance.url + "sale" + "/bill/cost";
                        ApiTask apiCall = new ApiTask(url, true);
                        apiCall.setBody(billCostRequest);
                        // The holder cast lets the shared task decode this reply as a transfer
                        // cost response.
                        apiCall.typeRef = (com.fasterxml.jackson.core.type.TypeReference<Response<?>>) (com.fasterxml.jackson.core.type.TypeReference) new TransferCostAltHolder();
                        Session.instance.addDeviceInfo(apiCall);

                        BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
                        options.showErrors = false;
                        options.showProgress = false;
                        // Both outcomes hide the inline progress view, since the handler's own
                        // progress display is turned off in the options above.
                        apiCall.listener = new BaseResponseHandler<ResponseTransferCost>(BillPaymentFragment.this, options) {
                            @Override
                            public void onError(ApiTask apiCall, Exception ex) {
                                super.onError(apiCall, ex);
                                v.setVisibility(View.GONE);
                                transferCost = null;
                                amountView.setText("");
                                partialAmountInput.setBackground(getResources().getDrawable(R.drawable.bg_error_red_line));
                            }

                            @Override
                            public void onSuccess(ApiTask apiCall, Response<Object> response) {
                                super.onSuccess(apiCall, response);
                                v.setVisibility(View.GONE);
                                // A failed reply is treated like an invalid amount: no price, and
                                // a red line under the field.
                                if (response.isSuccessful()) {
                                    PartialBillCostRequest request = (PartialBillCostRequest) apiCall.getBody();
                                    // Replies can arrive after the user has typed again, so a
                                    // price is kept only if the amount it was asked for equals the
                                    // current amount; older replies are dropped.
                                    if (request.getAmount().equals(amount)) {
                                        transferCost = (ResponseTransferCost) response.getData();
                                        amountView.setText(transferCost.getPrice());
                                        partialAmountInput.setBackgroundResource(R.drawable.bg_grey_bottom_border);
                                    }
                                } else {
                                    transferCost = null;
                                    amountView.setText("");
                                    partialAmountInput.setBackground(getResources().getDrawable(R.drawable.bg_error_red_line));
                                }
                            }
                        };
                        apiCall.executeAsync();
                        costRequestPending = false;
                    }
                }
            });
        }




        // Opens the phone contact picker, asking for the contacts permission first when it is not
        // yet granted; a grant later resumes in onRequestPermissionsResult.
        view.findViewById(R.id.sim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                }
            }
        });

        // Removes any rows left from an earlier view creation before adding one label and value
        // row per bill pair.
        llInfo.removeAllViewsInLayout();
        if (billResult.getPairs() != null) {
            llInfo.setVisibility(View.VISIBLE);
            for (int i = 0; i < billResult.getPairs().size(); i++) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.view_bill_item, llInfo, false);
                TextView label = v.findViewById(R.id.label);
                TextView value = v.findViewById(R.id.value);
                label.setText(billResult.getPairs().get(i).getLabel());
                value.setText(billResult.getPairs().get(i).getText());
                // The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                llInfo.addView(v, new LinearLayout.LayoutParams(-1, -2));
            }
        } else {
            llInfo.setVisibility(View.GONE);
        }


        UiUtils.hideKeyboard(getActivity());

        final TextView contactlabel = view.findViewById(R.id.contactlabel);
        final TextView tvPrice = view.findViewById(R.id.pricetext);
        TextView inputLabel = view.findViewById(R.id.inputLabel);
        final SwitchCompat swcontact = view.findViewById(R.id.contactswitch);
        payButton = view.findViewById(R.id.button_pay);
        contactInput = view.findViewById(R.id.contact);

        // The contact picker button starts hidden and is shown only for the phone input type
        // below.
        view.findViewById(R.id.sim).setVisibility(View.GONE);
        // Maps the server's input type name to a keyboard type; an unknown name gives text without
        // suggestions, and a null name leaves the layout default.
        if (this.billResponse.getData().getToggleInputType() != null) {
            if ("decimal".equals(this.billResponse.getData().getToggleInputType())) {
                contactInput.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if ("email".equals(this.billResponse.getData().getToggleInputType())) {
                contactInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if ("number".equals(this.billResponse.getData().getToggleInputType())
                    || "numeric".equals(this.billResponse.getData().getToggleInputType())) {
                contactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("phone".equals(this.billResponse.getData().getToggleInputType())) {
                view.findViewById(R.id.sim).setVisibility(View.VISIBLE);
                contactInput.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                contactInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        contactNameView = view.findViewById(R.id.contact_name);

        if (billResponse != null && billResponse.getData() != null) {
            // When enabled, each edit of the contact field asks UiUtils to show a matching saved
            // contact name under it.
            if (billResponse.getData().isToggleRetrieveSavedContact()) {
                contactInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        UiUtils.showContactName(getActivity(), contactInput, contactNameView);
                    }
                });
            }


            tvPrice.setText(billResponse.getData().getPrice());
            billResponse.getData().toString();
            // A non-empty toggle label means a contact field exists; when it is optional, a switch
            // that starts checked lets the user hide it.
            if (billResponse.getData().getToggle() != null && !billResponse.getData().getToggle().isEmpty()) {
                contactLayout.setVisibility(View.VISIBLE);
                if (billResponse.getData().isToggleOptional()) {
                    swcontact.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.contactrl).setVisibility(View.VISIBLE);
                    contactlabel.setVisibility(View.VISIBLE);

                    contactlabel.setText(billResponse.getData().getToggle());
                    swcontact.setChecked(true);

                    inputLabel.setVisibility(View.GONE);
                } else {
                    // A required contact has no switch; its label moves to inputLabel, and the pay
                    // button rejects an empty field.
                    view.findViewById(R.id.contactrl).setVisibility(View.INVISIBLE);
                    swcontact.setVisibility(View.GONE);
                    contactlabel.setVisibility(View.GONE);
                    inputLabel.setVisibility(View.VISIBLE);
                    inputLabel.setText(billResponse.getData().getToggle());
                }
            } else {
                // No toggle label means no contact input at all, so its whole section is hidden.
                swcontact.setVisibility(View.GONE);
                contactlabel.setVisibility(View.GONE);
                view.findViewById(R.id.contactrl).setVisibility(View.INVISIBLE);
                contactLayout.setVisibility(View.GONE);
                inputLabel.setVisibility(View.GONE);
            }
            contactInput.setHint(billResponse.getData().getInputHint());

            payButton.setText(billResponse.getData().getPay());
        } else {
            payButton.setText(R.string.pay_bill);
        }



        // Turning the switch off hides the contact field and clears it, so a hidden value is never
        // sent with the payment.
        swcontact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    contactLayout.setVisibility(View.VISIBLE);
                } else {
                    contactLayout.setVisibility(View.GONE);
                    UiUtils.hideKeyboardForView(contactInput.getContext(),
                            contactInput);
                    contactInput.setText("");
                }
            }
        });
        phoneNumberView = view.findViewById(R.id.phone_number);

        // When the inherited pending flag is set, a runnable is posted so that it runs on the
        // phone number view after layout.
        if (pending) {
            phoneNumberView.post(new AltViewFocusRunnable(this));
        }

        // The header, when present, supplies the target label and value; startCreditCardPayment
        // and the confirmation message reuse this text.
        if (billResult.getHeader() != null) {
            TextView textView = view.findViewById(R.id.text);
            textView.setText(billResult.getHeader().getLabel());
            phoneNumberView.setText(billResult.getHeader().getText());
        }

        TextView amountTextView = view.findViewById(R.id.textamount);
        // The string resource uses "*" as the slot for the deductible amount text.
        amountTextView.setText(getString(R.string.amount_bill).replace("*", billResult.getDeductibleAmountText()));

        // Checks the inputs, builds payRequest, and then either asks for confirmation or goes
        // straight to the payment step.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Nothing happens until the location check passes; ensureLocation is given true.
                if (!callbacks.ensureLocation(true)) {
                    return;
                }
                payRequest = new PayBillRequest();
                if (billResponse != null && billResponse.getData() != null) {
                    // A required contact that is empty stops the tap with an error on the field.
                    if (billResponse.getData().getToggle() != null && !billResponse.getData().getToggle().isEmpty()) {
                        if (!billResponse.getData().isToggleOptional() && StringUtils.isEmpty(contactInput)) {
                            contactInput.setError(getString(R.string.required_input));
                            return;
                        }
                    }

                    // A partial amount is needed when paying all is not allowed or the switch is
                    // off; a null transferCost then means the amount is missing or was not priced.
                    if (billResult.getAmount() != null
                            && (!billResult.isAllowPayAll() || !amountSwitch.isChecked())
                            && transferCost == null) {
                        if (StringUtils.isEmpty(partialAmountInput)) {
                            partialAmountInput.setError(getString(R.string.required_input));
                        } else {
                            // A non-empty but unpriced amount shows the bill's invalid amount
                            // message, or a generic one when that message is empty.
                            UiUtils.showConfirmDialog("",
                                    billResult.getAmount().getInvalidAmountMessage().isEmpty()
                                            ? getString(R.string.wrong_entries)
                                            : billResult.getAmount().getInvalidAmountMessage(), "", getString(R.string.ok), getContext(),
                                    new UiUtils.ConfirmListener() {
                                        @Override
                                        public void onClick(boolean positive) {}
                                    });
                        }
                        return;
                    }
                }

                    // amount is null when paying in full, so that request carries no partial
                    // amount.
                    payRequest.setAmount(amount);
                    payRequest.setId(billResult.getBillId());
                    payRequest.setContact(contactInput.getText().toString().trim());

                    // A partial payment uses the price from the cost call, and a full payment uses
                    // the bill's own current price.
                    if (transferCost == null) {
                        payRequest.setPrice(billResult.getCurrentPrice());
                    } else {
                        payRequest.setPrice(transferCost.getCurrentPrice());
                    }

                    // Payment options are offered only when there is a non-empty price map and a
                    // cached payment options entry exists. The partial price map is checked first,
                    // then the bill's map, and direct submission is used when neither applies or
                    // no option screen was shown.
                    final Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            if (transferCost != null && transferCost.getPrices() != null
                                    && !transferCost.getPrices().isEmpty()
                                    && (Serializable) StringUtils.readCached(DiskCache.instance,
                                    "paymentOptions", new DefaultCacheTag()) != null) {
                                HashMap<Integer, String> prices = transferCost.getPrices();
                                if (!RequestFactory.showPaymentOptions(callbacks, prices, new CardOptionHandler(BillPaymentFragment.this))) {
                                    submitPayment();
                                }
                            } else if (billResult.getPrices() != null
                                    && !billResult.getPrices().isEmpty()
                                    && (Serializable) StringUtils.readCached(DiskCache.instance,
                                    "paymentOptions", new DefaultCacheTag()) != null) {
                                HashMap<Integer, String> prices = billResult.getPrices();
                                if (!RequestFactory.showPaymentOptions(callbacks, prices, new CardOptionHandler(BillPaymentFragment.this))) {
                                    submitPayment();
                                }
                            } else {
                                submitPayment();
                            }
                        }
                    };

                    // Bills that need confirmation are marked with an "app" confirmation, and
                    // their dialog text is filled in before it is shown.
                    if (billResponse.getData().confirmSale()) {
                        payRequest.setConfirmation("app");

                        HashMap<Integer, String> tokens = new HashMap<>();
                        HashMap<Integer, String> tokenValues = new HashMap<>();


                        // The message is split on each single whitespace character, so runs of
                        // spaces produce empty words, and later positions still line up with the
                        // words.
                        String[] strarr = billResponse.getData().getConfirmationDialog().getMessage().split("[\\n\\r\\s]");

                        billResponse.getData().getConfirmationDialog().getMessage();


                        //find out our tokens
                        for (int i = 0; i < strarr.length; i++) {
                            // Only words holding the pair prefix are kept, keyed by their word
                            // index so that they can be put back in the same place.
                            if (strarr[i].contains(ItemDataResponse.PLACEHOLDER_PAIR_PREFIX)) {
                                tokens.put(i, strarr[i]);
                            }
                        }

                        //extract the label part from pair placeholders
                        for (Map.Entry<Integer, String> token : tokens.entrySet()) {
                            int tokenIndex = token.getKey();
                            String placeholder = token.getValue();
                            // The first '{' to '}' span of the word is swapped for the pair text.
                            // The label is the part between ':' and '}', so a span ending in
                            // ":fees}" takes the text of the pair whose identifier is fees. A
                            // matching word must hold both braces, or substring throws.
                            String placeHolderBracketsExtracted = placeholder.substring(placeholder.indexOf("{"), placeholder.indexOf("}") + 1);
                            String tokenWithPlaceholderValuesNotReplaced = placeholder.replace(placeHolderBracketsExtracted, "{findme}");
                            String labelExtracted = placeHolderBracketsExtracted.substring(placeHolderBracketsExtracted.indexOf(":") + 1, placeHolderBracketsExtracted.indexOf("}"));
                            tokenValues.put(tokenIndex, tokenWithPlaceholderValuesNotReplaced.replace("{findme}", getPairText(BillPaymentFragment.this, labelExtracted)));
                        }


                        //put the values we got in place of our tokens
                        for (Map.Entry<Integer, String> tokenValue : tokenValues.entrySet()) {
                            // Filled words replace the originals by index, so the order of the
                            // words is kept.
                            strarr[tokenValue.getKey()] = tokenValue.getValue();
                        }


                        //put the values of the words, back into finalString
                        StringBuilder finalString = new StringBuilder();
                        // Joining adds one space after every word, including the last, so newlines
                        // in the message become spaces.
                        for (int i = 0; i < strarr.length; i++) {
                            finalString.append(strarr[i]);
                            finalString.append(" ");
                        }


                        // Joins the retrieved contact with the header text. In English, a contact
                        // "X" with header "123" gives "X - 123", but Arabic contact text and any
                        // other language put the header first; an empty contact gives just the
                        // header.
                        String tempContact = billResult.getRetrievedContact().trim();
                        String headerText = billResult.getHeader() != null ? billResult.getHeader().text : "";

                        if (!tempContact.isEmpty()) {
                            if (Session.instance.isEnglish()) {
                                if (UiUtils.containsArabic(tempContact)) {
                                    tempContact = headerText + " - " + tempContact;
                                } else {
                                    tempContact = tempContact + " - " + headerText;
                                }
                            } else {
                                tempContact = headerText + " - " + tempContact;
                            }
                        } else {
                            tempContact = headerText;
                        }

                        // Fills the fixed placeholders. The amount comes from the visible partial
                        // field, or else from the "amount" pair, and the toggle input shows the
                        // saved contact name, if any, before the typed value.
                        final String finalMsg = finalString.toString()
                                .replace(ItemDataResponse.PLACEHOLDER_AMOUNT, partialAmountInput.getVisibility() == View.VISIBLE
                                        ? partialAmountInput.getText().toString() : getPairText(BillPaymentFragment.this, "amount"))
                                .replace(ItemDataResponse.PLACEHOLDER_PRICE, amountView.getText().toString())
                                .replace(ItemDataResponse.PLACEHOLDER_FEES, getPairText(BillPaymentFragment.this, "fees"))
                                .replace(ItemDataResponse.PLACEHOLDER_TARGET, headerText)
                                .replace(ItemDataResponse.PLACEHOLDER_CLOSING_CURLY_BRACE, "}")
                                .replace(ItemDataResponse.PLACEHOLDER_OPENING_CURLY_BRACE, "{")
                                .replace(ItemDataResponse.PLACEHOLDER_TOGGLE_INPUT, (contactNameView.getText().toString().isEmpty()
                                        ? "" : contactNameView.getText().toString() + " ") + contactInput.getText().toString())
                                .replace(ItemDataResponse.PLACEHOLDER_PHONE_BOOK_TARGET, tempContact);

                        UiUtils.showConfirmDialog(
                                billResponse.getData().getConfirmationDialog().getTitle(),
                                finalMsg,
                                billResponse.getData().getConfirmationDialog().getNo(),
                                billResponse.getData().getConfirmationDialog().getYes(),
                                getContext(), new UiUtils.ConfirmListener() {
                                    @Override
                                    public void onClick(boolean positive) {
                                        if (!positive) {
                                            action.run();
                                        }
                                    }
                                });
                    } else {
                        action.run();
                    }

            }
        });
    }

    /**
     * Returns the text of the first pair whose identifier equals label, or an empty string when
     * there are no pairs or none match.
     */
    public static String getPairText(BillPaymentFragment billPaymentFragment, String label) {
        if (billPaymentFragment.billResult.getPairs() != null) {
            for (int i = 0; i < billPaymentFragment.billResult.getPairs().size(); i++) {
                if (label.equals(billPaymentFragment.billResult.getPairs().get(i).getIdentifier())) {
                    return billPaymentFragment.billResult.getPairs().get(i).text;
                }
            }
        }
        return "";
    }

    /**
     * Resumes the contact picker once the contacts permission has been granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the result arrays are empty when the request was cancelled
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    /**
     * Starts the system picker for phone numbers under request code 3. If no activity can start
     * it, an error dialog is shown instead.
     */
    public final void pickContact() {
        try {
            Intent contactPickerIntent =
                    new Intent(Intent.ACTION_PICK,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(contactPickerIntent, 3);
        } catch(Exception e) {
            UiUtils.showConfirmDialog("", getString(R.string.error_opening_contacts), "", getString(R.string.ok), getContext(),
                    new UiUtils.ConfirmListener() {
                        @Override
                        public void onClick(boolean positive) {

                        }
                    });
            e.printStackTrace();
        }
    }

    /**
     * Keeps the pending request and the bill across recreation; onCreate reads them back under the
     * same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (payRequest != null) {
            outState.putSerializable("request", payRequest);
        }
        if (billResult != null) {
            outState.putSerializable("mResultGetBill", billResult);
        }
    }

    /**
     * The "result" argument is preferred; the saved bill is used only when the arguments did not
     * supply one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            billResult = (RetrieveBillResponse) getArguments().getSerializable("result");
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("request") && savedInstanceState.getSerializable("request") instanceof PayBillRequest) {
                payRequest = (PayBillRequest) savedInstanceState.getSerializable("request");
            }
            if (savedInstanceState.containsKey("mResultGetBill") && billResult == null) {
                billResult = (RetrieveBillResponse) savedInstanceState.getSerializable("mResultGetBill");
            }
        }
    }

    /**
     * Request code 2 comes back from both the card and the external payment screens, and code 3
     * from the contact picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables the pay button whatever the result, because the payment callback disables it
        // while a request runs.
        payButton.setClickable(true);
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            long amount = data.getLongExtra("price", -1);
            final long creditCardId = data.getLongExtra("cardId", -1);
            // A missing card id means the payment was made outside the app, so the request is
            // flagged as external.
            if (creditCardId == -1) {
                payRequest.setExternalPayment(true);
            }
            String id = data.getStringExtra("id");
            // The returned price is fixed on the request and price fetching is turned off before
            // the request is submitted again.
            payRequest.setFetchPrice(false);
            payRequest.setPrice(amount);
            payRequest.setCreditCardId(creditCardId);

            if (id != null) {
                payRequest.setUrlDataId(id);
            }

            submitPayment();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            try {
                // Reads the number column of the first row of the picked contact and puts it into
                // the contact field; any failure, including an empty cursor, is only logged.
                Uri result = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(result, null, null, null, null);
                try {
                    cursor.moveToFirst();
                    String cNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (contactInput != null) {
                        contactInput.setText(cNumber);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The keyboard is hidden when the view goes away, so it does not stay open over the next
     * screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UiUtils.hideKeyboard(getActivity());
    }

    ////////////////////////////////////////////// start: utility methods
    public final void submitPayment() {
        // Sends payRequest with the bill payment task and decodes the reply as a sales item; the
        // callback below handles the button state and what happens next.
        payRequest.toString();
        ApiTask apiCall = RequestFactory.createBillPaymentTask();
        apiCall.listener = new ActivitySalesCallback(this, apiCall);
        apiCall.typeRef = (com.fasterxml.jackson.core.type.TypeReference<Response<?>>) (com.fasterxml.jackson.core.type.TypeReference) new com.fasterxml.jackson.core.type.TypeReference<Response<ActivitySalesItemResponse>>() {
        };
        apiCall.setBody(payRequest);
        apiCall.executeAsync();
    }

    /**
     * Opens the external payment screen with the fetched price and the bill label; its result
     * returns under request code 2. The slide animation direction depends on whether the session
     * language is English.
     */
    public void startExternalPayment(ResponseFetchPrice fetchPrice) {
        final Intent intent = new Intent(getActivity(), ExternalPaymentActivity.class);
        intent.putExtra("fetch_price", fetchPrice);
        intent.putExtra("label", billResponse.getLabel());
        startActivityForResult(intent, 2);
        if (Session.instance.isEnglish()) {
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * Passes the original payment task to the card payment screen so that it can be sent from
     * there; the result returns under request code 2.
     */
    public void startCreditCardPayment(ApiTask apiCall) {
        final Intent intent = new Intent(getActivity(), PayWithCreditCardActivity.class);
        intent.putExtra("request", apiCall);
        intent.putExtra("image", billResponse.getIcon());
        intent.putExtra("imageUrl", billResponse.getIconUrl());
        // The card screen label is "header label header text" when there is a header, and
        // otherwise the bill prefix followed by the shown phone number.
        if (billResult.getHeader() != null) {
            intent.putExtra("label",
                    billResult.getHeader().getLabel()
                            + " "
                            + billResult.getHeader().getText());
        } else {
            intent.putExtra("label", getString(R.string.bill_for) + ": " + phoneNumberView.getText().toString());
        }
        startActivityForResult(intent, 2);
    }


    /**
     * Handles the payment reply. The pay button is disabled when the call starts and re-enabled on
     * every reply path, so only one payment can be in flight from the button.
     */
    public static class ActivitySalesCallback extends BaseResponseHandler {
        private final BillPaymentFragment fragment;
        private final ApiTask apiCall;

        public ActivitySalesCallback(BillPaymentFragment fragment,
                                     ApiTask apiCall) {
            super(fragment);
            this.fragment = fragment;
            this.apiCall = apiCall;
        }

        /**
         * Refreshes the balance after each decoded reply. With no sales data the listener is told
         * not to refresh its list; otherwise a details dialog opens, and dismissing it goes back.
         */
        @Override
        public void onSuccess(Object result) {
            ActivitySalesItemResponse item = (ActivitySalesItemResponse) result;
            Session.instance.requestBalanceRefresh();

            if (item == null || item.getSales() == null) {
                Listener listener = fragment.listener;
                if (listener != null) {
                    listener.onSalesDetailsResult(false);
                }
            }
            else {
                SalesItemDetailsDialog dialog = SalesItemDetailsDialog.newInstance(item);
                dialog.show(fragment.getChildFragmentManager(), "activity_item_details");
            }
        }

        @Override
        public void onError(ApiTask apiCall, Exception ex) {
            super.onError(apiCall, ex);
            fragment.payButton.setClickable(true);
        }

        @Override
        public void onSuccess(ApiTask apiTask, Response response) {
            super.onSuccess(apiTask, response);
            fragment.payButton.setClickable(true);
        }

        @Override
        public void onStart(ApiTask apiCall) {
            super.onStart(apiCall);
            fragment.payButton.setClickable(false);
        }

        /**
         * A failed request closes the activity only when the handler options ask for that.
         */
        @Override
        public void onRequestFailed(Response response) {
            if (options.finishOnFailure) {
                finishActivity();
            }
            fragment.payButton.setClickable(true);
        }

        /**
         * Offers the other payment routes when the balance is too low; the chosen route reports
         * back through SalesItemListener.
         */
        @Override
        public void onBalanceInsufficient(Response response) {
            fragment.payButton.setClickable(true);
            UiUtils.showInsufficientBalanceOptions(response, fragment, new SalesItemListener(this));
        }

        /**
         * An exception closes the activity only when the handler options ask for that.
         */
        @Override
        public void handleException(Exception ex) {
            if (options.finishOnError) {
                finishActivity();
            }
            fragment.payButton.setClickable(true);
        }

        /**
         * Connects the low balance choices to the fragment: a fetched price starts the external
         * payment, and any selected option starts card payment with the original task.
         */
        public static class SalesItemListener implements UiUtils.PaymentCallback {
            private final ActivitySalesCallback callback;

            public SalesItemListener(ActivitySalesCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onPriceFetched(ResponseFetchPrice fetchPrice) {
                callback.fragment.startExternalPayment(fetchPrice);
            }

            @Override
            public void onOptionSelected(final InsufficientBalancePaymentOption option) {
                callback.fragment.startCreditCardPayment(callback.apiCall);
            }
        }
    }

    /**
     * Clearing the listener here is why the click handlers check it for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The parent fragment is preferred over the activity as the listener; attaching to a host that
     * implements neither throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        } else if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
        ("CALLING onAttach done mListener = " + listener).toString();
    }

    /**
     * Closing the sales details dialog goes back in the same way as tapping the back arrow.
     */
    @Override
    public void onDismiss() {
        backButton.performClick();
    }
}
