/*
 * Shows a popup of the actions in an activity response and runs the chosen one according to its
 * type. A "copy" action joins the label and value of its listed rows into text and puts it on the
 * clipboard. A "share" action collects the ids of views to hide and either shares a screenshot of
 * the dialog's list at once or stores the request on the dialog and asks for storage permission. A
 * "print" action loads the distinct image headers through ImagePrintHelper, showing the holder's
 * progress view meanwhile, then starts printing. Other types go to
 * ActivityItemsAdapter.handleAction. Both share and print assume owner.listener is a
 * SalesItemDetailsDialog.ActionDialogBridge.
 */
package app.adapters;

import androidx.appcompat.widget.PopupMenu;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.garsator.android.print.PrinterService;

import java.util.ArrayList;
import java.util.List;

import app.location2.BaseLocationFragment;
import app.print.receipt.ActivityItemPrintable;
import app.print.receipt.ImagePrintHelper;
import app.prefs.PrinterSettings;
import app.sales.activity.SalesItemDetailsDialog;
import app.util.RequestFactory;
import money.whish.android.R;
import money.whish.android.response.ActivityItemActionResponse;
import money.whish.android.response.ActivityItemActionResponseWithIds;
import money.whish.android.response.ActivityItemDataResponse;
import money.whish.android.response.ActivityItemHeader;
import money.whish.android.response.ActivityItemPrintActionResponse;
import money.whish.android.response.ActivityItemResponse;

public class ActivityItemMenuClickListener implements View.OnClickListener {
    public final ActivityItemsAdapter owner;
    public final ActivityItemsAdapter.DetailsViewHolder holder;
    public final ActivityItemResponse response;
    /**
     * Raw list; the copy and share branches cast each element to ActivityItemDataResponse, so
     * every element must be one.
     */
    public final List items;

