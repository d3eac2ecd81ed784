/*
 * Shows the details of one sales activity entry as a dialog: a header with image, count and
 * description, styled amount and date, above a list of detail rows drawn by ActivityItemsAdapter.
 * onCreate reads the entry from the fragment arguments, and onViewCreated builds the header, the
 * adapter and an overflow menu whose copy, share and print actions work on every row carrying the
 * matching action. A row's "sheet" action keeps its action and row holder in fields, so onSubmit
 * can fill the action's URL template and reload that row. Shares that need the storage permission
 * park their view ids and file names in the pending fields until onRequestPermissionsResult
 * resumes them.
 */
package app.sales.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.print.PrinterService;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters.ActivityItemsAdapter;
import app.location2.BaseLocationFragment;
import app.prefs.PrinterSettings;
import app.print.receipt.ImagePrintHelper;
import app.print.receipt.ActivityItemPrintable;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.util.CommonUtils;

import money.whish.android.R;
import money.whish.android.response.ActivityItemAPIActionResponse;
import money.whish.android.response.ActivityItemActionResponse;
import money.whish.android.response.ActivityItemActionResponseWithIds;
import money.whish.android.response.ActivityItemDataResponse;
import money.whish.android.response.ActivityItemHeader;
import money.whish.android.response.ActivityItemPrintActionResponse;
import money.whish.android.response.ActivityItemResponse;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.ActivityItemsResponse;
import money.whish.android.response.ActivityResponse;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.SaleFieldsDialogFragment;

public class SalesItemDetailsDialog extends DialogFragment implements SaleFieldsDialogFragment.SaleFieldDialogFragmentDelegate
{
  /**
   * Set in onAttach from the host activity or the parent fragment, and cleared in onDetach; may be
   * null, so every use checks it first.
   */
  public DismissListener dismissListener;
  public ActivityItemsResponse details;
  public ActivityResponse activityItem;
  public ActivitySalesItemResponse salesItem;
  public ActivityItemsAdapter adapter;
  public RecyclerView recyclerView;
  /**
   * Row holder of the most recent "sheet" action, passed back to the adapter when the form is
   * submitted in onSubmit.
   */
  public ActivityItemsAdapter.DetailsViewHolder adapterCallback;
  public ActivityItemAPIActionResponse action; //action waiting for result
  /**
   * View ids to leave out of a share that is waiting for the storage permission; cleared once
   * onRequestPermissionsResult has shared.
   */
  public Integer[] pendingIds;
  /**
   * Adapter position of a single-row share waiting for the permission; NO_POSITION means no such
   * share is pending.
   */
  public int pendingPosition=RecyclerView.NO_POSITION;
  /**
   * File names of a share of every row waiting for the storage permission; null when none.
   */
  public String[] pendingNames;



  /**
   * Stores the entry only under the "sales" key, so onCreate takes the salesItem branch and
   * derives details from it.
   */
  public static SalesItemDetailsDialog newInstance(ActivitySalesItemResponse item) {
    SalesItemDetailsDialog dialog = new SalesItemDetailsDialog();
    Bundle args = new Bundle();
    args.putSerializable("sales", item);

    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity wins over the parent fragment when both implement the listener.
    if(context instanceof SalesItemDetailsDialog.DismissListener) {
      this.dismissListener = (SalesItemDetailsDialog.DismissListener) context;
    } else if(getParentFragment() instanceof SalesItemDetailsDialog.DismissListener) {
      this.dismissListener = (SalesItemDetailsDialog.DismissListener) getParentFragment();
    }
  }

  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    super.onCancel(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without the "sales" key, the arguments must carry an "item" and a "details" entry;
    // onViewCreated uses details unconditionally, so one of the two paths has to supply it.
    if(getArguments() != null) {
      if (getArguments().containsKey("sales")) {
        salesItem = (ActivitySalesItemResponse) getArguments().getSerializable("sales");
        details = salesItem.getSales();
      } else {
        activityItem = (ActivityResponse) getArguments().getSerializable("item");
        details = (ActivityItemsResponse) getArguments().getSerializable("details");
      }
    }
    // Restores the pending sheet action saved in onSaveInstanceState, so that a form submitted
    // after recreation still finds its URL template.
    if(savedInstanceState != null && savedInstanceState.containsKey("mAction")){
      action = (ActivityItemAPIActionResponse) savedInstanceState.getSerializable("mAction");
    }

  }


