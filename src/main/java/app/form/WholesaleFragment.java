/*
 * Presents wholesale categories from the "item" response in a RecyclerView, keeps a running total
 * of price times quantity, and on submit opens a delivery-form dialog when the total is positive.
 * Location fixes from the base fragment are reverse-geocoded into that form, and the form calls
 * back here to submit the order. Submitting requires a location and sends a wholesale API task. A
 * successful order and onWhishSelected both report to the callback's onLocationDenied. The
 * callback is the parent fragment when it implements WholesaleCallback, otherwise the host
 * context.
 */
package app.form;

import app.util.RequestFactory;
import com.fasterxml.jackson.core.type.TypeReference;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Response;

import app.adapters.WholesaleAdapter;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.picker.dialog.GeocodeTask;
import app.picker.dialog.WholesaleFieldsDialog;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.request.WholesaleItemDeliveryRequest;
import money.whish.android.response.ItemBean;
import money.whish.android.response.WholeSaleResponse;
import money.whish.android.response.WholesaleCategoryBean;
import money.whish.android.response.WholesaleResponseData;

public class WholesaleFragment extends BaseLocationFragment implements WholesaleFieldsDialog.Callbacks {
    public RecyclerView recyclerView;
    /**
     * May stay null if neither the parent fragment nor the context implements WholesaleCallback,
     * and then both calls to it throw.
     */
    public WholesaleCallback callback;
    /**
     * The most recently shown delivery dialog: null until the first submit with items, and never
     * cleared afterwards.
     */
    public WholesaleFieldsDialog deliveryForm;
    /**
     * Read in onCreate; onViewCreated dereferences it, so the "item" argument must be present.
     */
    public WholeSaleResponse response;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onLocationFound(Location location) {
        super.onLocationFound(location);
        // A local copy means the checks and the task all use the same dialog instance.
        WholesaleFieldsDialog deliveryForm = this.deliveryForm;
        if (deliveryForm != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // A dialog that has been dismissed or not yet attached has no context and is skipped.
            if (deliveryForm.getContext() != null) {
                // Runs on the thread-pool executor, so it does not queue behind other AsyncTasks
                // on the serial default.
                new GeocodeTask(deliveryForm, latitude, longitude).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    public void focusFirstItem() {
        // Acts only while the inherited pending flag is set and the list already has at least one
        // laid-out child.
        if (this.pending && this.recyclerView.getAdapter() != null && this.recyclerView.getChildCount() != 0) {
            WholesaleAdapter.WholesaleViewHolder holder = (WholesaleAdapter.WholesaleViewHolder) this.recyclerView.getChildViewHolder(this.recyclerView.getChildAt(0));
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // 64 is AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS and 4 is
                    // AccessibilityEvent.TYPE_VIEW_SELECTED; both run on the row after it is
                    // posted.
                    holder.itemView.performAccessibilityAction(64, null);
                    holder.itemView.sendAccessibilityEvent(4);
                }
            });
        }
    }
    /**
     * Sums price × quantity over every item in every category of the adapter. A value of -1 falls
     * back to the default quantity, and a null quantity skips the item. For example, price 2.5
     * with value -1 and default 4 gives 10, plus price 3 with value 2 gives 6, for a total of 16.
     */
    public final double updateTotal(TextView totalTextView) {
        double total = 0.0d;
        for (int i = 0; i < ((WholesaleAdapter) this.recyclerView.getAdapter()).items.size(); i++) {
            WholesaleCategoryBean category = ((WholesaleAdapter) this.recyclerView.getAdapter()).items.get(i);
            for (int j = 0; j < category.getItems().size(); j++) {
                int qty;
                ItemBean item = category.getItems().get(j);
                if (item.getQuantity() == null)
                    continue;
                if (item.getQuantity().getValue() == -1) {
                    qty = item.getQuantity().getDefaultQuantity();
                } else {
                    qty = item.getQuantity().getValue();
                }
                total += item.getPrice() * ((double) qty);
            }
        }
        // A null view only computes the total, as the submit button does.
        if (totalTextView != null) {
            totalTextView.setText(this.getString(R.string.total) + " " + UiUtils.formatAmount(total));
        }
        return total;
    }
    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.wholesale_fragment;
    }

    public interface WholesaleCallback {
        void onLocationDenied();
    }

    @Override
    public void onWhishSelected() {
        callback.onLocationDenied();
    }

    @Override
    public void onOrderSubmitted(WholesaleItemDeliveryRequest request, WholesaleFieldsDialog dialog) {
        // Without a location, ensureLocation(true) returns false and the order is not sent.
        if (!callbacks.ensureLocation(true)) {
            return;
        }
        ApiTask task = RequestFactory.createWholesaleTask();
        task.setBody(request);
        // Only success is overridden; other outcomes are left to BaseResponseHandler.
        task.listener = new BaseResponseHandler<Void>(this) {
            @Override
            public void onSuccess(Void body) {
                WholesaleFragment.this.callback.onLocationDenied();
            }
        };
        // The double cast fits the Void-typed reference into the field's wildcard type, expecting
        // an empty body.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<Void>>() {
        };
        task.executeAsync();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment takes precedence over the activity when both implement
        // WholesaleCallback.
        if (this.getParentFragment() instanceof WholesaleCallback) {
            this.callback = (WholesaleCallback) this.getParentFragment();
        } else if (context instanceof WholesaleCallback) {
            this.callback = (WholesaleCallback) context;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.response = (WholeSaleResponse) this.getArguments().getSerializable("item");
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        final TextView totalView = (TextView) view.findViewById(R.id.total);
        // The response data must be a WholesaleResponseData; each quantity change recomputes the
        // total into totalView.
        this.recyclerView.setAdapter(new WholesaleAdapter(((WholesaleResponseData) this.response.getData()).getCategories(), new WholesaleAdapter.QuantityChangeListener() {
            @Override
            public void onQuantityChanged() {
                WholesaleFragment.this.updateTotal(totalView);
            }
        }));
        // Posted so it runs after the list's first layout, when children exist for focusFirstItem.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                WholesaleFragment.this.focusFirstItem();
            }
        });
        Button button = (Button) view.findViewById(R.id.submit);
        button.setText(this.response.getData().getButton());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputes the total without changing the displayed text; zero or less shows a
                // toast instead of the form.
                double total = WholesaleFragment.this.updateTotal(null);
                if (total > 0.0d) {
                    WholesaleFragment.this.showDeliveryForm(total);
                } else {
                    Toast.makeText(WholesaleFragment.this.getContext(), R.string.no_items_selected, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shows the starting total before any quantity changes.
        this.updateTotal(totalView);
    }

    /**
     * Passes the whole response and the computed total to the dialog, and keeps it in deliveryForm
     * so later location fixes can reach it.
     */
    private void showDeliveryForm(double total) {
        WholesaleFieldsDialog fragment = new WholesaleFieldsDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", this.response);
        args.putDouble("total", total);
        fragment.setArguments(args);
        this.deliveryForm = fragment;
        this.deliveryForm.show(this.getChildFragmentManager(), "delivery_form");
    }
}