    public ActivityItemMenuClickListener(ActivityItemsAdapter owner, ActivityItemsAdapter.DetailsViewHolder holder, ActivityItemResponse response, List items) {
        this.owner = owner;
        this.holder = holder;
        this.response = response;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(holder.itemView.getContext(), holder.moreButton);



        final List<ActivityItemActionResponse> actions = response.getActions();

        for (int x = 0; x < actions.size(); x++) {
            // A "print" action is offered only while PrinterSettings reports the print button as
            // shown; other action types are added whenever they are non-null.
            if (actions.get(x) != null && (PrinterSettings.instance.isShowButtonPrint() ||!actions.get(x).getType().equals("print")) ) {
                // The id is narrowed to int to serve as the menu item id, which the click handler
                // compares against each action's id.
                popup.getMenu().add(0, (int)  actions.get(x).getId(), 0, actions.get(x).getLabel());
            }
        }


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ActivityItemActionResponse selected = null;
                for (int x = 0; x < actions.size(); x++) {

                    // The first action with a matching id wins, as in the row listener.
                    if (actions.get(x) != null && item.getItemId() == actions.get(x).getId()) {
                        selected = (actions.get(x));
                        break;
                    }
                }
                if (selected != null) {
                    if(selected.getType().equals("copy")){
                        StringBuilder sb = new StringBuilder();
                        // A copy action must be an ActivityItemActionResponseWithIds, or this cast
                        // throws; its ids choose which rows are copied.
                        ArrayList<Integer> copyIds = ((ActivityItemActionResponseWithIds)selected).getIds();

                        for (int y=0;y<items.size();y++){
                            // Each listed row adds its label, a space and its value on a line of
                            // its own; label Amount and value 10 give "Amount 10\n". Rows labelled
                            // SKIP_LINES and rows with no entry are left out.
                            if(copyIds.contains(((ActivityItemDataResponse) items.get(y)).getId().intValue())
                                    && ((ActivityItemDataResponse) items.get(y)).getEntry() != null
                                    && !"SKIP_LINES".equals(((ActivityItemDataResponse) items.get(y)).getEntry().getLabel()) ) {
                                sb.append(((ActivityItemDataResponse) items.get(y)).getEntry().getLabel() + " " + ((ActivityItemDataResponse) items.get(y)).getValue() + "\n");
                            }
                        }

                        // When no row qualifies, the clipboard receives an empty string.
                        RequestFactory.copyToClipboard(sb.toString(), holder.moreButton.getContext());

                    }else if(selected.getType().equals("share")){
                        ArrayList<Integer> copyIds = ((ActivityItemActionResponseWithIds)selected).getIds();
                        // Rows left out of the shared image
                        ArrayList<Integer> al = new ArrayList<>();
                        // This view id is hidden in every shared image, whatever the action's ids.
                        al.add(R.id.line);

                        for (int y=0;y<items.size();y++){
                            if (((ActivityItemDataResponse) items.get(y)).getEntry() != null) {
                                ((ActivityItemDataResponse) items.get(y)).getEntry().getLabel();
                            }

                            // A row is left out when its id is not in the action's ids or its
                            // label is SKIP_LINES. This keeps the same rows the copy action would
                            // keep, and also rows with no entry.
                            if(!copyIds.contains(((ActivityItemDataResponse) items.get(y)).getId().intValue()) ||
                                    ((ActivityItemDataResponse) items.get(y)).getEntry() != null
                                    && "SKIP_LINES".equals(((ActivityItemDataResponse) items.get(y)).getEntry().getLabel())
                            ) {

                                al.add(((ActivityItemDataResponse) items.get(y)).getId().intValue());
                            }
                        }
                        // The list is copied into an array in the same order, R.id.line first,
                        // because shareScreenshot and the pending request both take an array.
                        Integer[] shareIds2 = new Integer[al.size()];
                        al.toArray(shareIds2);

                        ActivityItemsAdapter.ActionListener l = owner.listener;
                        ViewGroup v = (ViewGroup) holder.itemView.findViewById(R.id.fulldatall);
                        // The position is read once, so the immediate share and the deferred
                        // request use the same value.
                        int adapterPosition = holder.getAdapterPosition();
                        // The adapter's action listener must be a
                        // SalesItemDetailsDialog.ActionDialogBridge, or this cast throws.
                        SalesItemDetailsDialog.ActionDialogBridge handler = (SalesItemDetailsDialog.ActionDialogBridge) l;
                        // A result of 0 is PackageManager.PERMISSION_GRANTED, so the screenshot is
                        // shared right away only when storage access has already been granted.
                        if (ContextCompat.checkSelfPermission(handler.dialog.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                            // One name is made from the current time in milliseconds as text, and
                            // this array is passed for both name arguments.
                            String[] names = {"" + System.currentTimeMillis()};
                            RequestFactory.shareScreenshot(handler.dialog.getActivity(), handler.dialog.recyclerView, names, names, shareIds2, adapterPosition, null);
                        } else {
                            // Keep the request until the storage permission is granted
                            SalesItemDetailsDialog dialog = handler.dialog;
                            dialog.pendingIds = shareIds2;
                            dialog.pendingPosition = adapterPosition;
                            SalesItemDetailsDialog.requestStoragePermission(dialog);
                        }

                    }else if(selected.getType().equals("print")){

                        final ActivityItemPrintActionResponse printResponse = (ActivityItemPrintActionResponse)selected;

                        // The kept headers are of type "image" only, and only the first header for
                        // each value; values A, B, A give A, B, in order of first appearance.
                        final ArrayList<ActivityItemHeader> unique = new ArrayList<>();

                        if(printResponse.getPrintingHeaders()!=null){
                            for(int x=0;x<printResponse.getPrintingHeaders().size();x++){
                                if("image".equals(printResponse.getPrintingHeaders().get(x).getType())){
                                    boolean alreadyIn=false;
                                    for(int y=0;y<unique.size();y++){
                                        // Values are compared with equals, so a kept header with a
                                        // null value would throw here.
                                        if(unique.get(y).getValue().equals(printResponse.getPrintingHeaders().get(x).getValue())){
                                            alreadyIn=true;
                                            break;
                                        }
                                    }
                                    if(!alreadyIn){
                                        unique.add(printResponse.getPrintingHeaders().get(x));
                                    }
                                }


                            }
                        }


                        // Images load under the fragment's activity; onStart shows the holder's
                        // progress view and onFinished hides it before printing.
                        new ImagePrintHelper(unique, owner.fragment.getActivity(), new ImagePrintHelper.PrintCallback() {
                            @Override
                            public void onStart() {
                                holder.progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinished() {
                                holder.progress.setVisibility(View.GONE);
                                ActivityItemsAdapter.ActionListener l = owner.listener;
                                SalesItemDetailsDialog.ActionDialogBridge handler = (SalesItemDetailsDialog.ActionDialogBridge) l;
                                // With no parent fragment, printing always goes ahead. Otherwise
                                // the parent must be a BaseLocationFragment, and its ensureBluetoothPermission
                                // decides.
                                if (handler.dialog.getParentFragment() == null
                                        || ((BaseLocationFragment) handler.dialog.getParentFragment()).ensureBluetoothPermission()) {
                                    // The printable is built from the whole response, the styles
                                    // of owner.itemsResponse, and the chosen print action.
                                    PrinterService.startPrint(new ActivityItemPrintable(handler.dialog.getActivity(), response,
                                            (ArrayList) owner.itemsResponse.getStyles(), printResponse), handler.dialog.getActivity(), false);
                                }
                            }

                        }).loadImages();



                    }else {
                        // Every other action type goes through the adapter's shared handler, the
                        // same one the single-action row listener uses.
                        ActivityItemsAdapter.handleAction(owner,selected, holder);
                    }
                }

                // The click counts as handled even when no action matched.
                return true;
            }


        });

        popup.show();
    }
}
