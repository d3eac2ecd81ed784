/*
 * Lists extra actions as text rows with a separator line between them. The constructor walks the
 * given list once. It marks "whatsapp" actions inactive when neither of two app packages is
 * installed, and it removes null entries; that same list then becomes items. Inactive rows are
 * drawn grey, and every row's tap goes to ExtraActionClickListener, which reads the action from
 * the view tag.
 */
package app.adapters;

import app.util.StringUtils;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.ExtraAction;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;

public class ExtraActionAdapter extends RecyclerView.Adapter {

    public interface ExtraActionListener {
    };

    public List<ExtraAction> items;
    /**
     * ExtraActionClickListener casts this to ExtraActionsDialog.ExtraActionsFragmentHolder.
     */
    public ExtraActionListener listener;

    public ExtraActionAdapter(List<ExtraAction> items, Activity activity, ExtraActionListener listener) {

        this.items = new ArrayList<>();

        // Walks the caller's list by index because removals shift the later entries down.
        for (int i = 0; i < items.size(); i++) {

            // WhatsApp actions are disabled when neither WhatsApp nor WhatsApp Business is installed
            if (items.get(i) != null && "whatsapp".equals(items.get(i).getType())) {
                boolean installed = false;
                try {
                    activity.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
                if (!installed) {
                    try {
                        activity.getPackageManager().getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed
                    }
                    if (!installed) {
                        // Inactive actions stay in the list, so they are still shown greyed.
                        // Tapping one only shows a not-installed toast.
                        items.get(i).setActive(false);
                        continue;
                    }
                }
            }

            // Removing at i shifts the next entry into slot i, so i is stepped back before the
            // loop increments it. For [a, null, b], i = 1 removes the null and drops to 0, and the
            // next pass at i = 1 visits b.
            if (items.get(i) == null) {
                items.remove(i);
                i--;
                continue;
            }
        }

        // items is the caller's own list, so the removals made above are visible to the caller as
        // well.
        this.items = items;

        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View layout = StringUtils.inflate(parent, R.layout.view_text_extra, parent, false);
        return new ExtraActionViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        ExtraActionViewHolder holder = (ExtraActionViewHolder) genericHolder;

        holder.textView.setText(items.get(position).toString());
        // The action object is stored on the view tag. ExtraActionClickListener reads it back from
        // there, so one listener class serves every row.
        holder.textView.setTag(items.get(position));

        holder.textView.setOnClickListener(new ExtraActionClickListener(this));
        if (!items.get(position).isActive()) {
            holder.textView.setTextColor(holder.textView.getContext().getResources().getColor(R.color.grey_dark));
        } else {
            // Restores the colours captured when the holder was created, since a recycled holder
            // may still be grey from an inactive row.
            holder.textView.setTextColor(holder.defaultTextColors);
        }

        // The last row gets no separator line; every other row shows one.
        if (position == items.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    public class ExtraActionViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public View lineView;
        private final ColorStateList defaultTextColors;

        public ExtraActionViewHolder(View view) {
            super(view);

            textView = (TextView) view.findViewById(R.id.text);
            // Captured before any binding changes the colour, and reused as the colour for active
            // rows.
            defaultTextColors = textView.getTextColors();
            lineView = view.findViewById(R.id.line);
        }
    }
}
