/*
 * Filters the bill-type picker as the user types in its search field. On each edit the query is
 * trimmed and lower-cased, then the bill types of the owner's current bill are scanned. The
 * adapter's items are replaced by the types whose display text contains the query, and the list is
 * redrawn in full.
 */
package app.form;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import money.whish.android.response.BillResponseBillType;
import money.whish.android.response.BillResponseData;

import app.adapters.SpinnerAdapter3;

public class BillTypeSearchWatcher implements TextWatcher {
    public final RecyclerView recyclerView;
    public final BillPaymentFragment2 owner;

    public BillTypeSearchWatcher(BillPaymentFragment2 owner, RecyclerView recyclerView) {
        this.owner = owner;
        this.recyclerView = recyclerView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        ArrayList mList = new ArrayList();
        // Matching is a case-insensitive substring test on toString; for example the query " WAT "
        // becomes "wat" and keeps an entry shown as "Water".
        String text = s.toString().trim().toLowerCase();
        int i;
        // Empty or whitespace-only text restores the full list; both branches feed the picker's
        // SpinnerAdapter3.
        if (text.isEmpty()) {
            SpinnerAdapter3 t = (SpinnerAdapter3) recyclerView.getAdapter();
            // Resets the adapter to the complete bill-type list of the owner's bill.
            t.items = (ArrayList) ((BillResponseData)owner.bill.getData()).getBillTypes();
            t.notifyDataSetChanged();
        } else {
            for (i = 0; i < ((BillResponseData)owner.bill.getData()).getBillTypes().size(); ++i) {
                if (((BillResponseBillType)((BillResponseData)owner.bill.getData()).getBillTypes().get(i)).toString().toLowerCase().contains(text)) {
                    mList.add((BillResponseBillType) ((BillResponseData)owner.bill.getData()).getBillTypes().get(i));
                }
            }
            SpinnerAdapter3 t = (SpinnerAdapter3) recyclerView.getAdapter();
            // A fresh list is built on every edit, so a query with no matches leaves the picker
            // empty.
            t.items = mList;
            t.notifyDataSetChanged();
        }
    }
}
