/*
 * Routes a chosen payment option for a bill payment. It writes the option id into the fragment's
 * shared pay request and builds a bill-payment task that carries that request. Depending on the
 * option type, it then starts card payment, starts external payment or submits directly on the
 * fragment.
 */
package app.form;

import app.util.RequestFactory;
import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.PaymentOption;

import app.widgets.OnPaymentOptionSelectedListener;
import app.http.ApiTask;

public class CardOptionHandler implements OnPaymentOptionSelectedListener {

    public final BillPaymentFragment fragment;

    public CardOptionHandler(final BillPaymentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The option id is set on fragment.payRequest before setBody, so the task body already holds
     * it. Type matching is exact and case-sensitive, so any other string, e.g. "wallet", falls
     * through to submitPayment, which does not receive this task.
     */
    @Override public void onPaymentOptionSelected(final PaymentOption option) {
        ApiTask apiTask = RequestFactory.createBillPaymentTask();
        fragment.payRequest.setOptionId(option.getId());
        // The double cast widens a typed reference to the task's Response<?> field, so the reply
        // is parsed as a Response of ActivitySalesItemResponse.
        apiTask.typeRef = (com.fasterxml.jackson.core.type.TypeReference<Response<?>>) (com.fasterxml.jackson.core.type.TypeReference) new com.fasterxml.jackson.core.type.TypeReference<Response<ActivitySalesItemResponse>>() {};
        apiTask.setBody(fragment.payRequest);
        if (option.getType().equals("creditcard")) {
            fragment.startCreditCardPayment(apiTask);
        } else if (option.getType().equals("external")) {
            fragment.startExternalPayment(option.getResult());
        } else {
            fragment.submitPayment();
        }
    }

}
