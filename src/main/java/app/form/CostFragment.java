/*
 * Shows a list of cost items in a recycler view, fetched from the server's costs endpoint for an
 * id supplied by the hosting activity. The host provides that id through IdProvider, which is
 * captured in onAttach and dropped in onDetach. The loaded list and the optional item from the
 * arguments are saved across recreation, so onViewCreated sends the request only when no list was
 * restored. Both paths end in setupAdapter, which binds the list and makes the item's click open
 * the menu activity.
 */
package app.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import java.io.Serializable;
import java.util.List;

import money.whish.android.R;
import money.whish.android.activity.NavBarMenuActivity;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.ItemResponse;

import app.adapters.ItemAdapter;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.ItemResponseHolder;
import app.session.Session;

public class CostFragment extends BaseLocationFragment {
    public RecyclerView recycler;
    public ItemAdapter adapter = null;
    /**
     * Set only when the attached context implements IdProvider; onViewCreated reads it whenever no
     * list was restored.
     */
    public IdProvider listener;
    public List<ItemResponse> items;
    public ItemResponse item;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_cost;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IdProvider) {
            listener = (IdProvider) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Optional item from the arguments; when present the adapter is built in its item mode
            // with this item's label.
            item = (ItemResponse) getArguments().getSerializable("item");
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("costs")) {
                items = (List<ItemResponse>) savedInstanceState.getSerializable("costs");
            }
            // On recreation the saved item replaces the argument value, even when the saved value
            // is null.
            item = (ItemResponse) savedInstanceState.getSerializable("item");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (items != null) {
            // Stored only once the list has loaded, so a recreation before the response arrives
            // fetches again.
            outState.putSerializable("costs", (Serializable) items);
        }
        outState.putSerializable("item", item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = view.findViewById(R.id.recycler);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layout);
        recycler.setNestedScrollingEnabled(false);

        // Fetches on a first creation or when nothing was restored; a restored list skips the
        // network and binds directly.
        if (savedInstanceState == null || items == null) {
            String ID = listener.getId();
            ApiTask task = new ApiTask(Session.instance.url + "data/costs/" + ID, false);
            // The holder object gives the response type used to parse the reply; the double cast
            // fits it to the task's field type.
            task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ItemResponseHolder();
            Session.instance.addDeviceInfo(task);
            // The handler is built with this fragment; its onSuccess stores the parsed list and
            // binds the adapter.
            task.listener = new BaseResponseHandler(this) {
                @Override
                public void onSuccess(Object result) {
                    ItemResponse response = (ItemResponse) result;
                    // The parsed result must be a CategoryResponseOld whose data is a
                    // CategoryResponseData, or these casts throw.
                    CategoryResponseOld response2 = (CategoryResponseOld) response;
                    CategoryResponseData data = (CategoryResponseData) response2.getData();
                    items = data.getItems();
                    setupAdapter();
                }
            };
            task.executeAsync();

        } else {
            setupAdapter();
        }
    }

    /**
     * Replaces any previous adapter; the boolean flag and the label both come from item and are
     * off or null when no item was given.
     */
    public final void setupAdapter() {
        adapter = new ItemAdapter(items, recycler, item != null, item == null ? null : item.getLabel(), new ItemAdapter.ItemListener() {
            @Override
            public void onClick() {
                // Opens the menu activity for the item's type, passing the item itself and its
                // label as extras.
                Intent i = new Intent(getActivity(), NavBarMenuActivity.class);
                i.putExtra("id", item.getType());
                i.putExtra("item", item);
                i.putExtra("label", item.getLabel());
                startActivity(i);
                // The slide direction follows the language: in from the right for English, in from
                // the left otherwise.
                if (Session.instance.isEnglish()) {
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
            }
        });
        recycler.setAdapter(this.adapter);
    }

    /**
     * Implemented by the hosting activity to supply the id appended to the costs request path.
     */
    public interface IdProvider {
        String getId();
    }
}
