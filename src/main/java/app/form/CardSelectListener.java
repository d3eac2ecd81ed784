/*
 * Card-action listener for the credit card adapter that only holds the CreditCardsFragment it
 * reports to.
 */
package app.form;

import app.adapters.CreditCardAdapter;

public class CardSelectListener implements CreditCardAdapter.CardActionListener {
    public final CreditCardsFragment owner;

    public CardSelectListener(CreditCardsFragment owner) {
        this.owner = owner;
    }
}
