/*
 * Shows a year's sales logs in a vertical RecyclerView and handles the storage-permission result
 * that gates exporting and sharing. newInstance puts the logs and year into the arguments,
 * onCreate reads them back, and onViewCreated either shows an empty-state message or attaches an
 * InvoiceLogAdapter. After permission request code 1, a denial calls requestStoragePermission
 * again, a pending export shares every row of listView, and a selected item shares its anchor view
 * with sections that depend on its view type.
 */
package app.form;

import app.util.RequestFactory;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.adapters.InvoiceLogAdapter;
import app.adapters.SoldItemsAdapter;
import app.location2.BaseLocationFragment;
import app.session.Session;
import app.ui.payment.ProgressCallback;
import money.whish.android.R;
import money.whish.android.Utils.SnappingLinearLayoutManager;
import money.whish.android.response.MyLogsResponse;
import money.whish.android.response.SaleItemResponseBeanNew;

public class SalesFragment extends BaseLocationFragment {
   /**
    * Empty default, replaced in onCreate from the "details" argument.
    */
   public List<MyLogsResponse> logs = new ArrayList();
   public RecyclerView recyclerView;
   public InvoiceLogAdapter adapter;
   /**
    * When true, a granted permission exports the whole list and selectedItem is ignored.
    */
   public boolean exportPending = false;
   /**
    * The view shared for selectedItem once permission is granted.
    */
   public View anchorView;
   /**
    * With anchorView, set before the permission request; stays null when there is nothing to
    * share.
    */
   public SaleItemResponseBeanNew selectedItem;
   public RecyclerView listView;
   /**
    * Stays 0 unless the "year" argument is present.
    */
   public int year = 0;
   public static final int DEFAULT_VALUE = 0;

   /** The sales log's listener, through which the rows reach this fragment. */
   public static class SalesLogListener implements InvoiceLogAdapter.LogListener {
      public final SalesFragment sales;

      public SalesLogListener(SalesFragment sales) {
         this.sales = sales;
      }
   }

   public static SalesFragment newInstance(List<MyLogsResponse> myLogsResponses, int year) {
      SalesFragment fragment = new SalesFragment();
      Bundle args = new Bundle();
      // The cast requires a Serializable list such as ArrayList; any other List throws
      // ClassCastException.
      args.putSerializable("details", (Serializable)myLogsResponses);
      args.putInt("year",year);
      fragment.setArguments(args);
      return fragment;
   }

   public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Only request code 1, the one used by requestStoragePermission, is handled; an empty
      // grantResults array does nothing.
      if (requestCode == 1 && grantResults.length > 0) {
         // A non-zero result is not PERMISSION_GRANTED, which is 0.
         if (grantResults[0] != 0) {
            this.requestStoragePermission();
         } else if (this.exportPending) {
            this.showTransactionMenu(this.listView);
         } else if (this.selectedItem == null) {
         } else if(selectedItem.getViewType()!=5 &&
                 selectedItem.getViewType()!=10 &&
                 selectedItem.getViewType()!=11){
            RequestFactory.shareView(this.getActivity(), this.anchorView, this.selectedItem.getTransactionId(), new int[]{R.id.amountll, R.id.linefull, R.id.balancell});
         }
         else{
            RequestFactory.shareView(this.getActivity(), this.anchorView, this.selectedItem.getTransactionId(), new int[]{R.id.linefull, R.id.balancell});
         }
      }

   }

   public void onPause() {
      super.onPause();
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.recyclerView = view.findViewById(R.id.recycler);
      Context context = this.getActivity();
      // Built with a vertical, non-reversed layout, matching LinearLayoutManager's constructor
      // arguments.
      SnappingLinearLayoutManager layoutManager = new SnappingLinearLayoutManager(context, 1, false);
      this.recyclerView.setLayoutManager(layoutManager);
      this.recyclerView.setNestedScrollingEnabled(false);
      RelativeLayout rl_toolbar;
      rl_toolbar=getActivity().findViewById(R.id.toolbar);
      ImageView user_image;
      user_image=(ImageView)rl_toolbar.findViewById(R.id.user);
      // An empty list shows the "nosold" message and hides the list; no adapter is made, so
      // adapter stays null.
      if (this.logs.size() == 0) {
         view.findViewById(R.id.nosold).setVisibility(View.VISIBLE);
         this.recyclerView.setVisibility(View.GONE);
         ((TextView)view.findViewById(R.id.nosold)).setText(this.getString(R.string.no_data));
      } else {
         this.recyclerView.setVisibility(View.VISIBLE);
         this.logs.size();
         // An anonymous subclass of SalesLogListener adds nothing, so rows reach this fragment
         // through the base listener.
         this.adapter = new InvoiceLogAdapter(this.logs, this.recyclerView, this.year, new SalesLogListener(this) {
         });
         this.recyclerView.setAdapter(this.adapter);
      }
   }


   /**
    * Requires listView's adapter to be a SoldItemsAdapter. Each row's transaction id is collected
    * in adapter order, and the same array is passed for both id arguments.
    */
   public void showTransactionMenu(RecyclerView listView) {
      String[] ids = new String[listView.getAdapter().getItemCount()];

      for(int i = 0; i < listView.getAdapter().getItemCount(); ++i) {
         ids[i] = ((SoldItemsAdapter)listView.getAdapter()).getItem(i).getTransactionId();
      }

      // The inherited callbacks show the loader while sharing starts and hide it once it ends.
      RequestFactory.shareViews(this.getActivity(), listView, ids, ids, new int[]{R.id.amountll, R.id.balancell}, new ProgressCallback() {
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
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // getArguments() must be non-null. A missing "details" entry leaves logs null, and
      // onViewCreated then fails on size().
      this.logs = (List<MyLogsResponse>)this.getArguments().getSerializable("details");
      if (this.getArguments().containsKey("year")) {
         this.year = this.getArguments().getInt("year");
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public int getLayoutResource(Bundle savedInstanceState) {
      return R.layout.fragment_batch;
   }

   /**
    * Asks for storage permission with code 1 while Session still allows a request, counting the
    * attempt in its camera counter. Once it no longer allows one, a message is shown instead,
    * which ends the re-request loop after repeated denials.
    */
   public final void requestStoragePermission() {
      if (Session.instance.shouldRequestCamera()) {
         this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
         Session.instance.incrementCameraRequests();
      } else {
         RequestFactory.showMessage(this.getActivity(), R.string.camera_permission_message);
      }
   }
}
