/*
 * Shows a list of sold vouchers with bulk and per-item actions on them. Only when the arguments
 * hold "vouchers" or "lostvouchers" does onViewCreated fill the list, show the date header and
 * wire a toolbar menu for copy all, share all and print all; otherwise the list stays empty.
 * Sharing needs write-storage permission, and while a request is pending shareAll, selectedItem
 * and selectedView record which share to run once onRequestPermissionsResult reports a grant. A
 * denial asks again, but only while the session still allows requests; after that a message is
 * shown instead.
 */
package app.form;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SoldItemsAdapter;
import app.location2.BaseLocationFragment;
import app.prefs.PrinterSettings;
import app.print.receipt.Printable;
import app.print.receipt.TransactionReceipt;
import app.session.Session;
import app.ui.payment.ProgressCallback;
import app.util.RequestFactory;

import com.garsator.android.print.PrinterService;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;
import money.whish.android.response.MyLogInvoiceResponse;
import money.whish.android.response.MyLogsResponse;
import money.whish.android.response.SaleItemResponseBeanNew;

public class SoldItemsFragment extends BaseLocationFragment {
    public List<MyLogsResponse> logs = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Set in onViewCreated only for voucher arguments; copy all and share all read their items
     * from it.
     */
    public SoldItemsAdapter adapter;
    /**
     * Looked up in the activity's toolbar rather than in this fragment's view.
     */
    public ImageView userIcon;
    /**
     * The item view chosen in onMenuClick, kept so it can still be shared after a permission
     * grant.
     */
    public View selectedView;
    // true when the pending storage permission request was made for "share all"
    public boolean shareAll;


    /**
     * The item chosen in onMenuClick; onRequestPermissionsResult does nothing for a single share
     * while it is null.
     */
    public SaleItemResponseBeanNew selectedItem;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        // Requires the activity to have a RelativeLayout with id toolbar that contains the user
        // icon.
        userIcon = ((RelativeLayout) getActivity().findViewById(R.id.toolbar)).findViewById(R.id.user);

        // Everything below runs only for voucher arguments, and getArguments() must be non-null
        // here.
        if (getArguments().containsKey("vouchers") || getArguments().containsKey("lostvouchers")) {
            userIcon.setVisibility(View.VISIBLE);
            userIcon.setImageResource(R.drawable.icon_navbar);

            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {

                    final PopupMenu popup = new PopupMenu(userIcon.getContext(), userIcon);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.popup_sold, popup.getMenu());
                    Menu menu = popup.getMenu();
                    // Print all is removed from the menu when the printer settings hide the print
                    // button.
                    if(!PrinterSettings.instance.isShowButtonPrint()){
                        menu.removeItem(R.id.action_printall);
                    }
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {

                                case R.id.action_copy_all:
                                    String txt = "";
                                    // Builds one block per adapter item: view types 1 and 8 give
                                    // the serial label and serial, then the secret-code label and
                                    // secret; types 2 and 3 use the password label instead; any
                                    // other type copies only the secret. Each block ends with a
                                    // blank line.
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        SaleItemResponseBeanNew gg = adapter.getItem(i);
                                        switch (gg.getViewType()) {
                                            case 1:
                                            case 8:
                                                txt = (new StringBuilder(txt)).append(getString(R.string.serial_number_copy)).append(": ").append(gg.getSerial()).append(" \n").append(getString(R.string.secret_code)).append(": ").append(gg.getSecret()).toString() + "\n \n";
                                                break;
                                            case 2:
                                            case 3:
                                                txt = (new StringBuilder(txt)).append(getString(R.string.serial_number_copy)).append(": ").append(gg.getSerial()).append(" \n").append(getString(R.string.password)).append(": ").append(gg.getSecret()).toString() + "\n \n";
                                                break;
                                            default:
                                                txt = txt + gg.getSecret() + "\n \n";
                                        }
                                    }
                                    // The whole text also serves as the clip's label.
                                    final ClipboardManager clipboard = (ClipboardManager) callbacks.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(txt, txt);
                                    clipboard.setPrimaryClip(clip);

                                    Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();


                                    break;
                                case R.id.action_shareall:
                                    // Set before the permission check so that a grant later shares
                                    // all items instead of one.
                                    shareAll = true;
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        requestStoragePermission();
                                        // Without the permission the click ends after the request
                                        // and returns false; sharing resumes from
                                        // onRequestPermissionsResult.
                                        break;
                                    }
                                    shareItems();
                                    // The only path that returns true; every other action breaks
                                    // and falls through to return false.
                                    return true;

