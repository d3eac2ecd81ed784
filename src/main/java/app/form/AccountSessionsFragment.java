/*
 * Shows the sessions of the account named by the "id" argument and lets the user end one.
 * onViewCreated sets up the list and adapter, then fetches account/sessions/<id> with device info
 * attached and fills the adapter on success. A tapped row goes to confirmDelete. Its confirm
 * listener sends the logout request for that session id.
 */
package app.form;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import java.util.List;

import app.adapters.SessionInfoAdapter;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.AccountSummaryListType;
import app.net.callback.BaseResponseHandler;
import app.session.Session;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.response.AccountSessionSummaryResponse;

/**
 * The account's sessions ("devices" menu item, arg "id"): one row per session with its device and
 * a delete button; deleting ends that session on the server (AccountSessionsCallbacks).
 */
public class AccountSessionsFragment extends BaseLocationFragment {
    public RecyclerView recycler;
    public SessionInfoAdapter sessions;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_account_sessions;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The anonymous adapter sends each row tap to confirmDelete. The cast assumes the adapter
        // hands back the AccountSessionSummaryResponse it was filled with.
        sessions = new SessionInfoAdapter(this) {
            @Override
            public void OnClick(Object selectedItem) {
                confirmDelete((AccountSessionSummaryResponse) selectedItem);
            }
        };
        recycler.setAdapter(sessions);

        // The argument is joined with string concatenation, so its toString forms the last path
        // segment. A missing "id" key puts "null" in the URL.
        ApiTask task = new ApiTask(Session.instance.url + "account/sessions/" + getArguments().getSerializable("id"), false);
        // Because of the raw-type double cast, the list type reference can go into the task's
        // wildcard-typed field.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new AccountSummaryListType();
        Session.instance.addDeviceInfo(task);
        task.listener = new BaseResponseHandler<List<AccountSessionSummaryResponse>>(this) {
            @Override
            public void onSuccess(List<AccountSessionSummaryResponse> list) {
                // Each successful response is handed to the adapter as one list. A failed request
                // leaves the adapter as it was.
                sessions.fillData(list);
            }
        };
        task.executeAsync();
    }

    /**
     * Asks before deleting; the row goes away only after the server confirms.
     */
    public void confirmDelete(AccountSessionSummaryResponse session) {
        // The message is the delete string, a space, the session id and a question mark, for
        // example "Delete 42?" when the session id is 42.
        UiUtils.showConfirmDialog(getString(R.string.session), getString(R.string.delete) + " " + session.getSessionId() + "?",
                getString(R.string.cancel), getString(R.string.yes), getContext(), new AccountSessionsCallbacks(this, session));
    }
}
