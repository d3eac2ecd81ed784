/*
 * Lists the voided items for one id: the list is fetched from the account/void endpoint on first
 * display and kept in saved state, so a recreated fragment redraws without a new request.
 * ListDataCallback receives the response, and refreshItems fills the adapter, closing the host
 * activity when the list is empty.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import android.os.Bundle;
import android.view.View;

import com.garsator.android.network.bean.Response;

import java.io.Serializable;
import java.util.List;

import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.ObjectListResponseType;
import app.session.Session;
import money.whish.android.R;
import money.whish.android.adapters.utils.RecycleViewArrayAdapter;
import money.whish.android.widget.CustomRecylerView;

public class VoidedItemsFragment extends BaseLocationFragment {
    private static final String ARG_ID = "id";
    public String voidId;
    public List<Object> voidedItems;
    public CustomRecylerView recyclerView;
    public RecycleViewArrayAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored list is reused in onViewCreated, which then skips the request.
        if (savedInstanceState != null && savedInstanceState.containsKey("voided")) {
            voidedItems = (List<Object>) savedInstanceState.getSerializable("voided");
        }
        if (getArguments() != null) {
            voidId = getArguments().getString(ARG_ID);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new RecycleViewArrayAdapter<>(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.useLinearLayoutManager();

        // Both conditions must hold; a recreated fragment whose list was never received fetches
        // again.
        if (savedInstanceState != null && voidedItems != null) {
            refreshItems();
        } else {
            String url = Session.instance.url + "account/void/" + voidId;
            ApiTask task2 = new ApiTask(url, false);
            // Cast through the raw TypeReference to fit the generic type of the typeRef field.
            task2.typeRef = (TypeReference<Response<?>>) (TypeReference) new ObjectListResponseType();
            Session.instance.addDeviceInfo(task2);
            task2.listener = new ListDataCallback(this, this);
            task2.executeAsync();
        }

        // Set after either branch; on restore, refreshItems above has already filled it.
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (voidedItems != null) {
            // The cast requires the list implementation to be Serializable, otherwise it throws
            // ClassCastException.
            outState.putSerializable("voided", (Serializable) voidedItems);
        }
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.view_recylerview;
    }

    //==============================================================================================

    public final void refreshItems() {
        if (voidedItems == null) return;
        // An empty result finishes the host activity, yet the adapter is still filled and shows
        // the no-data message while it closes.
        if (voidedItems.size() == 0 && getActivity() != null) {
            getActivity().finish();
        }
        adapter.fillData(voidedItems);
        recyclerView.setEmptyStateMessage(adapter.getItemCount() == 0, getString(R.string.no_data));
    }

}
