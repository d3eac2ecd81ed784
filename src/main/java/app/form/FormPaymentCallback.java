/*
 * Acts on the choice made among the insufficient-balance options. A payment option opens the card
 * payment screen with the pending submission task, the item's icon and a prefixed label; a fetched
 * price opens the external payment screen with that price and the plain label. Both screens start
 * from the fragment with request code 1, so the result comes back to the fragment's
 * onActivityResult, and both pick slide animations by language.
 */
package app.form;

import android.content.Intent;

import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ResponseFetchPrice;

import app.session.Session;
import app.ui.payment.UiUtils;

public class FormPaymentCallback implements UiUtils.PaymentCallback {
    public final FormActivityItemCallback owner;

    public FormPaymentCallback(FormActivityItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onOptionSelected(InsufficientBalancePaymentOption rawData) {
        // fragment.item must be set, because its icon and label are read below.
        ApplicationFormFragment fragment = this.owner.runnable.fragment;

        Intent intent = new Intent(fragment.getActivity(), PayWithCreditCardActivity.class);
        intent.putExtra("request", this.owner.apiTask);
        intent.putExtra("imageUrl", fragment.item.getIconUrl());
        intent.putExtra("image", fragment.item.getIcon());
        // An item labelled "Transfer" shows "SUBMIT Transfer".
        intent.putExtra("label", "SUBMIT " + fragment.item.getLabel());
        fragment.startActivityForResult(intent, 1);
        // English slides the new screen in from the right; every other language slides it in from
        // the left.
        if (Session.instance.isEnglish()) {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public void onPriceFetched(ResponseFetchPrice rawData) {
        ApplicationFormFragment fragment = this.owner.runnable.fragment;

        Intent intent = new Intent(fragment.getActivity(), ExternalPaymentActivity.class);
        // The price response is passed whole under "fetch_price", and this label has no SUBMIT
        // prefix.
        intent.putExtra("fetch_price", rawData);
        intent.putExtra("label", fragment.item.getLabel());
        fragment.startActivityForResult(intent, 1);
        if (Session.instance.isEnglish()) {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }
}
