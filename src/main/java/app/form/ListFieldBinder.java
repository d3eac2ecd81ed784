/*
 * Binds one single-choice list field onto its item view. It sets up the title, then fills a grid
 * RecyclerView with a RadioListAdapter over the field's items and preselects the item whose id
 * equals the current value. Like the other field binders, it then writes its view into a slot of
 * the shared arrays, lowers the shared counter and posts the completion runnable. When the user
 * later picks an item, ListFieldSelectListener stores the choice in form.fieldValues.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.adapters.RadioListAdapter;
import app.location2.BaseLocationFragment;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.util.StringUtils;
import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerItem;
import money.whish.android.response.ApplicationFieldResponse;
import money.whish.android.widget.RtlGridLayoutManager;

public class ListFieldBinder extends ApplicationFormFragment.InflatedViewHandler {

    public final ApplicationFormFragment form;
    public final ApplicationFieldResponse field;
    public final boolean showRequired;
    /**
     * Output arrays shared with the other binders of the same form; this binder writes only the
     * slot at index.
     */
    public final View[] views;
    public final int index;
    public final ViewGroup.LayoutParams[] layoutParams;
    /**
     * Shared count of binders still to finish; each bind lowers it by one.
     */
    public final AtomicInteger remaining;
    public final Handler handler;
    public final Runnable onDone;


    public ListFieldBinder(
            ApplicationFormFragment form,
            BaseLocationFragment fragment,
            ApplicationFieldResponse field,
            boolean showRequired,
            View[] views,
            int index,
            ViewGroup.LayoutParams[] layoutParams,
            AtomicInteger remaining,
            Handler handler,
            Runnable onDone) {

        super(fragment);
        this.form = form;
        this.field = field;
        this.showRequired = showRequired;
        this.views = views;
        this.index = index;
        this.layoutParams = layoutParams;
        this.remaining = remaining;
        this.handler = handler;
        this.onDone = onDone;
    }



    @Override
    public void onViewInflated(View itemView) {

        RecyclerView recyclerView = itemView.findViewById(R.id.recycler);
        TextView titleView = itemView.findViewById(R.id.title);
        String title = field.getTitle();

        UiUtils.applyAlignment(field.getExtraData().getTitleAlignment(), titleView);

        // A null or empty title hides the title view entirely instead of showing an empty line.
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            // The required marker goes before a mixed-script title and after any other, e.g.
            // "Name" becomes "Name *".
            if (field.isRequired() && showRequired) {
                title = (UiUtils.hasMixedScript(field.getTitle())) ?
                        (StringUtils.concat("* ", title)) :
                        (StringUtils.concat(title, " *"));
            }
            titleView.setText(title);
        }

        // A span count of 0 is treated as one column; a span count of 3 gives three items per row.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(form.getContext(),
                field.getExtraData().getSpanCount() == 0 ? 1 : field.getExtraData().getSpanCount());

        // The grid is laid out right to left whenever the session language is not English.
        layoutManager.rtl = !Session.instance.isEnglish();

        recyclerView.setLayoutManager(layoutManager);
        ArrayList items = field.getExtraData().getItems();
        RadioListAdapter adapter = new RadioListAdapter(items,
                new ListFieldSelectListener(this, titleView), true);


        adapter.gravity = field.getExtraData().getValueAlignment();

        String value = field.getValue();

        // With keep-changed-value set, a non-empty value the user already entered replaces the
        // default that came with the field, so a rebind keeps the user's choice.
        if (field.isKeepChangedValue() &&
                form.fieldValues != null && form.fieldValues.get(field.getId()) != null &&
                !form.fieldValues.get(field.getId()).isEmpty()) {
            value = form.fieldValues.get(field.getId());
        }

        // The first item whose id equals the value is selected and the value is written into
        // fieldValues. If no id matches, nothing is selected and fieldValues is left as it was.
        if (value != null && !value.isEmpty()) {
            for (int i = 0; i < items.size(); i++)
                if (value.equals(((SpinnerItem) items.get(i)).id)) {
                    adapter.selectedIndex = i;
                    adapter.notifyDataSetChanged();
                    form.fieldValues.put(field.getId(), value);
                    break;
                }
        }
        recyclerView.setAdapter(adapter);

        itemView.setTag(field);
        // The slot is filled before the counter drops and onDone is posted, so anything that reads
        // views after the count changes sees this entry.
        views[index] = itemView;
        layoutParams[index] = null;
        remaining.decrementAndGet();
        handler.post(onDone);
    }

}
