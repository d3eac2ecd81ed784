/*
 * Lists payment options as rows that show each option's label and price, separated by dividers. On
 * every bind, an ItemClickHandler built from this adapter and the row's holder is attached to
 * handle row taps. The selection listener is kept in a public field next to the options.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.response.PaymentOption;
import app.widgets.OnPaymentOptionSelectedListener;

public class PaymentOptionAdapter extends RecyclerView.Adapter {
    public ArrayList<PaymentOption> options = new ArrayList<>();
    public OnPaymentOptionSelectedListener onPaymentOptionSelectedListener;

    public PaymentOptionAdapter(ArrayList<PaymentOption> options, OnPaymentOptionSelectedListener onPaymentOptionSelectedListener) {
        this.options = options;
        this.onPaymentOptionSelectedListener = onPaymentOptionSelectedListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_payment_options, parent, false);
        return new PaymentOptionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final PaymentOptionHolder holder = (PaymentOptionHolder) holder1;
        holder.labelView.setText(options.get(position).getLabel());
        holder.priceView.setText(options.get(position).getPrice());
        // The last row drops its divider, so with 3 options rows 0 and 1 keep it. The explicit
        // VISIBLE branch is needed because a recycled holder may come from a former last row.
        if(position == options.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A new handler is attached on each bind so that it refers to the holder's current
        // binding.
        holder.itemView.setOnClickListener(new ItemClickHandler(this, holder));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class PaymentOptionHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView priceView;
        public View divider;


        public PaymentOptionHolder(View v) {
            super(v);
            labelView = (TextView) v.findViewById(R.id.label);
            priceView = (TextView) v.findViewById(R.id.price);
            divider = (View) v.findViewById(R.id.line);
        }
    }
}
