/*
 * Lists settlements as a flat sequence of rows. setSettlements turns each settlement into a group
 * row followed by one child row per detail, then hands the rows to the ChildRowAdapter base
 * through fillData. onBindViewHolder branches on the holder class. Detail rows get a number, a
 * denomination and a logo; group rows get the date text, which is then hidden. The data and
 * context fields come from the base class.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;
import money.whish.android.adapters.utils.ChildRow;
import money.whish.android.adapters.utils.ParentViewHolder;
import money.whish.android.response.SettlementSummaryDetails;
import money.whish.android.response.SettlementSummaryResponse;

public class SettlementSummaryAdapter extends ChildRowAdapter {

    public SettlementSummaryAdapter(Context context) {
        super(context, R.layout.item_settlment_summary_row);
    }

    @Override
    public void OnClick(ChildRow bean) {
        ChildRow childRow = bean;
    }

    /**
     * For example, settlement A with two details and settlement B with one give the rows A, A1,
     * A2, B, B1, five in that order. The settlements list and each getDetails result must be
     * non-null.
     */
    public void setSettlements(List<SettlementSummaryResponse> settlements){
        List<ChildRow> rows = new ArrayList<>();
        for (SettlementSummaryResponse settlement : settlements) {
            rows.add(ChildRow.newGroup(settlement));
            for (SettlementSummaryDetails details : settlement.getDetails()) {
                rows.add(ChildRow.newChild(details));
            }
        }
        // The array is sized to the list, so toArray fills it directly.
        super.fillData(rows.toArray(new ChildRow[rows.size()]));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildRow row = data.get(position);
        // The holder class, not the row, picks the branch. A SettlementRowHolder's row must hold a
        // SettlementSummaryDetails and a ParentViewHolder's row a SettlementSummaryResponse, or
        // the cast throws.
        if (holder instanceof SettlementRowHolder) {
            SettlementSummaryDetails details = (SettlementSummaryDetails) data.get(position).getBean();
            SettlementRowHolder detailsHolder = (SettlementRowHolder) holder;
            // Appending "" turns the number into text.
            detailsHolder.number.setText(details.getNumber() + "");
            detailsHolder.denomination.setText(details.getDenomination());

            String picture = details.getPicture();
            // getIdentifier returns 0 when no drawable has this name; the picture is then given to
            // Glide as a source and cropped to fill the logo.
            int drawableId = context.getResources().getIdentifier(picture,
                    "drawable", context.getPackageName());
            if(drawableId != 0)
                detailsHolder.logo.setImageResource(
                        context.getResources().getIdentifier(details.getPicture(),
                                "drawable", context.getPackageName()));
            else
                Glide.with(holder.itemView.getContext()).load(details.getPicture()).apply(new RequestOptions().centerCrop()).into(detailsHolder.logo);

        } else if (holder instanceof ParentViewHolder) {
            SettlementSummaryResponse date = (SettlementSummaryResponse) data.get(position).getBean();
            ParentViewHolder dateHolder = (ParentViewHolder) holder;
            dateHolder.groupText.setText(date.getDate());
            // The date is written to the header, and the header text is then hidden with GONE.
            dateHolder.groupText.setVisibility(View.GONE);
        }
    }

    public class SettlementRowHolder extends RecyclerView.ViewHolder {

        public TextView number;
        public TextView denomination;
        public ImageView logo;

        public SettlementRowHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.number);
            denomination = (TextView) view.findViewById(R.id.denomination);
            logo = (ImageView) view.findViewById(R.id.logo);
        }
    }
}
