/*
 * Binds a list of saved cards into rows, one CreditCardHolder per row, and gives each row new
 * select and delete click listeners that read the holder's adapter position only when clicked. The
 * adapter's public fields are shared state. The click listeners read cards and listener, and the
 * select listener writes selectedCard and then calls notifyDataSetChanged. The listener is typed
 * as the empty CardActionListener, but both click listeners cast it to CardSelectListener, so any
 * other implementation fails on the first click.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.ResponseCreditCards;

/**
 * A {@link RecyclerView.Adapter} for the list of all {@link ResponseCreditCards}.
 * Each row can be selected with a {@link CardSelectClickListener} and, when
 * the delete button is visible, deleted with a {@link CardDeleteClickListener}.
 * It uses the view holder {@link CreditCardAdapter.CreditCardHolder} to display
 * the card's label, number and type icon.
 */
public class CreditCardAdapter extends RecyclerView.Adapter
{
	public List<ResponseCreditCards> cards;
	public CardActionListener listener;
	public boolean deleteVisible;
	/**
	 * Starts as the first card when the list is not empty, and CardSelectClickListener replaces it
	 * on each row click.
	 */
	public ResponseCreditCards selectedCard = null;
	
	/**
	 * The list must be non-null here because isEmpty is called on it, even though getItemCount
	 * tolerates null later.
	 */
	public CreditCardAdapter(final List<ResponseCreditCards> cards, final CardActionListener listener, final boolean deleteVisible){
		this.cards = cards;
		if (!this.cards.isEmpty()) {
            this.selectedCard = this.cards.get(0);
		}
        this.deleteVisible = deleteVisible;
        this.listener = listener;
	}

    @Override
    public int getItemCount() {
        if (this.cards == null) {
            return 0;
        }
        return this.cards.size();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CreditCardHolder holder = (CreditCardHolder)viewHolder;
        holder.label.setText((CharSequence)cards.get(position).getLabelName());
        final String number = cards.get(position).getNumber();
        holder.cardNumber.setText((CharSequence)number);
        // New listener objects are made on every bind. They hold the holder, not the position, so
        // a row that moves still acts on the card it shows at click time.
        holder.parentLayout.setOnClickListener(new CardSelectClickListener(
                this, holder));
        holder.deleteButton.setOnClickListener(new CardDeleteClickListener(
                this, holder));
        if (this.deleteVisible) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        else{
            holder.deleteButton.setVisibility(View.GONE);
        }
        // The type is matched case-insensitively, so "VISA" and "Visa" both get the visa icon; a
        // null type or any other value leaves the icon as it is.
        if (this.cards.get(position).getType() != null) {
            final String lowerCase = this.cards.get(position).getType().toLowerCase();
            switch (lowerCase) {
                case "mastercard": {
                    holder.icon.setImageResource(R.drawable.ic_mastercard);
                    break;
                }
                case "visa": {
                    holder.icon.setImageResource(R.drawable.ic_visa);
                    break;
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new CreditCardHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_cc_new, (ViewGroup) null));
    }

    /**
     * Empty marker type: callers depend on the concrete class behind it.
     */
    public interface CardActionListener {
    }

    public static class CreditCardHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextView cardNumber;
        public RelativeLayout parentLayout;
        public ImageView deleteButton;
        public ImageView icon;

        public CreditCardHolder(final View view) {
            super(view);
            this.label = (TextView)view.findViewById(R.id.label);
            this.cardNumber = (TextView)view.findViewById(R.id.card_number);
            this.parentLayout = (RelativeLayout)view.findViewById(R.id.parent);
            this.deleteButton = (ImageView)view.findViewById(R.id.delete);
            this.icon = (ImageView)view.findViewById(R.id.icon);
        }
    }
}
