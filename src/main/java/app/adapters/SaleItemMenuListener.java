/*
 * Shows the popup menu for a group of sold items, with three actions. Copy all builds text from
 * every item in the row's nested SoldItemsAdapter and puts it on the clipboard. Print all queues a
 * receipt for each item in items that is not voided. Share all shows this row's nested list, hides
 * the one shown before, and asks the SalesFragment for a transaction menu or a storage permission.
 * The shared InvoiceLogAdapter's placeholderView tracks which row's nested list is currently
 * visible.
 */
package app.adapters;

import androidx.core.content.ContextCompat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.print.PrinterService;

import java.util.ArrayList;
import java.util.List;

import app.form.SalesFragment;
import app.prefs.PrinterSettings;
import app.print.receipt.Printable;
import app.print.receipt.TransactionReceipt;
import app.util.StringUtils;
import money.whish.android.R;
import money.whish.android.response.SaleItemResponseBeanNew;

public class SaleItemMenuListener implements View.OnClickListener {

    /**
     * Holds the listener that leads to SalesFragment and the placeholderView shared between rows.
     */
    public final InvoiceLogAdapter holder;
    public final ImageView icon;
    public final View itemView;
    /**
     * Sold items of this group, read by print all; copy all reads the recyclerView's adapter
     * instead.
     */
    public final List items;
    public final RecyclerView recyclerView;

    public SaleItemMenuListener(InvoiceLogAdapter holder, ImageView icon, View itemView, List items, RecyclerView recyclerView) {
        this.holder = holder;
        this.icon = icon;
        this.itemView = itemView;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // The menu is anchored to the row's icon, not to the view that was clicked.
        PopupMenu popup = new PopupMenu(view.getContext(), icon);
        popup.getMenuInflater().inflate(R.menu.popup_sold, popup.getMenu());

        Menu menu = popup.getMenu();

        // Print all is removed when printer settings hide the print button.
        if (!PrinterSettings.instance.isShowButtonPrint()) {
            menu.removeItem(R.id.action_printall);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_copy_all: {
                        SalesFragment.SalesLogListener listener = ((SalesFragment.SalesLogListener)holder.listener);
                        RecyclerView recyclerView = SaleItemMenuListener.this.recyclerView;
                        SalesFragment fragment = listener.sales;

                        String copy = "";
                        // Copy text is built per view type. Types 1 and 8 give serial and secret
                        // code, types 2 and 3 give serial and password, and any other type gives
                        // only the secret. Every item adds a trailing "\n \n", so with two items
                        // of type 1 the text is two serial/secret blocks, each followed by a blank
                        // line.
                        for(int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                            SaleItemResponseBeanNew sale = ((SoldItemsAdapter)recyclerView.getAdapter()).getItem(i);
                            switch (sale.getViewType()){
                                case 1:
                                case 8:
                                    copy = StringUtils.builder(copy)
                                            .append(fragment.getString(R.string.serial_number_copy)).append(": ")
                                            .append(sale.getSerial()).append(" ")
                                            .append("\n")
                                            .append(fragment.getString(R.string.secret_code)).append(": ").append(sale.getSecret())
                                            .toString();
                                    copy = StringUtils.concat(copy, "\n \n");
                                    break;
                                case 2:
                                case 3:
                                    copy = StringUtils.builder(copy)

                                            .append(fragment.getString(R.string.serial_number_copy)).append(": ")
                                            .append(sale.getSerial()).append(" ")
                                            .append("\n")
                                            .append(fragment.getString(R.string.password)).append(": ").append(sale.getSecret())
                                            .toString();
                                    copy = StringUtils.concat(copy, "\n \n");
                                    break;
                                default:
                                    copy = StringUtils.concat(copy + sale.getSecret(), "\n \n");
                                    break;
                            }
                        }


                        // Every item appends at least the separator, so the text is empty only
                        // when the adapter has no items.
                        if (copy.isEmpty()) {
                            Toast.makeText(fragment.getContext(), "nothing to copy", Toast.LENGTH_SHORT).show();
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The copied text also serves as the clip's label.
                            ClipData clip = ClipData.newPlainText(copy, copy);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(fragment.getActivity(), "Copied to clipboard.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.action_printall: {
                        SalesFragment.SalesLogListener listener = ((SalesFragment.SalesLogListener)holder.listener);
                        SalesFragment sales = listener.sales;
                        ArrayList<Printable> printables = new ArrayList<>();
                        // Voided items are skipped, but numbering uses the position and total of
                        // the whole list. With three items where the second is voided, the
                        // receipts are numbered 1 of 3 and 3 of 3.
                        for (int i = 0; i < items.size(); i++) {
                            SaleItemResponseBeanNew t = (SaleItemResponseBeanNew) items.get(i);
                            if (!t.isVoided()) {
                                printables.add(new TransactionReceipt(t, true, i + 1, items.size()));
                            }
                        }
                        Toast.makeText(sales.getContext(), R.string.printing, Toast.LENGTH_SHORT).show();
                        PrinterService.startPrintList(printables, sales.getActivity(), true);
                        break;
                    }
                    case R.id.action_shareall: {
                        // The background step does nothing. onPreExecute runs on the main thread
                        // first and switches which row shows its nested list. onPostExecute then
                        // runs on the main thread to start the share.
                        new AsyncTask<Void, String, Void>() {

                            @Override
                            protected void onPostExecute(Void result) {
                                SalesFragment.SalesLogListener listener = ((SalesFragment.SalesLogListener)holder.listener);

                                RecyclerView recy = itemView.findViewById(R.id.recyclerin);
                                SalesFragment fragment1 = listener.sales;
                                // exportPending true marks a whole-list share, and listView
                                // records which list to export, so the fragment has both if it
                                // must first request the storage permission.
                                fragment1.exportPending = true;
                                fragment1.listView = recy;
                                if (ContextCompat.checkSelfPermission(fragment1.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                                    // we already have permission
                                    listener.sales.showTransactionMenu(recy);
                                } else {
                                    listener.sales.requestStoragePermission();
                                }

                                super.onPostExecute(result);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                // Only one row's nested list is visible at a time: the previously
                                // shown one is hidden unless it is this same row.
                                if (holder.placeholderView != null && holder.placeholderView != itemView) {
                                    holder.placeholderView.findViewById(R.id.recyclerin).setVisibility(View.GONE);
                                }
                                ((View) itemView.findViewById(R.id.recyclerin)).setVisibility(View.VISIBLE);
                                holder.placeholderView = itemView;
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                return null;
                            }

                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                // Every item returns false, so the click is not reported as handled.
                return false;

            }
        });

        popup.show();
    }
}
