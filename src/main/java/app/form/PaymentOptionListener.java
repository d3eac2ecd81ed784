/*
 * Routes the chosen payment option for an international top-up. It writes the option id into the
 * fragment's shared request and builds a top-up API task with that request as body. A "creditcard"
 * option hands the task and the activity's bill to startCreditCardPayment, an "external" option
 * passes the option's result to startExternalPayment, and any other type calls submitTopup on the
 * fragment.
 */
package app.form;

import app.util.RequestFactory;
import com.fasterxml.jackson.core.type.TypeReference;

import com.garsator.android.network.bean.Response;

import app.http.ApiTask;
import app.widgets.OnPaymentOptionSelectedListener;
import money.whish.android.activity.InternationalTopupActivity;
import money.whish.android.response.PaymentOption;

public class PaymentOptionListener implements OnPaymentOptionSelectedListener {
    @Override
    public void onPaymentOptionSelected(PaymentOption paymentOption) {
        ApiTask topupApiTask = RequestFactory.createInternationalTopupTask();
        // Written before the branch, so fragment.request holds the chosen id whichever path
        // follows.
        fragment.request.setOptionId(paymentOption.getId());
        // The double cast fits the Void-typed reference into the field's wildcard type, declaring
        // an empty response body.
        topupApiTask.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<Void>>() {
        };
        topupApiTask.setBody(fragment.request);
        // Type matching is case-sensitive, and a null type throws here.
        if (paymentOption.getType().equals("creditcard")) {
            // Requires the host activity to be an InternationalTopupActivity, or the cast throws.
            InternationalTopupFragment.startCreditCardPayment(fragment, topupApiTask, ((InternationalTopupActivity) fragment.getActivity()).bill);
        } else if (paymentOption.getType().equals("external")) {
            InternationalTopupFragment.startExternalPayment(fragment, paymentOption.getResult());
        } else {
            fragment.submitTopup();
        }
    }

    /**
     * Set once in the constructor.
     */
    public final InternationalTopupFragment fragment;

    public PaymentOptionListener(InternationalTopupFragment internationalTopupFragment) {
        this.fragment=internationalTopupFragment;
    }
}
