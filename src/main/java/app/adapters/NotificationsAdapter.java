/*
 * Shows notification rows from the base Adapter's data list, filling each row's title, message and
 * date text. The constructor passes the fragment's activity to the base class. Binding casts every
 * entry to Notification and every holder to NotificationViewHolder, so any other type in data
 * throws ClassCastException. This adapter's onCreateViewHolder always inflates notification_row.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.form.NotificationsFragment;
import app.util.StringUtils;
import money.whish.android.R;
import money.whish.android.adapters.utils.Adapter;
import money.whish.android.response.Notification;

public class NotificationsAdapter extends Adapter {

    public NotificationsAdapter(NotificationsFragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    public void OnClick(Object item) {
        Notification notification = (Notification) item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        NotificationViewHolder h = (NotificationViewHolder) holder;
        // data is inherited from the base Adapter; position indexes it directly, with no header or
        // offset.
        Notification notification=(Notification) data.get(position);
        h.title.setText(notification.getTitle());
        h.message.setText(notification.getMessage());
        h.date.setText(notification.getDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(StringUtils.inflate(parent, R.layout.notification_row, parent, false));
    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets their text.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView message;
        public TextView date;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.message = (TextView) itemView.findViewById(R.id.message);
            this.date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
