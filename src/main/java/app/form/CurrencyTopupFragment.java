/*
 * Runs a top-up form where the user picks a payment method and one of its currencies, types a
 * whole-number amount and submits it. onCreate reads the top-up data from the arguments and
 * restores any saved selections. onViewCreated then binds the views, picks default selections,
 * builds the payment menu and finally fills the currency picker and the fee display. The two
 * selections, selectedExternal and selectedCurrency, are shared by every method and listener here.
 * On submit, credit-card methods open a card screen; external methods fetch a price, ask the user
 * to confirm and hand the result to the host listener.
 */
package app.form;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.adapters.RadioListAdapter;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.session.Session;
import app.util.RequestFactory;
import app.http.ApiTask;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.request.RequestTopupExternal;
import money.whish.android.response.ResponseCurrencyExternalTopupData;
import money.whish.android.response.ResponseCurrencyTopupData;
import money.whish.android.response.ResponseFetchPrice;
import money.whish.android.response.TopupDataResponse;
import money.whish.android.widget.RtlGridLayoutManager;

/**
 * Popup row listeners are built with this fragment so they can change its selections and menus
 * from outside.
 */
public class CurrencyTopupFragment extends BaseLocationFragment

{

    /**
     * Implemented by the host activity or parent fragment; receives the fetched price together
     * with the request that produced it once the user confirms.
     */
    public interface PriceFetchListener {
        public void onPriceFetched(ResponseFetchPrice data, RequestTopupExternal request);
    }

    /**
     * The chosen entry from selectedExternal's currencies; while null the fee section is hidden
     * and submit only shows a toast.
     */
    public ResponseCurrencyTopupData selectedCurrency;

    /**
     * The chosen entry from topupData's payment list; findCurrency searches its currency list.
     */
    public ResponseCurrencyExternalTopupData selectedExternal;


