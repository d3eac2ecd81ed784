/*
 * Binds an inflated two-state switch row: sets the marked title, labels both sides from the
 * field's first two items, and sets the toggle from the stored field value, seeding that value
 * with the first item's id when needed. It then stores the row at its index, lowers the shared
 * pending counter and posts the completion runnable; this constructor takes viewSlots before
 * index, unlike the other binders.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerItem;
import money.whish.android.response.ApplicationFieldResponse;

import app.location2.BaseLocationFragment;
import app.ui.payment.UiUtils;

public class SwitchFieldBinder extends ApplicationFormFragment.InflatedViewHandler {
    public final ApplicationFormFragment fragment;
    public final ApplicationFieldResponse response;
    public final boolean requiredMark;
    public final View[] viewSlots;
    public final int index;
    public final ViewGroup.LayoutParams[] layoutParamSlots;
    public final AtomicInteger pending;
    public final Handler handler;
    public final Runnable completion;

    public SwitchFieldBinder(ApplicationFormFragment fragment, BaseLocationFragment target, ApplicationFieldResponse response,
                      boolean requiredMark, View[] viewSlots, int index, ViewGroup.LayoutParams[] layoutParamSlots,
                      AtomicInteger pending, Handler handler, Runnable completion) {
        super(target);
        this.fragment = fragment;
        this.response = response;
        this.requiredMark = requiredMark;
        this.viewSlots = viewSlots;
        this.index = index;
        this.layoutParamSlots = layoutParamSlots;
        this.pending = pending;
        this.handler = handler;
        this.completion = completion;
    }

    @Override
    public void onViewInflated(View view) {
        TextView title = view.findViewById(R.id.title);
        TextView text1 = view.findViewById(R.id.text1);
        TextView text2 = view.findViewById(R.id.text2);
        SwitchCompat toggle = view.findViewById(R.id.toggle);

        String titleText = response.getTitle();

        // Required fields are marked with an asterisk
        if (response.isRequired() && requiredMark){
            if(UiUtils.hasMixedScript(response.getTitle())){
                titleText = "* " + titleText;
            }else{
                titleText = titleText + " *";
            }
        }

        title.setText(titleText);

        ArrayList<SpinnerItem> spinnerItems = response.getExtraData().getItems();
        // With fewer than two items the labels and toggle are left as inflated and no listener is
        // attached; items past the second are ignored.
        if (!spinnerItems.isEmpty() && spinnerItems.size() > 1) {
            // Without keepChangedValue the stored value resets to the first item's id on every
            // bind; with it, an earlier choice survives.
            if (!response.isKeepChangedValue() || fragment.fieldValues.get(response.getId()) == null) {
                fragment.fieldValues.put(response.getId(), spinnerItems.get(0).id);
            }
            // With item ids "A" and "B", a stored "B" shows checked; "A" or any value matching
            // neither shows unchecked.
            toggle.setChecked(fragment.fieldValues.get(response.getId()).equals(spinnerItems.get(1).id));
            text1.setText(spinnerItems.get(0).getText());
            text2.setText(spinnerItems.get(1).getText());

            toggle.setOnCheckedChangeListener(new SwitchCheckedListener(this, spinnerItems, title));
        }

        // The toggle carries the item list even when it has fewer than two entries.
        toggle.setTag(spinnerItems);
        view.setTag(response);
        viewSlots[index] = view;
        layoutParamSlots[index] = null;
        // The counter is lowered before the completion is posted, so the runnable already sees
        // this row as done.
        pending.decrementAndGet();
        handler.post(completion);
    }
}
