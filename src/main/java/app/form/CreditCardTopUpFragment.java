/*
 * Shows a credit-card top-up form where the user picks a currency and types an amount, and the fee
 * line, currency note, submit text and amount label follow the chosen currency. The top-up data
 * arrives serialized in the arguments, and the chosen currency is kept across recreation through
 * the saved state. With two or fewer currencies the choice is a two-column radio grid; with more
 * it is a popup list opened from a dropdown label. Every text edit and the end of view setup run
 * updateFees, which reads the amount through getAmount. Submitting pushes a CreditCardsFragment
 * onto the back stack with the fee text, amount and currency id.
 */
package app.form;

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
import app.location.LocationActivity;
import app.location2.BaseLocationFragment;
import app.session.Session;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.response.ResponseCreditCardTopupData;
import money.whish.android.response.ResponseCurrencyTopupData;
import money.whish.android.widget.RtlGridLayoutManager;

public class CreditCardTopUpFragment extends BaseLocationFragment {

    public TextView feesValues;

    /**
     * Static, so one formatter is shared by every instance of this fragment; updateFees applies
     * the selected currency's pattern before each use, overwriting whatever pattern was set
     * before.
     */
    public static DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

    public TextView noteView;
    public TextView noteCurrencyView;
    public LinearLayout typesContainer;
    public PopupWindow typesPopup;

    public Button submitButton;

    public RecyclerView recycler;

    public ViewGroup feesContainer;

    /**
     * The currency the fees are computed for; null until restored from saved state or defaulted
     * from topUpData, and while null updateFees hides the fee block.
     */
    public ResponseCurrencyTopupData selectedCurrency;

    public TextView currencyDropdown;
    public ResponseCreditCardTopupData topUpData;
    public TextView amountLabel;
    public EditText amountInput;
    /**
     * Re-entry guard for the amount watcher: true lets afterTextChanged reformat the text, and it
     * is false only while formatLongInput runs.
     */
    public boolean ignoreTextChange = true;

