package app.adapters;

import android.view.View;

import money.whish.android.R;
import money.whish.android.response.ResponseCreditCards;

import app.form.CreditCardsFragment;
import app.form.CardSelectListener;
import app.form.CreditCardDeleter;

/**
 * A {@link View.OnClickListener} for the delete button of a credit card row.
 * It calls
 * {@link CreditCardsFragment#showConfirmDialog(CreditCardsFragment, String, String, String, CreditCardDeleter)}
 * with a {@link CreditCardDeleter} for the row's card.
 */
public class CardDeleteClickListener implements View.OnClickListener
{
	/**
	 * Row adapter and holder; the card is looked up only when clicked.
	 */
	private final CreditCardAdapter adapter;
	private final CreditCardAdapter.CreditCardHolder holder;
	
	public CardDeleteClickListener(CreditCardAdapter adapter, CreditCardAdapter.CreditCardHolder holder){
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		if (this.holder.getAdapterPosition() < 0)
			return;
		// The card is taken at click time from the holder's current position. It must still be a
		// valid index into cards.
		ResponseCreditCards card = this.adapter.cards.get(this.holder.getAdapterPosition());
		CardSelectListener fragment0 = (CardSelectListener)adapter.listener;
		// Nothing is deleted here. The card is only passed to a CreditCardDeleter for the confirm
		// dialog, and the adapter's listener must be a CardSelectListener.
		CreditCardsFragment.showConfirmDialog(fragment0.owner, fragment0.owner.getString(R.string.delete_cc), fragment0.owner.getString(R.string.cancel), fragment0.owner.getString(R.string.delete), new CreditCardDeleter(fragment0, card));
	}

}
