/*
 * Loads the outlets for the id passed in the arguments and lists them vertically. The request is
 * built when the view is created, with device info added by the session, and runs asynchronously.
 * OutletListType defines how the response is parsed. On success the list receives a new adapter;
 * other outcomes are left to BaseResponseHandler.
 */
package app.form;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import java.util.ArrayList;

import money.whish.android.R;

import app.adapters.OutletAdapter;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.OutletListType;
import app.session.Session;

public class OutletsFragment extends BaseLocationFragment {

  /**
   * Read from the "id" argument and appended to the outlets URL path.
   */
  public String outletId;

  @Override
  public int getLayoutResource(Bundle saveInstance) {
    return R.layout.fragment_certified_locations;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      outletId = getArguments().getString("id");
    }
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final RecyclerView recyclerView = view.findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The list does not take part in nested scrolling with its parent.
    recyclerView.setNestedScrollingEnabled(false);
    String url = Session.instance.url +"data/outlets/"+outletId;
    ApiTask task = new ApiTask(url,false);
    // The double cast through a raw TypeReference lets the outlet list type be stored in a field
    // declared for Response<?>; the handler's ArrayList type must match what it parses to.
    task.typeRef = (TypeReference<Response<?>>) (TypeReference) new OutletListType();
    Session.instance.addDeviceInfo(task);
    task.listener = new BaseResponseHandler<ArrayList>(this) {
      @Override
      public void onSuccess(ArrayList responseBean) {
        // The adapter is replaced with the parsed list rather than updated.
        OutletAdapter adapter = new OutletAdapter(responseBean, true, recyclerView);
        recyclerView.setAdapter(adapter);
      }
    };
    task.executeAsync();
  }
}
