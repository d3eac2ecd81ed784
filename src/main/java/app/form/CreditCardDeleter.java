/*
 * Deletes one credit card through an asynchronous API call and, once the server confirms, drops
 * that card from the owner's card adapter, redraws the list and calls refreshCards. The card id
 * comes from the held ResponseCreditCards object. The request is built against the session's base
 * URL, carries the session's device info, and expects a confirmation with no payload.
 */
package app.form;

import app.adapters.CreditCardAdapter;
import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import app.net.callback.ConfirmVoidResponseType;
import app.session.Session;
import app.util.StringUtils;

import money.whish.android.request.RequestDeleteCreditCard;
import money.whish.android.response.ResponseCreditCards;

public class CreditCardDeleter implements Runnable {
    public final CardSelectListener owner;
    public final ResponseCreditCards cards;

    public CreditCardDeleter(CardSelectListener owner, ResponseCreditCards cards) {
        this.owner = owner;
        this.cards = cards;
    }

    // Deletes the card on the server and removes it from the list on success.
    @Override
    public void run() {

        long cardId = cards.getCreditCardId();
        money.whish.android.request.RequestDeleteCreditCard deleteCreditCard = new RequestDeleteCreditCard();
        deleteCreditCard.setCreditCardId(cardId);


        ApiTask<Void> request = new ApiTask(StringUtils.buildUrl(new StringBuilder(), Session.instance.url, "credit-card/delete/card"), true);

        request.setBody(deleteCreditCard);
        // The response is parsed as a confirmation with no payload, matching the Void type of the
        // task and handler.
        request.typeRef = new ConfirmVoidResponseType();
        Session.instance.addDeviceInfo(request);
        // The handler is built with the owner's owner fragment, which also holds the adapter
        // changed in onSuccess.
        request.listener = new BaseResponseHandler<Void>(owner.owner) {

            @Override
            public void onSuccess(Void obj) {
                CreditCardAdapter adapter = owner.owner.adapter;
                if (cards != null) {
                    adapter.cards.remove(cards);
                    adapter.notifyDataSetChanged();
                }
                owner.owner.adapter.notifyDataSetChanged();
                owner.owner.refreshCards();

            }
        };
        // The call returns at once; the adapter is changed only inside onSuccess.
        request.executeAsync();

    }
}
