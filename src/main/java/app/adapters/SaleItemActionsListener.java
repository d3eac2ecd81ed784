/*
 * Handles the actions on a single sold item: tap, long press, secret-link tap and the menu button.
 * Each handler reaches the SalesFragment by casting the InvoiceLogAdapter's listener to
 * SalesFragment.SalesLogListener and reading its sales field. A listener of any other type makes
 * these casts throw. Printing is guarded by a Bluetooth permission check and sharing by a storage
 * permission check.
 */
package app.adapters;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.garsator.android.print.PrinterService;

import app.form.SalesFragment;
import app.print.receipt.TransactionReceipt;
import app.util.RequestFactory;
import money.whish.android.R;
import money.whish.android.response.SaleItemResponseBeanNew;

public class SaleItemActionsListener implements SoldItemsAdapter.SaleItemListener {

    public final InvoiceLogAdapter holder;

    public SaleItemActionsListener(InvoiceLogAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(SaleItemResponseBeanNew item) {
        // Uses the list's context for the details display.
        RequestFactory.showDetails(item, ((SalesFragment.SalesLogListener)holder.listener).sales.recyclerView.getContext());
    }

    @Override
    public void onItemLongClick(SaleItemResponseBeanNew item) {
        final SalesFragment.SalesLogListener fragment = (SalesFragment.SalesLogListener)holder.listener;
        // The print is started only when ensureBluetoothPermission returns true; otherwise nothing
        // happens here.
        if (fragment.sales.ensureBluetoothPermission()) {
            Toast.makeText(fragment.sales.getContext(), R.string.printing, Toast.LENGTH_SHORT).show();
            PrinterService.startPrint(new TransactionReceipt(item, true), fragment. sales.getActivity(), true);
        }
    }

    @Override
    public void onSecretClick(String link) {
        final SalesFragment.SalesLogListener fragment = (SalesFragment.SalesLogListener)holder.listener;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the link with whatever app handles ACTION_VIEW for it. If starting it throws, for
        // example because no app can open the URI, the user sees a toast and the error is
        // swallowed.
        intent.setData(Uri.parse(link));
        try {
            fragment.sales.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(fragment.sales.getContext(), R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMenuClick(SaleItemResponseBeanNew saleItemResponseBean, View view) {
        SalesFragment.SalesLogListener listener = (SalesFragment.SalesLogListener)holder.listener;
        SalesFragment fragment = listener.sales;
        // The fragment's state is set before the permission check, so anchorView and selectedItem
        // are stored whether sharing happens now or a storage permission request is made.
        // exportPending false marks this as a single-item share.
        fragment.exportPending = false;
        fragment.anchorView = view;
        fragment.selectedItem = saleItemResponseBean;
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            // the amount row is only passed for view types other than 5, 10 and 11
            if (saleItemResponseBean.getViewType() != 5 && saleItemResponseBean.getViewType() != 10 && saleItemResponseBean.getViewType() != 11) {
                RequestFactory.shareView(listener.sales.getActivity(), view, listener.sales.selectedItem.getTransactionId(),
                        new int[]{R.id.amountll, R.id.linefull, R.id.balancell});
            } else {
                RequestFactory.shareView(listener.sales.getActivity(), view, listener.sales.selectedItem.getTransactionId(),
                        new int[]{R.id.linefull, R.id.balancell});
            }
        } else {
            listener.sales.requestStoragePermission();
        }
    }
}