                                case R.id.action_printall:
                                    ArrayList<Printable> ret = new ArrayList<>();
                                    if (!getArguments().containsKey("vouchers") && !getArguments().containsKey("lostvouchers")) {
                                        for (MyLogsResponse logsResponse : logs) {
                                            for (MyLogInvoiceResponse as : logsResponse.getMyLogInvoiceResponses()) {
                                                for (int jj = 0; jj < as.getLogDetails().size(); jj++) {
                                                    SaleItemResponseBeanNew asDetail = (SaleItemResponseBeanNew) as.getLogDetails().get(jj);
                                                    ret.add(new TransactionReceipt(asDetail, !getArguments().containsKey("vouchers")));

                                                }
                                            }
                                        }
                                    } else {
                                        // Each voucher receipt gets its 1-based position and the
                                        // total, e.g. the second of three vouchers is built with 2
                                        // and 3; the boolean is false for "vouchers" and true for
                                        // "lostvouchers".
                                        if (getArguments().containsKey("vouchers")) {

                                            List<SaleItemResponseBeanNew> vouchers = (List<SaleItemResponseBeanNew>) getArguments().getSerializable("vouchers");
                                            for (int jk = 0; jk < vouchers.size(); jk++) {
                                                SaleItemResponseBeanNew asDetail = vouchers.get(jk);
                                                ret.add(new TransactionReceipt(asDetail, !getArguments().containsKey("vouchers"), jk + 1, vouchers.size()));
                                            }
                                        } else {
                                            List<SaleItemResponseBeanNew> vouchers = (List<SaleItemResponseBeanNew>) getArguments().getSerializable("lostvouchers");
                                            for (int jk = 0; jk < vouchers.size(); jk++) {
                                                SaleItemResponseBeanNew asDetail = vouchers.get(jk);
                                                ret.add(new TransactionReceipt(asDetail, !getArguments().containsKey("vouchers"), jk + 1, vouchers.size()));
                                            }
                                        }
                                    }

                                    Toast.makeText(getContext(), R.string.printing, Toast.LENGTH_SHORT).show();
                                    // The whole receipt list goes to PrinterService in one call.
                                    PrinterService.startPrintList(ret, getActivity(), true);