    //==============================================================================================

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when set, so the containsKey check in onCreate tells "no choice yet" apart
        // from a restored choice.
        if (selectedCurrency != null) {
            outState.putSerializable("mSelectedCurrency", selectedCurrency);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onViewCreated reads topUpData without a null check, so the arguments must carry the
            // "data" entry.
            topUpData = (ResponseCreditCardTopupData) getArguments().getSerializable("data");
        }
        // Restored here, before the view exists, so onViewCreated can apply it ahead of any
        // default currency from topUpData.
        if (savedInstanceState != null && savedInstanceState.containsKey("mSelectedCurrency")) {
            selectedCurrency = (ResponseCurrencyTopupData) savedInstanceState.getSerializable("mSelectedCurrency");
        }
    }

    //==============================================================================================

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.header);

        noteView = view.findViewById(R.id.note);
        noteCurrencyView = view.findViewById(R.id.note_curr);

        View paymentType = view.findViewById(R.id.type_payment);
        // The payment-type row of this layout is not used on this screen.
        paymentType.setVisibility(View.GONE);

        feesValues = view.findViewById(R.id.feesvalues);
        submitButton = view.findViewById(R.id.button_submit);
        recycler = view.findViewById(R.id.recycler);
        feesContainer = view.findViewById(R.id.fees);
        currencyDropdown = view.findViewById(R.id.types_dropdown);

        TextView selectLabel = view.findViewById(R.id.select);
        selectLabel.setText(topUpData.getSelect());

        amountLabel = view.findViewById(R.id.label_amount);

        // Toggles the popup; typesPopup is built only when there are more than two currencies, so
        // otherwise a tap does nothing, and the label is hidden in that case anyway.
        currencyDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typesPopup != null) {
                    if (typesPopup.isShowing()) {
                        typesPopup.dismiss();
                    } else {
                        typesPopup.showAsDropDown(currencyDropdown);
                    }
                }
            }
        });

        amountInput = view.findViewById(R.id.amount);
        amountInput.setHint(topUpData.getHint());

        title.setText(topUpData.getHeader());

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fees are recomputed on every edit, including any nested change made while the
                // text is being reformatted.
                updateFees();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatting is skipped for blank input and while the flag is false, so a change
                // made by formatLongInput itself does not start another formatting pass.
                if (ignoreTextChange && !s.toString().trim().isEmpty()) {
                    ignoreTextChange = false;
                    UiUtils.formatLongInput(amountInput, null, true);
                    ignoreTextChange = true;
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A currency is required before anything else, since its short code and id are
                // used below.
                if (selectedCurrency == null) {
                    Toast.makeText(getContext(), R.string.choose_payment_option, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blank input and a bare "0" are rejected with a toast; any other text goes
                // through.
                if (amountInput.getText().toString().trim().length() > 0 && !amountInput.getText().toString().trim().equals("0")) {

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The fee text has the currency short code removed before it is passed on; for
                    // example "USD 1,000 " with short code USD becomes " 1,000 ".
                    CreditCardsFragment fragment = CreditCardsFragment.newInstance(feesValues.getText().toString().replace(selectedCurrency.getShortCode(), ""), getAmount() + "", selectedCurrency.getId());
                    // add rather than replace keeps this fragment under the card screen, and the
                    // back-stack entry lets Back return to the filled-in form.
                    fragmentTransaction.add(R.id.fl_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    LocationActivity.hideKeyboard(callbacks);
                } else {
                    Toast.makeText(getActivity(), R.string.amount_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // typesContainer is still null at this point after view creation, so highlightSelectedType
        // returns at once; the popup loop below repeats both steps once the entries exist.
        if (selectedCurrency != null) {
            currencyDropdown.setText(selectedCurrency.getLabel());
            highlightSelectedType(selectedCurrency.getId());
        }

        if (topUpData.getNote() != null && !topUpData.getNote().isEmpty()) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(topUpData.getNote());
        } else {
            noteView.setVisibility(View.GONE);
        }

        // The server default applies only when nothing was restored; findCurrencyById returns null
        // for an unknown id, which leaves no selection.
        if (selectedCurrency == null && topUpData.getDefaultCurrencyId() != null) {
            selectedCurrency = findCurrencyById(topUpData.getDefaultCurrencyId());
        }

        if (topUpData.getCurrencies() != null) {
            // Two or fewer currencies: a two-column radio grid, laid out right to left unless the
            // session language is English.
            if (topUpData.getCurrencies().size() <= 2) {
                recycler.setVisibility(View.VISIBLE);
                RtlGridLayoutManager lm = new RtlGridLayoutManager(getContext(), 2);
                lm.rtl = !Session.instance.isEnglish();
                recycler.setLayoutManager(lm);

                // -1 means no row is selected; otherwise it is the index of the row whose id
                // equals the selected currency's id.
                int selectedIndex = -1;
                if (selectedCurrency != null) {
                    for (int i = 0; i < topUpData.getCurrencies().size(); i++) {
                        if (selectedCurrency.getId() == topUpData.getCurrencies().get(i).getId()) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }

                // Raw ArrayList cast, so the currency list must be an ArrayList at runtime or this
                // throws ClassCastException.
                RadioListAdapter listAdapter = new RadioListAdapter<>((ArrayList) (topUpData.getCurrencies()), new CurrencyTopupCallback(this), true);
                listAdapter.selectedIndex = selectedIndex;
                listAdapter.notifyDataSetChanged();
                recycler.setAdapter(listAdapter);

                currencyDropdown.setVisibility(View.GONE);
            } else {
                currencyDropdown.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated without a parent because the popup window becomes its container.
                typesContainer = (LinearLayout) inflater.inflate(R.layout.view_popup_types_parent, null);


                for (int i = 0; i < topUpData.getCurrencies().size(); i++) {
                    View parent = inflater.inflate(R.layout.view_popup_types, null);
                    TextView type = parent.findViewById(R.id.type);
                    // The id tag is what highlightSelectedType compares against, while the click
                    // listener receives the list index i.
                    type.setTag(topUpData.getCurrencies().get(i).getId());
                    type.setText(topUpData.getCurrencies().get(i).getLabel());
                    type.setOnClickListener(new CurrencyOptionClickListener(this, i));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    typesContainer.addView(parent, lp);
                    // Runs inside the loop, so each pass restyles only the entries added so far;
                    // after the last pass every entry is styled.
                    if (selectedCurrency != null) {
                        currencyDropdown.setText(selectedCurrency.getLabel());
                        highlightSelectedType(selectedCurrency.getId());
                    }
                }

                typesPopup = new PopupWindow(typesContainer, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Touches outside the popup dismiss it.
                typesPopup.setOutsideTouchable(true);
                typesPopup.setOnDismissListener(new PopupDismissListener4(this));
            }
        }

        // Final pass so the fee line, note and labels match the currency chosen above.
        updateFees();
    }

    //==============================================================================================

    public final void highlightSelectedType(int selected) {
        // Bolds and darkens the entry whose tag equals the given id and greys the rest; with the
        // radio grid there is no popup container and nothing happens. Entries without a tag are
        // left as they are.
        if (typesContainer == null) return;
        for (int i = 0; i < typesContainer.getChildCount(); i++) {
            View v = typesContainer.getChildAt(i);
            final TextView type = v.findViewById(R.id.type);
            if (type.getTag() == null) continue;
            if ((int) type.getTag() != selected) {
                type.setTypeface(null, Typeface.NORMAL);
                type.setTextColor(getResources().getColor(R.color.grey_dark));
            } else {
                type.setTypeface(null, Typeface.BOLD);
                type.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Trims the ends and removes every comma before parsing, so "1,500" is passed as "1500";
     * returns null when the view is missing or UiUtils.parseLong throws anything.
     */
    public final Long getAmount() {
        try {
            return amountInput != null ? UiUtils.parseLong(amountInput.getText().toString().trim().replace(",", "")) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Linear search returning the first currency with a matching id, or null; requires topUpData
     * and its currency list to be non-null.
     */
    public final ResponseCurrencyTopupData findCurrencyById(final int currencyId) {
        for (int i = 0; i < topUpData.getCurrencies().size(); i++) {
            if (currencyId == topUpData.getCurrencies().get(i).getId()) {
                return topUpData.getCurrencies().get(i);
            }
        }
        return null;
    }

    /**
     * Brings the fee line, currency note, submit text and amount label in line with the selected
     * currency.
     */
    public final void updateFees() {
        Long amount = getAmount();
        // No currency: hide the currency note and the fee block and leave the labels untouched.
        if (selectedCurrency == null) {
            showNote(null);
            feesContainer.setVisibility(View.GONE);
            return;
        }
        else {
            feesContainer.setVisibility(View.VISIBLE);
        }
        // The pattern is re-applied on each call because the formatter is static and shared.
        amountFormat.applyPattern(selectedCurrency.getFormat());
        selectedCurrency.getFormat();
        // Blank input shows the short code with zero in the currency's pattern; non-blank text
        // that fails to parse leaves the previous fee text in place.
        if (amountInput.getText().toString().trim().length() == 0) {
            feesValues.setText(selectedCurrency.getShortCode() + " " + amountFormat.format(0));
        }
        if (amount != null) {
            // The shown value is the typed amount divided by the currency's multiplier, formatted
            // with its pattern; the trailing space stays part of the text handed on at submit.
            feesValues.setText(selectedCurrency.getShortCode() + " " + amountFormat.format(amount / selectedCurrency.getMultiplier()) + " ");
        }

        showNote(selectedCurrency.getNote());
        submitButton.setText(selectedCurrency.getSubmit());
        amountLabel.setText(selectedCurrency.getDeductible());
    }

    public final void showNote(String note) {
        // Null and empty notes both hide the view.
        if (note == null || note.isEmpty()) {
            noteCurrencyView.setVisibility(View.GONE);
        } else {
            noteCurrencyView.setVisibility(View.VISIBLE);
            noteCurrencyView.setText(note);
        }
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_credit_card_top_up;
    }

}
