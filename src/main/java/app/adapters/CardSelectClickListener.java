package app.adapters;

import android.view.View;

import money.whish.android.activity.NavBarMenuActivity;
import money.whish.android.activity.TopUpActivity;
import money.whish.android.request.AccountCreditCardTopupRequest;
import money.whish.android.request.RequestBaseSale;
import money.whish.android.response.ResponseCreditCards;

import app.form.CreditCardsFragment;
import app.form.CardSelectListener;

/**
 * A {@link View.OnClickListener} for a credit card row. It
 * <ul>
 * <li>sets the currently selected {@link ResponseCreditCards} of the
 * {@link CreditCardAdapter}</li>
 * <li>prepares the top-up or sale request of the {@link CreditCardsFragment}
 * with the selected card, unless the fragment is shown in a
 * {@link NavBarMenuActivity}</li>
 * <li>calls {@link CreditCardsFragment#continueWithCard(CreditCardsFragment, ResponseCreditCards)}</li>
 * </ul>
 */
public class CardSelectClickListener implements View.OnClickListener
{
	/**
	 * The adapter whose cards list and selectedCard this listener reads and writes.
	 */
	private final CreditCardAdapter adapter;
	private final CreditCardAdapter.CreditCardHolder holder;
	
	public CardSelectClickListener(CreditCardAdapter adapter, CreditCardAdapter.CreditCardHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v)
	{
		if (holder.getAdapterPosition() < 0)
			return;
		// Position is read at click time, so it must still be a valid index into cards. The click
		// becomes the new selection even when no request is prepared below.
		adapter.selectedCard = adapter.cards.get(holder.getAdapterPosition());
		ResponseCreditCards card = adapter.selectedCard;
		// Assumes the adapter was built with a CardSelectListener, whose owner is the
		// CreditCardsFragment.
		CardSelectListener listener = (CardSelectListener) adapter.listener;
		// Inside a NavBarMenuActivity the click only changes the selection, with no request or
		// continueWithCard.
		if (!(listener.owner.getActivity() instanceof NavBarMenuActivity)) {
			if (listener.owner.getActivity() instanceof TopUpActivity) {
				// A fresh top-up request replaces any earlier one, and it is filled in before
				// continueWithCard is called.
				listener.owner.topUpRequest = new AccountCreditCardTopupRequest();
				listener.owner.topUpRequest.setAmount(String.valueOf(listener.owner.amount));
				listener.owner.topUpRequest.setCurrencyId(listener.owner.currencyId);
				listener.owner.topUpRequest.setCreditCardId(card.getCreditCardId());
				listener.owner.topUpRequest.setFetchPrice(true);
				CreditCardsFragment.continueWithCard(listener.owner, card);
			} else {
				((RequestBaseSale) listener.owner.request.getBody()).setFetchPrice(true);
				((RequestBaseSale) listener.owner.request.getBody()).setCreditCardId(card.getCreditCardId());
				// Here the existing sale request is updated in place rather than rebuilt.
				CreditCardsFragment.continueWithCard(listener.owner, card);
			}
		}
		// Runs on every path so the rows rebind against the new selectedCard.
		adapter.notifyDataSetChanged();
	}

}
