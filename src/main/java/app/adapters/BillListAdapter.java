/*
 * Shows a list of bills in a RecyclerView, filling each GetBillBean row with its issue date,
 * description, amounts and invoice number. The price and pay labels come from one shared fine data
 * object. Pressing pay records the bill and its position on the ParkMeterResultFragment reached
 * through the listener. If the fine data names a toggle input, a dialog asks for it first.
 * Otherwise a pay request is built and a price check runs, behind a confirmation message when the
 * sale asks for one.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.request.PayBillRequest;
import money.whish.android.response.GetBillBean;
import money.whish.android.response.ItemDataResponse;
import money.whish.android.response.ParkmeterFinesResponseData;

import app.form.ParkMeterResultFragment;
import app.form.ParkMeterResultFragment.ResultAdapterListener;
import app.form.PriceCheckRunnable;
import app.picker.dialog.DirectRechargeDialog;
import app.widgets.AppSettings;

public class BillListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<T> items;
    public BillItemListener listener;
    public ParkmeterFinesResponseData fineData;

    public BillListAdapter(ArrayList<T> items, ParkmeterFinesResponseData fineData, BillItemListener listener) {
        this.items = items;
        this.fineData = fineData;
        this.listener = listener;
    }

    /**
     * A GetBillBean row gets view type 0, which is the only type onCreateViewHolder inflates;
     * every other item gets -100.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof GetBillBean) {
            return 0;
        } else {
            return -100;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_parkmeter, parent, false);
            return new BillViewHolder<T>(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        // A null fine data is replaced once by an empty instance, so the getters below and the
        // click handler, which reads this field later, have an object to call.
        if (fineData == null)
            fineData = new ParkmeterFinesResponseData();
        if (holder instanceof BillViewHolder) {
            // A BillViewHolder is only created for view type 0, so the item here is a GetBillBean
            // and the cast holds.
            GetBillBean bill = (GetBillBean) item;
            BillViewHolder<T> viewHolder = (BillViewHolder<T>) holder;
            viewHolder.date.setText(bill.getIssueDate());
            viewHolder.place.setText(bill.getDescription());
            viewHolder.priceText.setText(fineData.getPrice());
            viewHolder.pay.setText(fineData.getPay());
            viewHolder.pay.setTag(bill);
            viewHolder.pay.setOnClickListener(v -> {
                // A null or empty toggle label skips the dialog and goes straight to the payment
                // path.
                if (fineData.getToggle() != null && !fineData.getToggle().isEmpty()) {
                    // A toggle input is required first, so ask for it in a dialog
                    ResultAdapterListener resultListener = (ResultAdapterListener) listener;
                    // The dialog path stores the same clicked bill and position as the direct
                    // path, so the fragment has them when the dialog's input comes back.
                    ParkMeterResultFragment fragment = resultListener.fragment;
                    fragment.clickedBill = bill;
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // place in the list, or NO_POSITION (-1) if the row is being removed.
                    fragment.clickedPosition = viewHolder.getAdapterPosition();
                    // Input is marked required exactly when the toggle is not optional, and the
                    // pay label doubles as the dialog's confirm text.
                    DirectRechargeDialog.newInstance(fineData.getToggle(), fineData.getInputHint(),
                            fragment.getString(R.string.cancel), fineData.getPay(), fineData.getToggleInputType(),
                            !fineData.isToggleOptional(), fineData.isToggleRetrieveSavedContact())
                            .show(fragment.getChildFragmentManager(), "phone_dialog");
                } else {
                    // The listener passed to the constructor must be a ResultAdapterListener, or
                    // this cast throws ClassCastException when pay is tapped.
                    ResultAdapterListener resultListener = (ResultAdapterListener) listener;
                    ParkMeterResultFragment fragment = resultListener.fragment;
                    fragment.clickedBill = bill;
                    fragment.clickedPosition = viewHolder.getAdapterPosition();
                    // A new request replaces any earlier one on the fragment, with no contact and
                    // fetchPrice false, so values from a previous bill do not carry over.
                    fragment.request = new PayBillRequest();
                    fragment.request.setPrice(bill.getCurrentPrice());
                    fragment.request.setId(bill.getTopupVoucherId());
                    fragment.request.setContact(null);
                    fragment.request.setFetchPrice(false);
                    // The pay action is built before the branch, so the same runnable is either
                    // handed to the confirmation or run at once.
                    PriceCheckRunnable payAction = new PriceCheckRunnable(resultListener, bill);
                    if (fragment.data.getData().confirmSale()) {
                        // Placeholders are replaced in turn. The price becomes the deductible
                        // amount text and the fees become the short code plus the formatted fees.
                        // The target becomes the msisdn, and the phone-book target becomes the
                        // formatted contact followed by the msisdn. The toggle input becomes
                        // empty, since this path has no toggle.
                        String message = fragment.data.getData().getConfirmationDialog().getMessage()
                                .replace(ItemDataResponse.PLACEHOLDER_PRICE, fragment.clickedBill.getDeductibleAmountText())
                                .replace(ItemDataResponse.PLACEHOLDER_CLOSING_CURLY_BRACE, "}")
                                .replace(ItemDataResponse.PLACEHOLDER_OPENING_CURLY_BRACE, "{")
                                .replace(ItemDataResponse.PLACEHOLDER_FEES,
                                        fragment.clickedBill.getShortCode().concat(" " + formatAmount(bill.getAdditionalFees())))
                                .replace(ItemDataResponse.PLACEHOLDER_TARGET, fragment.clickedBill.getMsisdn())
                                .replace(ItemDataResponse.PLACEHOLDER_PHONE_BOOK_TARGET,
                                        fragment.tickets.getFormattedContact() + fragment.clickedBill.getMsisdn())
                                .replace(ItemDataResponse.PLACEHOLDER_TOGGLE_INPUT, "");
                        fragment.showConfirmation(payAction, message);
                    } else {
                        // With no confirmation asked for, the price check runs right away on the
                        // click thread.
                        payAction.run();
                    }
                }
            });
            // The balance, fees and total lines all start with the bill's short code and a space.
            String invoiceBalance = bill.getShortCode().concat(" " + formatAmount(bill.getAmount()));
            viewHolder.invoiceBalance.setText(invoiceBalance);
            String invoiceFees = bill.getShortCode().concat(" " + formatAmount(bill.getAdditionalFees()));
            viewHolder.invoiceFees.setText(invoiceFees);
            viewHolder.invoiceNumber.setText(String.valueOf(bill.getTopupVoucherId()));
            // The total adds the amount and fees before formatting, so an amount of 10 and fees of
            // 2.5 are formatted as 12.5.
            String amountPaid = bill.getShortCode().concat(" " + formatAmount(bill.getAmount() + bill.getAdditionalFees()));
            viewHolder.amountPaid.setText(amountPaid);
            viewHolder.amount.setText(bill.getDeductibleAmountText());
        }
    }

    /**
     * Formats an amount with the app's number format. A whole value is passed as an Integer and a
     * fractional one as a Double, so 12.0 is formatted as 12 while 12.5 keeps its fraction.
     */
    public static String formatAmount(double amount) {
        String replacement;

        // With 12.5, (int) gives 12 and 12 - 12.5 = -0.5, so the Double branch runs. Values beyond
        // the int range are clamped by the cast, so the difference is non-zero and they are
        // formatted as Double.
        if ((int) amount - amount != 0) {
            Double replacementDouble = amount;
            replacement = AppSettings.createNumberFormat().format(replacementDouble);
        } else {
            Integer replacementInt = (int) amount;
            replacement = AppSettings.createNumberFormat().format(replacementInt);
        }

        return replacement;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * Has no methods; the click handler casts the listener to ResultAdapterListener to reach its
     * fragment.
     */
    public interface BillItemListener {
    }

    /**
     * Looks up the row's text views once per inflated layout, so each rebind only sets text and
     * listeners.
     */
    public class BillViewHolder<T> extends RecyclerView.ViewHolder {

        public TextView place, date, amountPaid, amount, invoiceFees, priceText, invoiceBalance, invoiceNumber, pay;

        public BillViewHolder(@NonNull View v) {
            super(v);
            place = v.findViewById(R.id.place);
            date = v.findViewById(R.id.date);
            amountPaid = v.findViewById(R.id.amount_paid);
            amount = v.findViewById(R.id.amount);
            invoiceFees = v.findViewById(R.id.invoice_fees);
            invoiceBalance = v.findViewById(R.id.invoice_balance);
            invoiceNumber = v.findViewById(R.id.invoice_number);
            priceText = v.findViewById(R.id.pricetext);
            pay = v.findViewById(R.id.pay);
        }
    }

}