                                    break;

                            }

                            return false;
                        }
                    });

                    popup.show();//showing popup menu
                }
            });

            view.findViewById(R.id.linefull).setVisibility(View.VISIBLE);
            // "vouchers" wins when both keys are present, and the chosen key must hold a non-null
            // list because size() is called on it next.
            List<SaleItemResponseBeanNew> vouchers = getArguments().containsKey("vouchers") ? (List<SaleItemResponseBeanNew>) getArguments().getSerializable("vouchers") : (List<SaleItemResponseBeanNew>) getArguments().getSerializable("lostvouchers");

            // The date header shows the first voucher's date, or blank spaces when the list is
            // empty.
            view.findViewById(R.id.date).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.date)).setText(vouchers.size() > 0 ? vouchers.get(0).getDate() : "  ");

            // The adapter is built directly on the argument list, and both references point to it,
            // so the menu actions read the same items the screen shows.
            SoldItemsAdapter adapter3 = adapter = new SoldItemsAdapter(vouchers, false, true, false, new SoldItemsAdapter.SaleItemListener() {
                @Override
                public void onItemClick(SaleItemResponseBeanNew item) {
                    // A tap opens the item's details; the recycler's context is used because the
                    // handler runs inside the adapter callback.
                    Context contex = recyclerView.getContext();

                    RequestFactory.showDetails(item, contex);
                }

                @Override
                public void onItemLongClick(SaleItemResponseBeanNew item) {

                    // A single receipt is printed only when ensureBluetoothPermission returns
                    // true.
                    if (!ensureBluetoothPermission()) {
                        return;
                    }
                    Toast.makeText(getContext(), R.string.printing, Toast.LENGTH_SHORT).show();

                    PrinterService.startPrint(new TransactionReceipt(item, false), getActivity(), true);


                }

                @Override
                public void onSecretClick(String value) {

                    // The secret value is parsed as a URI; if no activity can open it,
                    // startActivity throws and a toast is shown instead.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(value));
                    try {
                        startActivity(browserIntent);
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onMenuClick(SaleItemResponseBeanNew item, View view) {

                    // Captured before the permission check so the same single-item share can be
                    // replayed from onRequestPermissionsResult.
                    shareAll = false;
                    selectedView = view;
                    selectedItem = item;
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestStoragePermission();
                    } else {

                        // View types 5, 10 and 11 pass two view ids to shareView; all other types
                        // also pass amountll.
                        if (selectedItem.getViewType() == 5 || selectedItem.getViewType() == 10 || selectedItem.getViewType() == 11) {

                            RequestFactory.shareView(getActivity(), selectedView, selectedItem.getTransactionId(), new int[]{R.id.linefull, R.id.balancell});
                        } else {
                            RequestFactory.shareView(getActivity(), selectedView, selectedItem.getTransactionId(), new int[]{R.id.amountll, R.id.linefull, R.id.balancell});
                        }

                    }
                }
            });
            recyclerView.setAdapter(adapter3);
        }

    }


    /**
     * Requests the permission with code 1 only while Session.shouldRequestCamera() returns true,
     * incrementing the session counter each time; otherwise a message is shown and no request is
     * made.
     */
    public final void requestStoragePermission() {
        if (Session.instance.shouldRequestCamera()) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            Session.instance.incrementCameraRequests();

        } else {
            RequestFactory.showMessage(getActivity(), R.string.camera_permission_message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled, and an empty result array, which is what a cancelled
        // request gives, is ignored.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                // A denial goes straight back to requestStoragePermission, so the user is asked
                // again until the session stops allowing requests.
                requestStoragePermission();

            } else {
                // shareAll decides whether the grant resumes share all or the single item chosen
                // in onMenuClick.
                if (shareAll) {
                    shareItems();
                } else {
                    if (selectedItem == null) {
                        return;
                    }


                    if (selectedItem.getViewType() == 5 || selectedItem.getViewType() == 10 || selectedItem.getViewType() == 11) {

                        RequestFactory.shareView(getActivity(), selectedView, selectedItem.getTransactionId(), new int[]{R.id.linefull, R.id.balancell});
                    } else {
                        RequestFactory.shareView(getActivity(), selectedView, selectedItem.getTransactionId(), new int[]{R.id.amountll, R.id.linefull, R.id.balancell});
                    }
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Collects each adapter item's transaction id and passes that array as both name arguments to
     * shareViews together with amountll and balancell, e.g. three items give a three-element
     * array; callbacks shows the loader when the share starts and hides it when it finishes.
     */
    public void shareItems() {
        // adapter is non-null here because the menu that leads here exists only when onViewCreated
        // has built it.
        final String[] paths = new String[adapter.getItemCount()];
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SaleItemResponseBeanNew gg = adapter.getItem(i);
            paths[i] = gg.getTransactionId();
        }
        RequestFactory.shareViews(getActivity(), recyclerView, paths, paths, new int[]{R.id.amountll, R.id.balancell}, new ProgressCallback() {
            @Override
            public void onStart() {
                callbacks.showLoader();
            }

            @Override
            public void onFinished() {
                callbacks.hideLoader();
            }
        });
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_sold;
    }
}
