/*
 * Binds an inflated dropdown row: parses the field's JSON data into a list of options, sets the
 * marked title as hint, and makes both the text view and its container open the fragment's option
 * list. Like the other binders, it then stores the row at its index in the shared slot arrays,
 * lowers the shared pending counter and posts the completion runnable.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerDSL;
import money.whish.android.response.ApplicationFieldResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.location2.BaseLocationFragment;
import app.ui.payment.UiUtils;

public class SpinnerFieldBinder extends ApplicationFormFragment.InflatedViewHandler {
    public final ApplicationFormFragment fragment;
    public final ApplicationFieldResponse response;
    public final boolean requiredMark;
    public final int index;
    public final View[] viewSlots;
    public final ViewGroup.LayoutParams[] layoutParamSlots;
    public final AtomicInteger pending;
    public final Handler handler;
    public final Runnable completion;

    public SpinnerFieldBinder(ApplicationFormFragment fragment, BaseLocationFragment target, ApplicationFieldResponse response,
                       boolean requiredMark, int index, View[] viewSlots, ViewGroup.LayoutParams[] layoutParamSlots,
                       AtomicInteger pending, Handler handler, Runnable completion) {
        super(target);
        this.fragment = fragment;
        this.response = response;
        this.requiredMark = requiredMark;
        this.index = index;
        this.viewSlots = viewSlots;
        this.layoutParamSlots = layoutParamSlots;
        this.pending = pending;
        this.handler = handler;
        this.completion = completion;
    }

    @Override
    public void onViewInflated(View view) {
        TextView spinnerView = view.findViewById(R.id.custom_spinner);
        RelativeLayout container = view.findViewById(R.id.parent);

        String title = response.getTitle();
        ArrayList data_list = new ArrayList<>();

        // Without data the list stays empty and no hint is set, yet the click handlers are still
        // attached below.
        if (response.hasData()) {
            try {
                // The data must be a JSON object holding an "objects" array whose entries each
                // have string keys cost, speed, limit and value; getString throws on any missing
                // key.
                JSONArray array = new JSONObject(response.getData()).getJSONArray("objects");

                // Required fields are marked with an asterisk
                if (response.isRequired() && this.requiredMark){
                    if(UiUtils.hasMixedScript(response.getTitle())){
                        title = "* " + title;
                    }else{
                        title = title + " *";
                    }
                }

                spinnerView.setHint(title);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    String cost = object.getString("cost");
                    String speed = object.getString("speed");
                    String limit = object.getString("limit");
                    String value = object.getString("value");

                    SpinnerDSL spinnerDSL = new SpinnerDSL();
                    spinnerDSL.cost = cost;
                    spinnerDSL.speed = speed;
                    // Each option's value becomes its id.
                    spinnerDSL.id = value;
                    spinnerDSL.limit = limit;

                    data_list.add(spinnerDSL);
                }

            } catch (JSONException e) {
                // After a parse error the exception is only printed: a failure on the outer object
                // skips the hint, and a failure on an entry keeps the options read before it.
                e.printStackTrace();
            }
        }

        spinnerView.setOnClickListener(new SpinnerOpenListener(this, data_list, spinnerView, view));

        // A tap anywhere in the container is forwarded to the text view's click, so both open the
        // same list.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerView.performClick();
            }
        });

        // Only the row carries the response as tag; SpinnerOpenListener takes the response from
        // the binder instead.
        view.setTag(response);
        viewSlots[index] = view;
        layoutParamSlots[index] = null;
        pending.decrementAndGet();
        handler.post(completion);
    }
}