  @Override
  @NonNull
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    if(dialog.getWindow() != null) {
      // Must run before the dialog's content is set, because window features cannot be requested
      // afterwards.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.sales_activity_item_details_dialog, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.dismissListener = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if(requestCode == 1) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
        if(recyclerView != null && pendingPosition != RecyclerView.NO_POSITION) {
          // A single current timestamp serves as both the file name and the title array for the
          // one row.
          String[] fileNames = new String[]{""+System.currentTimeMillis()};
          CommonUtils.shareRecyclerItem(getActivity(), recyclerView, fileNames, fileNames, pendingIds, pendingPosition, null);
          pendingIds = null;
          pendingPosition = RecyclerView.NO_POSITION;
        }
        if(recyclerView != null && pendingNames != null) {
          // Shares every adapter row, positions 0 to count minus one, with the file names prepared
          // when the share was first chosen.
          int[] positions = new int[recyclerView.getAdapter().getItemCount()];
          for (int i = 0; i < positions.length; i++) {
            positions[i] = i;
          }
          CommonUtils.shareRecyclerItems(getActivity(), recyclerView, pendingNames, pendingNames, pendingIds, positions, null);
          pendingIds = null;
          pendingNames = null;
        }
      }
    }
  }

  /**
   * Session decides whether the system prompt may be shown again; each prompt increments its
   * counter, and once prompting is no longer allowed the user only gets the storage permission
   * message.
   */
  public static void requestStoragePermission(SalesItemDetailsDialog fragment) {
    if(Session.instance.shouldRequestCamera()) {
      fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
      Session.instance.incrementCameraRequests();
    } else {
      CommonUtils.showPermissionMessage(fragment.getActivity(), R.string.storage_permission);
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a pending sheet action is saved; row holders and share state are not kept across
    // recreation.
    if(action != null){
      outState.putSerializable("mAction",action);
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    Dialog dialog = getDialog();
    if(dialog != null) {
      // Widens the dialog to full screen width while keeping its height fitted to the content;
      // this has to happen after the dialog window exists, so it runs in onStart.
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override
  public void onSubmit(HashMap<String, Object> params, DialogFragment fragment) {
    if(action != null && action.getValue() != null) {
      String url = new String(action.getValue());
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        if(!(entry.getValue() instanceof String)){
          continue;
        }
        url = url.replace("{" + entry.getKey() + "}", entry.getValue().toString());
      }
      adapter.loadActivityItems(adapterCallback, url,fragment);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = view.findViewById(R.id.recyclerView);
    TextView done = view.findViewById(R.id.done_button);
    ProgressBar progressBar = view.findViewById(R.id.progress);
    final ImageView image = view.findViewById(R.id.item_image);
    TextView name = view.findViewById(R.id.item_name);
    TextView amount = view.findViewById(R.id.in_out);
    final TextView date = view.findViewById(R.id.item_date);
    final ImageView moreButton = view.findViewById(R.id.more_button);
    RelativeLayout topBar = view.findViewById(R.id.toolbar);
    topBar.findViewById(R.id.user).setVisibility(View.GONE);
    topBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    int count =0;
    ActivityItemStyleResponse style = null;
    String myAmount="";
    Date dateVal = null;
    String myName="";

    // activityItem takes priority over salesItem. Its amount style is looked up by id in details'
    // style list, while a sales item carries its own style.
    if (activityItem != null) {
      myName = activityItem.getDescription();
      myAmount = activityItem.getAmount();
      count = activityItem.getCount();
      style = UiUtils.findStyleById(activityItem.getAmountStyleId(), details.getStyles());
      dateVal = activityItem.getDate();
    } else if(salesItem != null) {
      myName = salesItem.getDescription();
      myAmount = salesItem.getAmount();
      count = salesItem.getCount();
      style = salesItem.getStyle();
      dateVal = salesItem.getDate();
    }

    // The header image comes from the first row's image id. If that is missing or fails to load,
    // the bundled icon is shown instead.
    if(details.getItems() != null && !details.getItems().isEmpty() && details.getItems().get(0).getImageId() != null) {
      RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(image.getContext()).load(details.getItems().get(0).getImageId());
      request = request.error(Glide.with(image.getContext()).load(R.drawable.icon_whish));
      request.into(image);
    } else {
      Glide.with(image.getContext()).load(R.drawable.icon_whish).into(image);
    }
    StringBuilder descriptionBuilder = new StringBuilder();
    // A count of 3 with name "Coffee" shows "3 x Coffee"; a count of 1 or less shows just the
    // name.
    if (count > 1) {
      descriptionBuilder.append(count).append(" x ");
    }
    descriptionBuilder.append(myName);
    name.setText(descriptionBuilder.toString());
    amount.setText(myAmount);
    if(style != null) {
      UiUtils.applyStyle(style, amount, myAmount, false);
    }
    DecimalFormat amountFormat = UiUtils.amountFormat;
    if (dateVal == null) {
      date.setText("");
    } else {
      // Formats in the device's default locale and time zone, for example "2024-05-01 14:30"; an
      // entry without a date shows empty text.
      date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dateVal));
    }
    // The parent fragment is cast to BaseLocationFragment, so a parent of any other type fails
    // here. Only "sheet" actions are handled: the row holder and action are recorded, then the
    // fields form opens as a child fragment. This dialog implements that form's delegate, and its
    // onSubmit sends the request.
    adapter = new ActivityItemsAdapter(details, (BaseLocationFragment) getParentFragment(), new ActionDialogBridge(this) {
      @Override
      public void onActionPressed(final ActivityItemAPIActionResponse action, final int position, final ActivityItemsAdapter.DetailsViewHolder holder) {
        if (action.getType().equals("sheet")) {
          // get fields
          adapterCallback = holder;
          SalesItemDetailsDialog.this.action = action;
          SaleFieldsDialogFragment.newInstance(action.getFields(), action.getSubmit(), action.getTitle(), null).show(getChildFragmentManager(), SaleFieldsDialogFragment.FRAGMENT_TAG);
        }
      }
    });
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    done.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // The overflow menu appears only when details has actions and the entry's count is above one;
    // otherwise the button is hidden.
    if (details.getActions() != null && details.getActions().size() > 0 && count > 1) {
      moreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PopupMenu popup = new PopupMenu(getContext(), moreButton);
          final List<ActivityItemActionResponse> actions = details.getActions();

          for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i) != null) {
              if(!PrinterSettings.instance.isShowButtonPrint() && actions.get(i).getType().equals("print")) {
                continue;
              }
              // Menu item ids are the action ids narrowed to int, and the click handler matches
              // them back by comparing with each action's id. Print entries are left out while the
              // printer settings hide the print button.
              popup.getMenu().add(0, (int) actions.get(i).getId(), 0, actions.get(i).getLabel());
            }

          }
          popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
              ActivityItemActionResponse myAction = null;
              for (int i = 0; i < actions.size(); i++) {
                if (actions.get(i) != null)
                  if (item.getItemId() == actions.get(i).getId()) {
                    myAction = actions.get(i);
                    break;
                  }
              }
              if (myAction != null) {
                if (myAction.getType().equals("copy")) {
                  StringBuilder textToCopy = new StringBuilder();

                  // For each row, the last "copy" action in its list decides which entries are
                  // copied. A copied entry must be in that action's ids, have an entry, and not be
                  // labelled SKIP_LINES. It is written as "label value" on its own line, and each
                  // copied row ends with a blank line.
                  for (int i = 0; i < details.getItems().size(); i++) {
                    ActivityItemResponse myItem = details.getItems().get(i);
                    if (myItem.getActions() != null && !myItem.getActions().isEmpty()) {
                      ActivityItemActionResponseWithIds actionWithIds = null;
                      for (int k = 0; k < myItem.getActions().size(); k++) {
                        if (myItem.getActions().get(k) != null && myItem.getActions().get(k).getType().equals("copy")) {
                          actionWithIds = (ActivityItemActionResponseWithIds) myItem.getActions().get(k);
                        }
                      }

                      if (actionWithIds != null) {
                        ArrayList<Integer> ids = actionWithIds.getIds();
                        for (int k = 0; k < myItem.getEntries().size(); k++) {
                          if (ids.contains(myItem.getEntries().get(k).getId().intValue())
                                  && myItem.getEntries().get(k).getEntry() != null
                                  && !"SKIP_LINES".equals(myItem.getEntries().get(k).getEntry().getLabel())) {
                            textToCopy.append(myItem.getEntries().get(k).getEntry().getLabel());
                            textToCopy.append(" ");
                            textToCopy.append(myItem.getEntries().get(k).getValue());
                            textToCopy.append("\n");
                          }
                        }

                        textToCopy.append("\n");
                      }
                    }
                  }



                  CommonUtils.copyToClipboard(textToCopy.toString(),moreButton.getContext());
                } else if(myAction.getType().equals("share")){
                  // fileNames is sized by the adapter's row count but indexed by details' item
                  // positions, so the adapter must have at least as many rows as details has
                  // items. Rows without a share action keep a null name.
                  String[] fileNames = new String[recyclerView.getAdapter().getItemCount()];
                  ArrayList<Integer> ids = new ArrayList<>();
                  // Starts the list of views to leave out, which collects across all rows. For
                  // each row with a share action, it adds every entry not in that action's ids and
                  // every entry labelled SKIP_LINES.
                  ids.add(R.id.line);
                  for (int i = 0; i < details.getItems().size(); i++) {
                    ActivityItemResponse myItem = details.getItems().get(i);
                    if (myItem.getActions() != null && !myItem.getActions().isEmpty()) {
                      ActivityItemActionResponseWithIds actionWithIds = null;
                      for (int k = 0; k < myItem.getActions().size(); k++) {
                        if (myItem.getActions().get(k) != null && myItem.getActions().get(k).getType().equals("share")) {
                          actionWithIds = (ActivityItemActionResponseWithIds) myItem.getActions().get(k);
                        }
                      }

                      if (actionWithIds != null) {
                        fileNames[i] = ""+System.currentTimeMillis();

                        ArrayList<Integer> itemIds = actionWithIds.getIds();
                        String message = "position = "+i+" ids = "+itemIds;

                        // collect the views that are left out of the shared image
                        for (int k = 0; k < myItem.getEntries().size(); k++) {
                          if(!itemIds.contains(myItem.getEntries().get(k).getId().intValue())
                                  || myItem.getEntries().get(k).getEntry() != null && "SKIP_LINES".equals(myItem.getEntries().get(k).getEntry().getLabel())) {
                            ids.add(myItem.getEntries().get(k).getId().intValue());
                          }

                        }

                      }
                    }
                  }

                  Integer[] arr = new Integer[ids.size()];
                  for(int i=0; i<ids.size(); i++) {
                    arr[i] = ids.get(i);
                  }

                  // With the permission already granted, every row is shared at once. Otherwise
                  // the ids and names are parked in the pending fields and
                  // onRequestPermissionsResult finishes the share after a grant.
                  if (ContextCompat.checkSelfPermission(getActivity(),
                          Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    int[] position = new int[recyclerView.getAdapter().getItemCount()];
                    for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                      position[i] = i;
                    }

                    CommonUtils.shareRecyclerItems(getActivity(), recyclerView, fileNames, fileNames,arr,position,null);

                  } else {
                    pendingIds = arr;
                    pendingNames = fileNames;
                    requestStoragePermission(SalesItemDetailsDialog.this);
                  }
                } else if (myAction.getType().equals("print")) {
                  // When the parent fragment reports that the Bluetooth permission is not yet
                  // held, the click is consumed and nothing is printed. A null parent skips this
                  // check.
                  if(getParentFragment() != null && !((BaseLocationFragment) getParentFragment()).ensureBluetoothPermission()) {
                    return true;
                  }
                  // Collects each row that has at least one "print" action with a non-null type.
                  final ArrayList<ActivityItemResponse> printItems = new ArrayList<>();
                  for (int i = 0; i < details.getItems().size(); i++) {
                    ActivityItemResponse myItem = details.getItems().get(i);
                    if (myItem.getActions() != null && !myItem.getActions().isEmpty()) {
                      ActivityItemActionResponseWithIds actionWithIds = null;
                      for (int k = 0; k < myItem.getActions().size(); k++) {
                        if (myItem.getActions().get(k) != null && myItem.getActions().get(k).getType() != null && myItem.getActions().get(k).getType().equals("print")) {
                          actionWithIds = (ActivityItemActionResponseWithIds) myItem.getActions().get(k);
                        }
                      }
                      if (actionWithIds != null) {
                      printItems.add(myItem);
                      }
                    }
                  }

                  // Gathers the "image" printing headers of all print rows, keeping the first
                  // header for each distinct value. Two rows that share a logo value load it only
                  // once.
                  final ArrayList<ActivityItemHeader> images = new ArrayList<>();
                  for(int i=0; i<printItems.size(); i++) {
                    ActivityItemResponse myItem = printItems.get(i);
                    ActivityItemPrintActionResponse printAction = findPrintAction(SalesItemDetailsDialog.this, myItem);
                    if(printAction.getPrintingHeaders() != null) {
                      for(int k=0; k<printAction.getPrintingHeaders().size(); k++) {
                        if("image".equals(printAction.getPrintingHeaders().get(k).getType())) {
                          boolean contains = false;
                          for(int j=0; j<images.size(); j++) {
                            if(images.get(j).getValue().equals(printAction.getPrintingHeaders().get(k).getValue())) {
                              contains = true;
                              break;
                            }
                          }

                          if(!contains) {
                            images.add(printAction.getPrintingHeaders().get(k));
                          }


                        }
                      }
                    }
                  }

                  // The header images are loaded first. Once onFinished runs, the progress bar is
                  // hidden and one print job is started per collected row, each told the total
                  // number of rows being printed.
                  new ImagePrintHelper(images, getActivity(), new ImagePrintHelper.PrintCallback() {
                    @Override
                    public void onStart() {
                      progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinished() {
                      progressBar.setVisibility(View.GONE);

                      for(int i=0; i<printItems.size(); i++) {
                        ActivityItemResponse myItem = printItems.get(i);
                        ActivityItemPrintActionResponse printAction = findPrintAction(SalesItemDetailsDialog.this, myItem);
                        ActivityItemPrintable item = new ActivityItemPrintable(getContext(),
                                myItem,
                                (ArrayList<ActivityItemStyleResponse>) details.getStyles(),
                                printAction, printItems.size());
                        PrinterService.startPrint(item, getActivity(), false);
                      }
                    }
                  }).loadImages();


                }
              }
              return true;
            }
          });
          popup.show();
        }
      });
    } else {
      moreButton.setVisibility(View.GONE);
    }
  }

  /**
   * Returns the first "print" action of the item, or null if there is none. The item's action list
   * and the type of every action in it must be non-null; null entries are skipped. Callers here only pass items already found to carry a
   * print action.
   */
  public static ActivityItemPrintActionResponse findPrintAction(SalesItemDetailsDialog dialog, ActivityItemResponse myItem) {
    // The loop stops at the first match, so any later print actions of the item are ignored.
    ActivityItemPrintActionResponse printAction = null;
    for (int k = 0; k < myItem.getActions().size(); k++) {
      if (myItem.getActions().get(k) != null && myItem.getActions().get(k).getType().equals("print")) {
        printAction = (ActivityItemPrintActionResponse) myItem.getActions().get(k);
        break;
      }
    }
    return printAction;
  }


  @Override
  public void show(FragmentManager manager, String tag) {
    // When the manager has already saved its state, committing the show transaction would throw,
    // so the dialog is simply not shown.
    manager.isStateSaved();
    if(manager.isStateSaved()) {
      return;
    }

    super.show(manager, tag);
  }

  /** The rows' action listener, bound to the dialog whose pending state and views the actions use. */
  public static abstract class ActionDialogBridge implements ActivityItemsAdapter.ActionListener {
    /**
     * Lets the anonymous listener built in onViewCreated reach this dialog's fields, such as the
     * pending action and row holder.
     */
    public final SalesItemDetailsDialog dialog;

    public ActionDialogBridge(SalesItemDetailsDialog dialog) {
      this.dialog = dialog;
    }
  }

  /**
   * Called both when the dialog is dismissed through dismiss() and when it is cancelled, so the
   * host can refresh or clean up in either case.
   */
  public interface DismissListener {
    void onDismiss();
  }
}