    /**
     * Static and shared by every instance; refreshFees applies the selected currency's pattern
     * before each use, so the last pattern stays applied. The US locale fixes the separator
     * symbols whatever the device locale is.
     */
    public static DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);


    /**
     * Read from the "data" argument; onViewCreated uses it without a null check.
     */
    public TopupDataResponse topupData;

    /**
     * Hidden whenever no currency is selected.
     */
    public ViewGroup feesContainer;

    public TextView currencyNote;
    public TextView feesValue;
    public TextView noteView;

    public TextView typesDropdown;
    public Button submitButton;
    public RecyclerView recyclerView;
    public TextView deductibleText;
    public EditText amountInput;
    public TextView paymentType;

    /**
     * Built only when a method has more than two currencies; otherwise it stays null or keeps an
     * older menu.
     */
    public PopupWindow popupWindow;
    /** The payment method menu; popupWindow holds the currency menu. */
    public PopupWindow paymentsPopup;

    /**
     * Currency menu rows, each TextView tagged with its currency id so highlightSelected can match
     * it.
     */
    public LinearLayout typesPopupLayout;
    /**
     * Payment menu rows, each TextView tagged with its payment id.
     */
    public LinearLayout paymentsPopupLayout;

    /**
     * When true, afterTextChanged may reformat the amount; it is false only while that reformat
     * runs.
     */
    public boolean suppressWatcher = true;

    /**
     * Set in onAttach and cleared in onDetach; stays null if neither the context nor the parent
     * fragment implements the interface.
     */
    public PriceFetchListener priceFetchListener;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_credit_card_top_up;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is checked first, so a host activity that implements the interface wins over
        // the parent fragment.
        if (context instanceof PriceFetchListener)
            priceFetchListener = (PriceFetchListener) context;
        else if (getParentFragment() instanceof PriceFetchListener)
            priceFetchListener = (PriceFetchListener) getParentFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            topupData = (TopupDataResponse) getArguments().getSerializable("data");
        }

        // Only the two selections are restored here; topupData is read from the arguments again on
        // each creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mSelectedCurrency")) {
                selectedCurrency =
                        (ResponseCurrencyTopupData) savedInstanceState.getSerializable("mSelectedCurrency");
            }
            if (savedInstanceState.containsKey("mSelectedCurrencyExternal")) {
                selectedExternal =
                        (ResponseCurrencyExternalTopupData) savedInstanceState.getSerializable("mSelectedCurrencyExternal");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from keeping the host alive after detach.
        priceFetchListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null selections are written, which is why onCreate checks containsKey before
        // reading.
        if (selectedCurrency != null) {
            outState.putSerializable("mSelectedCurrency", selectedCurrency);
        }
        if (selectedExternal != null) {
            outState.putSerializable("mSelectedCurrencyExternal", selectedExternal);
        }
    }

    /**
     * Bolds and darkens the row whose tag equals id and greys every other tagged row. For example,
     * with rows tagged 3 and 5 and id 5, only the second row turns bold. A null layout means that
     * menu has not been built, and the call does nothing.
     */
    public final void highlightSelected(long id, ViewGroup popupLayout) {
        if (popupLayout == null) return;
        for (int i = 0; i < popupLayout.getChildCount(); i++) {
            View v = popupLayout.getChildAt(i);
            TextView tv = (TextView) v.findViewById(R.id.type);
            if (tv.getTag() != null) {
                // currency rows are tagged with an Integer id, payment rows with a Long id
                if (((Number) tv.getTag()).longValue() != id) {
                    tv.setTypeface(null, Typeface.NORMAL);
                    tv.setTextColor(getResources()
                            .getColor(R.color.grey_dark));
                } else {
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(getResources()
                            .getColor(R.color.black));
                }
            }
        }
    }

    /**
     * Linear scan of topupData's payments that returns the first payment with a matching id, or
     * null if none matches.
     */
    public final ResponseCurrencyExternalTopupData findPayment(long id) {
        for (int i = 0; i < topupData.getPayments().size(); i++) {
            long curr = topupData.getPayments().get(i).getId();
            if (id == curr) {
                return topupData.getPayments().get(i);
            }
        }
        return null;
    }

    /**
     * Searches the selected payment method's currencies, so selectedExternal must be set first;
     * returns null when no currency has that id.
     */
    public final ResponseCurrencyTopupData findCurrency(int id) {
        for (int i = 0; i < selectedExternal.getCurrencies().size(); i++) {
            int curr = selectedExternal.getCurrencies().get(i).getId();
            if (id == curr) {
                return selectedExternal.getCurrencies().get(i);
            }
        }
        return null;
    }


    /**
     * Recomputes the fee line from the current input. The integer amount is divided by the
     * currency's multiplier and formatted with its pattern. For example, with a multiplier of 100
     * and a pattern "0.00", an input of 1500 shows as the short code followed by 15.00.
     */
    public final void refreshFees() {

        Integer amount = getAmount();
        if (selectedCurrency == null) {
            showNote(null);
            feesContainer.setVisibility(View.GONE);
            return;
        }
        feesContainer.setVisibility(View.VISIBLE);

        decimalFormat.applyPattern(selectedCurrency.getFormat());
        String format = selectedCurrency.getFormat();
        String inputText = amountInput.getText().toString().trim();
        // An empty field shows zero in the currency's format; if getAmount still returns a number,
        // the next step overwrites it.
        if (inputText.length() == 0) {
            String formatValue = decimalFormat.format(0L);
            feesValue.setText(selectedCurrency.getShortCode() + " "
                    + formatValue);
        }
        // When the amount cannot be parsed, the previous fee text is left in place.
        if (amount != null)
            feesValue.setText(selectedCurrency.getShortCode() + " "
                    + decimalFormat.format(amount.doubleValue() / selectedCurrency.getMultiplier()) + " ");
        // Each currency carries its own note, submit label and amount label, so these are
        // refreshed on every selection.
        showNote(selectedCurrency.getNote());
        submitButton.setText(selectedCurrency.getSubmit());
        deductibleText.setText(selectedCurrency.getDeductible());
    }

    /**
     * A null or empty note hides the currency note view, so an empty string never leaves a blank
     * gap.
     */
    public final void showNote(String note) {
        if (note == null || note.isEmpty()) {
            currencyNote.setVisibility(View.GONE);
            return;
        }
        currencyNote.setVisibility(View.VISIBLE);
        currencyNote.setText(note);
    }

    /**
     * Chooses between two pickers by currency count. Two or fewer currencies appear as a
     * two-column radio grid; more go into a dropdown popup. The method returns without change when
     * no method or currency list is set.
     */
    public final void populateCurrencies() {

        if (selectedExternal == null || selectedExternal.getCurrencies() == null)
            return;
        if (selectedExternal.getCurrencies().size() <= 2) {
            recyclerView.setVisibility(View.VISIBLE);
            RtlGridLayoutManager lm = new RtlGridLayoutManager(getContext(), 2);
            // The grid is mirrored whenever the session language is not English.
            lm.rtl = !Session.instance.isEnglish();
            recyclerView.setLayoutManager(lm);
            // Stays -1 when nothing is selected or the selected id is not in this method's list.
            int selectedIndex = -1;
            if(selectedCurrency != null)
            for (int i = 0; i < selectedExternal.getCurrencies().size(); i++) {
                if (selectedCurrency.getId() == selectedExternal.getCurrencies().get(i).getId()) {
                    selectedIndex = i;
                    break;
                }
            }

            // The cast needs the currency list to be an ArrayList, or a ClassCastException is
            // thrown. Choosing a radio item replaces selectedCurrency and refreshes the fee line.
            RadioListAdapter<ResponseCurrencyTopupData> adapter = new RadioListAdapter<>((ArrayList<ResponseCurrencyTopupData>) selectedExternal.getCurrencies(), new RadioListAdapter.RadioSelectListener() {
                @Override
                public void onSelected(Object object) {
                    ResponseCurrencyTopupData item = (ResponseCurrencyTopupData) object;
                    int id = item.getId();
                    String label = item.getLabel();
                    selectedCurrency = item;
                    refreshFees();
                }
            }, true);
            // The adapter gets the preselected index after construction, then redraws so that
            // index shows as checked.
            adapter.selectedIndex = selectedIndex;
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            typesDropdown.setVisibility(View.GONE);

        } else {
            typesDropdown.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(getContext());

            // A new menu is built on each call, and the popupWindow created below replaces any
            // earlier one.
            typesPopupLayout = (LinearLayout) inflater
                    .inflate(R.layout.view_popup_types_parent, null);

            for (int i = 0; i < selectedExternal.getCurrencies().size(); i++) {
                View v = inflater.inflate(
                        R.layout.view_popup_types, null);
                TextView tv = (TextView) v.findViewById(R.id.type);
                tv.setTag(selectedExternal.getCurrencies().get(i).getId());
                tv.setText(selectedExternal.getCurrencies().get(i).getLabel());
                // Each row's listener gets the row's index into selectedExternal's currency list.
                tv.setOnClickListener(new CurrencySelectListener(this, i));
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                typesPopupLayout.addView(v, params);
                // This runs once per row, so after the last row the whole menu has the selected
                // currency highlighted.
                if (selectedCurrency != null) {
                    typesDropdown.setText(selectedCurrency.getLabel());
                    highlightSelected(selectedCurrency.getId(), typesPopupLayout);
                }
            }
            popupWindow =
                    new PopupWindow(typesPopupLayout,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touches outside the popup dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupDismissListener2(this));
        }
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Views are bound before any listener or refresh below uses them.
        TextView header = v.findViewById(R.id.header);
        noteView = v.findViewById(R.id.note);
        currencyNote = v.findViewById(R.id.note_curr);
        feesValue = v.findViewById(R.id.feesvalues);

        submitButton = v.findViewById(R.id.button_submit);
        recyclerView = v.findViewById(R.id.recycler);

        feesContainer = v.findViewById(R.id.fees);
        typesDropdown = v.findViewById(R.id.types_dropdown);
        paymentType = v.findViewById(R.id.type_payment);

        TextView selectLabel = v.findViewById(R.id.select);
        selectLabel.setText(topupData.getSelect());
        deductibleText = v.findViewById(R.id.label_amount);

        typesDropdown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing while no currency popup exists, as in grid mode before any popup
                // was built.
                if (popupWindow != null) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    else
                        popupWindow.showAsDropDown(typesDropdown);
                }
            }
        });

        paymentType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // paymentsPopup is created only when there is more than one payment method, so
                // with a single method this tap does nothing.
                if (paymentsPopup != null) {
                    if (paymentsPopup.isShowing())
                        paymentsPopup.dismiss();
                    else
                        paymentsPopup.showAsDropDown(paymentType);
                }
            }
        });


        amountInput = v.findViewById(R.id.amount);
        // The amount field reuses the hint set on the payment type view.
        amountInput.setHint(paymentType.getHint());

        header.setText(topupData.getHeader());

        amountInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


            }

            @Override
            public void onTextChanged(CharSequence arg0, int start, int before, int count) {
                // The fee line is recomputed on every change to the text.
                refreshFees();
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // the flag keeps the reformatting below from re-entering this watcher
                if (!suppressWatcher || arg0.toString().trim().isEmpty()) {
                    return;
                }
                suppressWatcher = false;
                UiUtils.formatIntegerInput(amountInput, null, true);
                suppressWatcher = true;

            }


        });

        // Validates the selections and the amount, then branches on the method type, "creditcard"
        // or "external"; any other type does nothing past validation.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = amountInput.getText().toString().trim();
                // Both selections are required before the amount is checked.
                if (selectedCurrency == null || selectedExternal == null) {
                    Toast.makeText(getContext(), R.string.choose_payment_option, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only an empty field or the literal "0" is caught here; other zero inputs reach
                // the type checks below.
                if (input.length() <= 0 || input.equals("0")) {
                    Toast.makeText(getActivity(), R.string.amount_empty, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String type = selectedExternal.getType();

                    // For card payments, an amount that does not parse is flagged on the field
                    // itself.
                    if ("creditcard".equals(selectedExternal.getType()) && getAmount() == null) {
                        amountInput.setError(getString(R.string.invalid_input));
                    } else if ("creditcard".equals(selectedExternal.getType())) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // Passes the fee text without the short code, for example "USD 15.00 "
                        // becomes " 15.00 ", along with the raw integer amount and the currency
                        // id. The back stack entry lets Back return to this form.
                        ft.replace(R.id.fl_container, CreditCardsFragment.newInstance(
                                feesValue.getText().toString().replace(selectedCurrency.getShortCode(), ""),
                                getAmount() + "",
                                selectedCurrency.getId()));
                        ft.addToBackStack(null);
                        ft.commit();

                    } else if ("external".equals(selectedExternal.getType())) {
                        // An amount that cannot be parsed counts as zero, so it gets the same
                        // field error.
                        double amount = getAmount() != null ? getAmount().doubleValue() : 0.0;
                        if (0 == amount) {

                            amountInput.setError(getString(R.string.invalid_input));
                        } else {
                            // The request carries the method id, the currency id as the pricing id
                            // and the amount as a double string, so 1500 is sent as "1500.0". The
                            // fetchPrice flag makes it a price request.
                            RequestTopupExternal req = new RequestTopupExternal();
                            req.setId(selectedExternal.getId());
                            req.setPricingId(selectedCurrency.getId());
                            req.setAmount(amount + "");
                            req.setFetchPrice(true);

                            ApiTask apiTask = RequestFactory.topupExternal(req);

                            apiTask.listener = new BaseResponseHandler(CurrencyTopupFragment.this) {
                                @Override
                                public void onSuccess(Object response) {
                                    ResponseFetchPrice responseData = (ResponseFetchPrice) response;
                                    // A null response shows no dialog and the user sees nothing.
                                    if (responseData != null) {
                                        UiUtils.showConfirmDialog("", responseData.getDialog(),
                                                responseData.getButtonNo(), responseData.getButtonYes(),
                                                CurrencyTopupFragment.this.getContext(), new UiUtils.ConfirmListener() {
                                                    @Override
                                                    public void onClick(boolean cancelled) {
                                                        // The positive button reports false: the price goes to the host.
                                                        if (!cancelled) {
                                                            priceFetchListener.onPriceFetched(responseData, req);
                                                        }
                                                    }
                                                });
                                    }
                                }
                            };
                            // Runs in the background; the handler above receives the result.
                            apiTask.executeAsync();
                        }

                    }

                }

                // Reached only after both selections exist and the input is not empty or "0"; the
                // earlier returns leave the keyboard open.
                UiUtils.hideKeyboardForView(amountInput.getContext(), amountInput);
            }
        });
        // Restores labels after the view is recreated. paymentsPopupLayout may still be null here,
        // and highlightSelected then does nothing.
        if (selectedExternal != null) {
            paymentType.setText(selectedExternal.getLabel());
            highlightSelected(selectedExternal.getId(), paymentsPopupLayout);
        }
        if (selectedCurrency != null) {
            typesDropdown.setText(selectedCurrency.getLabel());
            highlightSelected(selectedCurrency.getId(), typesPopupLayout);

        }

        // The general note is hidden when the top-up data has none.
        if (topupData.getNote() == null || topupData.getNote().isEmpty()) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(topupData.getNote());
        }

        // The first time through, the default payment method and its default currency are
        // selected. A restored selection is kept.
        if (selectedExternal == null) {
            selectedExternal = findPayment(topupData.getDefaultPaymentId());
            if (selectedExternal != null)
                selectedCurrency = findCurrency(selectedExternal.getDefaultCurrencyId());

        }

        LayoutInflater inflater1 = LayoutInflater.from(getContext());

        paymentsPopupLayout = (LinearLayout) inflater1
                .inflate(R.layout.view_popup_types_parent, null);

        // With no payment methods there is nothing to pay with, so the hosting activity is closed.
        if (topupData.getPayments() == null || topupData.getPayments().isEmpty()) {
            getActivity().finish();
            return;
        } else if (topupData.getPayments().size() == 1) {
            selectedExternal = findPayment(topupData.getPayments().get(0).getId());
            paymentType.setVisibility(View.GONE);
            if (selectedCurrency == null)
                selectedCurrency = findCurrency(selectedExternal.getDefaultCurrencyId());
            populateCurrencies();
            refreshFees();

        } else {

            // One menu row per payment method, each tagged with its payment id and given a
            // listener bound to this fragment.
            for (int i = 0; i < topupData.getPayments().size(); i++) {
                View row = inflater1.inflate(
                        R.layout.view_popup_types, null);
                TextView textView = (TextView) row.findViewById(R.id.type);
                textView.setTag(topupData.getPayments().get(i).getId());
                textView.setText(topupData.getPayments().get(i).getLabel());
                textView.setOnClickListener(new CurrencyPickListener(this));
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paymentsPopupLayout.addView(row, params);
                // This runs once per row, so the final pass highlights the selected method across
                // the finished menu.
                if (selectedExternal != null) {
                    paymentType.setText(selectedExternal.getLabel());
                    highlightSelected(selectedExternal.getId(), paymentsPopupLayout);
                }
            }
            paymentsPopup =
                    new PopupWindow(paymentsPopupLayout,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touches outside the popup dismiss it.
            paymentsPopup.setOutsideTouchable(true);
            paymentsPopup.setOnDismissListener(new PopupDismissListener(CurrencyTopupFragment.this));
        }

        // Final fill of the currency picker and fee line for the current selections.
        populateCurrencies();
        refreshFees();
    }


    /**
     * Removes commas before parsing, so "1,500" becomes 1500. A missing field or any parse
     * exception gives null, which callers treat as invalid input.
     */
    public final Integer getAmount() {
        try {
            return amountInput != null ?
                    UiUtils.parseInteger(amountInput.getText().toString().trim().replace(",", "")) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
