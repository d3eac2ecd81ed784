package app.form;

import android.content.Intent;

import com.garsator.android.network.bean.Response;

import app.http.ApiTask;
import app.session.Session;
import app.widgets.OnPaymentOptionSelectedListener;
import l.f.a.a.b.b.RequestFactory;
import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.Response3dSecureCreditCard;
import money.whish.android.response.ResponseFetchPrice;

/**
 * Routes a chosen payment option by type: "creditcard" opens card payment, "external" opens
 * ExternalPaymentActivity, and any other type submits directly.
 */
public class PaymentOptionCallback implements OnPaymentOptionSelectedListener {

    public final PhoneDetailFragment fragment;

    public PaymentOptionCallback(PhoneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaymentOptionSelected(final PaymentOption option) {
        ApiTask<Response<Response3dSecureCreditCard>> task = RequestFactory.newApiTask();

        // The option id is written to the shared request before branching, so every path sees it.
        fragment.request.setOptionId(option.getId());

        task.typeRef = (l.c.a.b.x.b<Response<?>>) (l.c.a.b.x.b) new l.c.a.b.x.b<Response<Response3dSecureCreditCard>>() {
        };
        task.setBody(task);

        // A null type throws NullPointerException here.
        if (option.getType().equals("creditcard")) {
            PhoneDetailFragment.openCreditCardPayment(fragment);
        } else if (option.getType().equals("external")) {
            final ResponseFetchPrice fetchPrice = option.getResult();
            Intent intent = new Intent(fragment.getActivity(), ExternalPaymentActivity.class);
            intent.putExtra("fetch_price", fetchPrice);
            intent.putExtra("label", fragment.phoneResponse.getData().getName());
            // The result arrives in the fragment's onActivityResult with request code 2.
            fragment.startActivityForResult(intent, 2);
            // The slide direction is mirrored when the language is not English.
            if (Session.instance.isEnglish()) {
                fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } else {
                fragment.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        } else {
            fragment.submitPayment();
        }
    }
}
