/*
 * Handles a tap on an activity row by requesting that activity's details from the server. The
 * adapter's style source is cast to DetailsHost, whose owner supplies the device filter radio
 * group and is passed, with the host and the activity, to the ActivityItemDetailsCallback that
 * receives the response. The request carries the activity reference and an account flag, goes to
 * the session's base url plus transaction/activity/details with device info added, and runs
 * asynchronously.
 */
package app.adapters;

import com.fasterxml.jackson.core.type.TypeReference;

import android.view.View;

import com.garsator.android.network.bean.Response;

import money.whish.android.R;
import money.whish.android.request.RequestPurchasesDetails;
import money.whish.android.response.ActivityResponse;

import app.sales.activity.DetailsHost;
import app.sales.activity.ActivityItemDetailsCallback;
import app.session.Session;
import app.http.ApiTask;
import app.net.callback.ActivityItemsAltResponseHolder;

public class ActivityClickListener implements View.OnClickListener {

    public final ActivityAdapter adapter;
    public final ActivityResponse activity;

    public ActivityClickListener(ActivityAdapter adapter, ActivityResponse activity){

        this.adapter=adapter;
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {

        ActivityAdapter.StyleSource source=adapter.styleSource;
        // Throws ClassCastException if the adapter was built with a StyleSource that is not a
        // DetailsHost.
        DetailsHost sourceCast= (DetailsHost) source;
        ActivityResponse _activity=activity;

        String url= Session.instance.url;

        RequestPurchasesDetails object=new RequestPurchasesDetails();
        object.setReference(_activity.getReference());


        boolean isAccount;
        int selectedId= sourceCast.owner.deviceRadioGroup.getCheckedRadioButtonId();
        // The account flag is true only when the all-devices button is checked; any other
        // selection, or none at all (-1), sends false.
        if(selectedId==R.id.all_devices) {
            isAccount = true;
        }
        else{
            isAccount=false;
        }
        object.setAccount(isAccount);

        ApiTask task = new ApiTask(url + "transaction"+"/activity/details",true);
        task.setBody(object);
        // The double cast lets the holder's own TypeReference be stored in a field typed for
        // generic Response values.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ActivityItemsAltResponseHolder();

        Session.instance.addDeviceInfo(task);
        task.listener = new ActivityItemDetailsCallback(sourceCast,  sourceCast.owner,_activity);
        task.executeAsync();

    }




}
