package app.form;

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
     * The option id goes into the fragment's payRequest before any branch runs, so every path
     * carries it. Only the credit-card path uses this task. "external" uses the option's result,
     * and other types submit directly.
     */
    @Override public void onPaymentOptionSelected(final PaymentOption option) {
        ApiTask apiTask = l.f.a.a.b.b.c.W();
        fragment.payRequest.setOptionId(option.getId());
        apiTask.responseType = (l.c.a.b.x.b<Response<?>>) (l.c.a.b.x.b) new l.c.a.b.x.b<Response<ActivitySalesItemResponse>>() {};
        apiTask.setBody(fragment.payRequest);
        if (option.getType().equals("creditcard")) {
            BillPaymentFragment.startCreditCardPayment(fragment, apiTask);
        } else if (option.getType().equals("external")) {
            BillPaymentFragment.startExternalPayment(fragment, option.getResult());
        } else {
            fragment.submitPayment();
        }
    }

}
