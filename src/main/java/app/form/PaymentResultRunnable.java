/*
 * Applies a fetched price after a card sale in the credit-card screen. If the price carries
 * non-empty HTML, a 3-D Secure fragment is pushed onto the back stack with the link, callback, id,
 * price and card id. Otherwise the price, card id and optional id go straight back through the
 * host listener. The card id is read from the host request body, which must be a RequestBaseSale.
 */
package app.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import money.whish.android.R;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.RequestBaseSale;
import money.whish.android.response.ResponseFetchPrice;

public class PaymentResultRunnable implements Runnable {
    public final CreditCardsFragment host;
    public final ResponseFetchPrice price;

    public PaymentResultRunnable(CreditCardsFragment fragment, ResponseFetchPrice price) {
        this.host = fragment;
        this.price = price;
    }

    @Override
    public void run() {
        // Hides the item view only when the host activity is PayWithCreditCardActivity.
        if (host.getActivity() instanceof PayWithCreditCardActivity) {
            ((PayWithCreditCardActivity) host.getActivity()).findViewById(R.id.item).setVisibility(View.GONE);
        }
        // A null urlData, null HTML or empty HTML all take the direct-result branch.
        if (price.getUrlData() != null && price.getUrlData().getHtml() != null && !price.getUrlData().getHtml().isEmpty()) {
            FragmentManager manager = host.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            final long cardId = ((RequestBaseSale) host.request.getBody()).getCreditCardId();

            Fragment f = new CreditCard3DSecureFragment();
            final Bundle args = new Bundle();
            args.putString("id", price.getUrlData().getId());
            args.putLong("cardId", cardId);
            args.putBoolean("forTopup", false);
            args.putLong("price", price.getPrice());
            args.putString("link", price.getUrlData().getHtml());
            args.putString("callback", price.getUrlData().getCallback());


            f.setArguments(args);
            transaction.add(R.id.fl_container, f);
            // The fragment is added rather than replaced and put on the back stack, so back
            // removes it and shows the current screen again.
            transaction.addToBackStack(null);
            transaction.commit();

        } else {

            // Extra keys "price", "cardId" and "id" match those read by
            // CarfaxPurchaseFragment.onActivityResult.
            final Intent result = new Intent();
            result.putExtra("price", price.getPrice());
            result.putExtra("cardId", ((RequestBaseSale) host.request.getBody()).getCreditCardId());

            // The id is added only when urlData exists; the reader skips a missing id.
            if (price.getUrlData() != null) {
                result.putExtra("id", price.getUrlData().getId());
            }
            host.listener.onCardResult(result);
        }
    }
}
