/*
 * Shows a list of log entries in which each row lists invoice groups built by hand inside the
 * row's container, not through separate view types. onBindViewHolder inflates one child view per
 * group, fills in its name, count and logo, and attaches a vertical SoldItemsAdapter over that
 * group's log details. Clicks are handed to ExpandClickListener, SaleItemActionsListener and
 * SaleItemMenuListener, and each receives this adapter. The selectedPosition value fixed at
 * construction decides whether every row shows its date header.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.MyLogInvoiceResponse;
import money.whish.android.response.MyLogsResponse;
import money.whish.android.response.SaleItemResponseBeanNew;

public class InvoiceLogAdapter extends RecyclerView.Adapter {

    /**
     * Copied from the constructor's addAmountRequest; -1 shows the date and divider on each row,
     * and any other value hides both.
     */
    public int selectedPosition;
    public List<MyLogsResponse> logs;
    public LogListener listener;
    public View placeholderView = null;


    /**
     * The recyclerView argument is not stored; the listener is kept but the LogListener interface
     * declares no methods.
     */
    public InvoiceLogAdapter(List<MyLogsResponse> logs, RecyclerView recyclerView, int addAmountRequest, LogListener listener) {
        setHasStableIds(true);
        this.logs = logs;
        this.listener = listener;
        selectedPosition = addAmountRequest;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_batch, parent, false);
        return new LogHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        LogHolder lh = ((LogHolder) holder);
        // The position indexes logs directly, because every row in this adapter is of one view
        // type.
        final MyLogsResponse response = logs.get(position);
        if (selectedPosition == -1) {
            lh.lineView.setVisibility(View.VISIBLE);
            lh.dateView.setText(response.getDate());
            lh.dateView.setVisibility(View.VISIBLE);
        } else {
            lh.lineView.setVisibility(View.GONE);
            lh.dateView.setVisibility(View.GONE);
        }
        LayoutInflater lt = LayoutInflater.from(lh.itemView.getContext());

        // containerLayout is cleared before children are appended. setIsRecyclable(false)
        // below keeps the holder from being reused for another row.
        lh.containerLayout.removeAllViews();
        // One child view is inflated per invoice group; an empty group list leaves the cleared
        // container empty.
        for (int i = 0; i < response.getMyLogInvoiceResponses().size(); i++) {
            View view = lt.inflate(R.layout.view_batch_item, lh.containerLayout,false);

            TextView denominationname = (TextView) view.findViewById(R.id.denominationname);
            ImageView logo = (ImageView) view.findViewById(R.id.logo);
            TextView count = (TextView) view.findViewById(R.id.count);
            LinearLayout batchll = (LinearLayout) view.findViewById(R.id.batchll);
            ViewGroup batchLayout = (ViewGroup) view.findViewById(R.id.batchlayout);
            RecyclerView recyclerin = (RecyclerView) view.findViewById(R.id.recyclerin);

            ImageView menuall = (ImageView) view.findViewById(R.id.menuall);
            denominationname.setText(response.getMyLogInvoiceResponses().get(i).getDenominationName());
            count.setText(String.valueOf(response.getMyLogInvoiceResponses().get(i).getCount()));
            // The logo is set only when the picture name resolves to a drawable id other than 0,
            // so an unknown name leaves the layout's default image.
            if (response.getMyLogInvoiceResponses().get(i).getPicture() != null && App.getDrawableId(response.getMyLogInvoiceResponses().get(i).getPicture(),logo.getContext())!=0) {
                Glide.with(lh.itemView.getContext()).load(App.getDrawableId(response.getMyLogInvoiceResponses().get(i).getPicture(),logo.getContext())).apply(new RequestOptions().centerCrop()).into(logo);
            }

            // A count of 0 hides the summary bar and divider and shows the nested list directly;
            // otherwise the summary is shown and tapping it goes to ExpandClickListener with this
            // child view.
            if (response.getMyLogInvoiceResponses().get(i).getCount() == 0) {
                batchll.setVisibility(View.GONE);
                view.findViewById(R.id.line).setVisibility(View.GONE);
                recyclerin.setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                batchll.setVisibility(View.VISIBLE);
                batchLayout.setOnClickListener(new ExpandClickListener(this,view));
            }
            List<SaleItemResponseBeanNew> logDetails = response.getMyLogInvoiceResponses().get(i).getLogDetails();
            // The nested adapter gets true here only when the group has exactly one detail: 1
            // detail gives true, 3 give false, and 0 give false.
            boolean expandable = logDetails.size() == 1;
            SaleItemActionsListener listener = new SaleItemActionsListener(this);
            SoldItemsAdapter si = new SoldItemsAdapter(logDetails, true, expandable,false, listener);
            recyclerin.setLayoutManager(new LinearLayoutManager(recyclerin.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerin.setAdapter(si);
            // The menu handler receives the icon, the child view, the same details list and the
            // nested list so it can act on them.
            menuall.setOnClickListener(new SaleItemMenuListener(this,menuall,view,logDetails,recyclerin));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            lh.containerLayout.addView(view,layoutParams);
            lh.setIsRecyclable(false);
        }




    }

    @Override
    public int getItemCount() {
        // Row count is the size of logs, so the list must be non-null before the first layout.
        return logs.size();
    }


    public interface LogListener {

    }


    /**
     * Holds the date, divider and container views found by id in view_batch.
     */
    public static class LogHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public View lineView;
        public LinearLayout containerLayout;

        public LogHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.date);
            lineView = view.findViewById(R.id.line);
            containerLayout = view.findViewById(R.id.containerbatch);
        }
    }


}
