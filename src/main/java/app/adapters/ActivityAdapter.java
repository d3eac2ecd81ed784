/*
 * Binds a list of activity responses to rows showing a title, up to three styled detail lines, a
 * date, an amount and a balance. Styles come from the StyleSource given at construction and are
 * matched by id: detail lines go through UiUtils, and the amount uses a local loop. Each bound row
 * gets an ActivityClickListener holding this adapter and the row's activity, so the details
 * request built on tap reads styleSource back from here. The activities list is assigned from
 * outside after construction and may stay null until then.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import money.whish.android.R;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.ActivityMainDetails;
import money.whish.android.response.ActivityResponse;

import app.ui.payment.UiUtils;

/**
 * Renders activity rows. styleSource must be a DetailsHost because the click listener casts it.
 */
public class ActivityAdapter extends RecyclerView.Adapter {

    /**
     * Set directly by callers; null yields zero rows, and a replaced or changed list needs a
     * notify call on this adapter before it shows.
     */
    public ArrayList<ActivityResponse> activities;
    public StyleSource styleSource;

    public ActivityAdapter(StyleSource source ){

        this.styleSource=source;
    }

    @Override
    public int getItemCount() {
        return activities==null?0:activities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder myHolder, int position) {

        ActivityViewHolder holder= (ActivityViewHolder) myHolder;

        ActivityResponse activity=activities.get(position);

        //title


        StringBuilder builder=new StringBuilder();

        // A count above one prefixes the description, so count 3 with description Coffee gives "3
        // x Coffee"; counts of 0 or 1 show the description alone.
        if(activity.getCount()>1){
            builder.append(activity.getCount());
            builder.append(" x ");
        }

        builder.append(activity.getDescription());

        holder.title.setText(builder);



        // Recycled holders still carry detail views from their previous row, so they are cleared
        // before new ones are added.
        holder.details.removeAllViewsInLayout();

        if(activity.getDetails()!=null && !activity.getDetails().isEmpty()){

            holder.details.setVisibility(View.VISIBLE);

            // The cap counts entries, not rendered lines: entries with a null value are skipped
            // but still use up one of the three slots, so with five entries where the second is
            // null only entries 0 and 2 appear.
            for(int i=0; i<activity.getDetails().size() && i<3; i++){

                if(activity.getDetails().get(i).getValue()!=null){

                    String value=activity.getDetails().get(i).getValue();

                    View view= LayoutInflater.from(holder.details.getContext()).inflate(R.layout.view_activity_detail,holder.details,false);
                    TextView txt= (TextView) view.findViewById(R.id.text);
                    txt.setText(activity.getDetails().get(i).getValue());


                    // A missing style id, or an id not found among the source's styles, leaves the
                    // inflated text with its layout defaults.
                    if(activity.getDetails().get(i).getStyleId()!=null){


                        ActivityItemStyleResponse style= UiUtils.findStyleById(activity.getDetails().get(i).getStyleId(),styleSource.getStyles());
                        if(style!=null){
                            UiUtils.applyStyle(style,txt,value,false);
                        }

                    }

                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each detail line spans the
                    // container's width and wraps its own height.
                    LinearLayout.LayoutParams nparams=new LinearLayout.LayoutParams(
                            -1,-2);

                    holder.details.addView(view,nparams);

                }


            }
        }
        else{
            // INVISIBLE rather than GONE keeps the container's space, so the row's layout does not
            // collapse around it.
            holder.details.setVisibility(View.INVISIBLE);
        }

        //date

        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


        holder.date.setText(format.format(activity.getDate()));

        //amount

        holder.inOut.setText(activity.getAmount());


        // The amount style is applied only when both an id and a style list exist; the loop
        // compares ids as long values and takes the first match.
        if(activity.getAmountStyleId()!=null && styleSource.getStyles()!=null){

            ActivityItemStyleResponse amountStyle=null;
            for(int i = 0; i<styleSource.getStyles().size(); i++){

                if(styleSource.getStyles().get(i).getId().longValue()==activity.getAmountStyleId().longValue()){
                    amountStyle=styleSource.getStyles().get(i);
                    break;
                }

            }

            if(amountStyle!=null){
                UiUtils.applyStyle(amountStyle,holder.inOut,activity.getAmount(),false );
            }


        }



        //balance
        holder.balance.setText(activity.getBalance());


        // A new listener on each bind ties the tap to this position's current activity rather than
        // to one a recycled holder showed earlier.
        holder.itemView.setOnClickListener(new ActivityClickListener(this,activity));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_activity_list_item, parent, false);
        return new ActivityViewHolder(view);
    }

    /**
     * Looks up the five row views once per inflated item layout, so binding only has to set their
     * contents.
     */
    public static class ActivityViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView date;
        public TextView inOut;
        public TextView balance;
        public LinearLayout details;

        public ActivityViewHolder(View itemview) {

            super(itemview);

            this.title = itemview.findViewById(R.id.item_name);
            this.date = itemview.findViewById(R.id.item_date);
            this.inOut = itemview.findViewById(R.id.in_out);
            this.balance = itemview.findViewById(R.id.balance);
            this.details =itemview.findViewById(R.id.details);
        }
    }

    /**
     * Supplies the styles that rows look up by id.
     */
    public interface StyleSource{
        ArrayList<ActivityItemStyleResponse> getStyles();
    }
}
