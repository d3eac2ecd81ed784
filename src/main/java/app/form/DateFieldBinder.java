/*
 * Fills an inflated date-field row: builds the title with a required mark, picks the value to
 * show, and attaches a click that opens the date picker. Each binder writes its row into its own
 * index of shared slot arrays, lowers a shared pending counter by one and posts the completion
 * runnable to the handler, so these binders cooperate through that counter and those arrays rather
 * than through return values.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import money.whish.android.R;
import money.whish.android.response.ApplicationFieldResponse;

import app.location2.BaseLocationFragment;
import app.ui.payment.UiUtils;

public class DateFieldBinder extends ApplicationFormFragment.InflatedViewHandler {
    public final ApplicationFormFragment fragment;
    public final ApplicationFieldResponse response;
    public final boolean requiredMark;
    public final int index;
    public final View[] viewSlots;
    public final ViewGroup.LayoutParams[] layoutParamSlots;
    public final AtomicInteger pending;
    public final Handler handler;
    public final Runnable completion;

    public DateFieldBinder(ApplicationFormFragment fragment, BaseLocationFragment target, ApplicationFieldResponse response,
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
        TextView title = view.findViewById(R.id.title);
        TextView date = view.findViewById(R.id.date);

        String titleText = response.getTitle();

        // Required fields are marked with an asterisk
        if (response.isRequired() && requiredMark){
            // A mixed-script title gets the asterisk in front, any other after it, so "Name"
            // becomes "Name *".
            if(UiUtils.hasMixedScript(response.getTitle())){
                titleText = "* " + titleText;
            }else{
                titleText = titleText + " *";
            }
        }

        String _value = this.response.getValue();

        // Fall back to the extra data value, then to a value kept from an earlier edit
        if (_value == null || _value.isEmpty()) {
            _value = response.getExtraData().getValue();
        }

        // Only an empty value, not a null one, reaches the kept-edit lookup: when the response and
        // extra data both give "" and keepChangedValue is set, a value stored earlier under this
        // field id is shown instead.
        if (_value != null && _value.isEmpty() && response.isKeepChangedValue() && fragment.fieldValues != null) {
            if (fragment.fieldValues.get(response.getId()) != null) {
                _value = fragment.fieldValues.get(response.getId());
            }
        }

        if (_value != null && !_value.isEmpty()) {
            // Writing the shown value into fieldValues keeps it under the field id for later reads
            // by the fragment.
            fragment.fieldValues.put(response.getId(), _value);
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
            date.setText(_value);
        } else {
            title.setVisibility(View.GONE);
        }

        UiUtils.applyAlignment(response.getExtraData().getValueAlignment(), title);

        // The hint carries the title when no date is set, because the title label is hidden in
        // that case.
        date.setHint(titleText);
        view.setTag(response);
        // The date view gets the response too, because DateFieldClickListener reads the field from
        // the clicked view's tag.
        date.setTag(response);

        date.setOnClickListener(new DateFieldClickListener(this, date));

        viewSlots[index] = view;
        layoutParamSlots[index] = null;
        // The counter is lowered before the completion is posted, so the runnable already sees
        // this row as done.
        pending.decrementAndGet();
        handler.post(completion);
    }
}
