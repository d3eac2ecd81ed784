/*
 * Requests the user's lost transactions from the session's "transaction/lost/new" endpoint and
 * shows the reply in a SalesActivityFragment. The header title and toolbar are set up first, then
 * the request runs asynchronously on every create, including recreation. The reply is parsed
 * through ActivitiesAltResponseHolder into an ActivitiesResponse and placed with replace, so a
 * later reply swaps out whatever fragment is present. Back, the back button and the logo button
 * all just close the screen.
 */
package money.whish.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;


import money.whish.android.R;
import money.whish.android.response.ActivitiesResponse;

import app.location.LocationActivity;
import app.http.ApiTask;
import app.net.callback.ActivitiesAltResponseHolder;
import app.net.callback.BaseResponseHandler;
import app.sales.activity.SalesActivityFragment;
import app.session.Session;

public class LostTransactionActivity extends LocationActivity {

    public TextView titleView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.lost_transaction_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout headerView = findViewById(R.id.textheader);
        titleView = headerView.findViewById(R.id.text);
        titleView.setText(R.string.lost_transaction);
        RelativeLayout toolbar = findViewById(R.id.toolbar);

        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The logo button hands result 9123 back to the caller before closing.
                setResult(9123);
                finish();
            }
        });
        ((ImageView) toolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        toolbar.findViewById(R.id.user).setVisibility(View.GONE);
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The endpoint URL is built from the session's base url.
        ApiTask task = new ApiTask(Session.instance.url + "transaction" + "/lost/new", false);
        // The holder's own generic type does not match TypeReference<Response<?>>, so the cast has
        // to go through the raw TypeReference to compile.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ActivitiesAltResponseHolder();
        // Adds the session's device details to the request before it is sent.
        Session.instance.addDeviceInfo(task);
        task.listener = new BaseResponseHandler(this) {
            @Override
            public void onSuccess(Object response) {
                // The holder decides how the reply is parsed, so the successful response arrives
                // as an ActivitiesResponse.
                ActivitiesResponse details = (ActivitiesResponse) response;
                FragmentManager fragmentManager = LostTransactionActivity.this.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = new SalesActivityFragment();
                Bundle args = new Bundle();
                args.putSerializable("details", details);
                fragment.setArguments(args);
                transaction.replace(R.id.fragment_container, fragment, null);
                // The reply can arrive after the activity saved its state, and this commit is
                // allowed then instead of throwing.
                transaction.commitAllowingStateLoss();
            }
        };
        task.executeAsync();
    }

}
