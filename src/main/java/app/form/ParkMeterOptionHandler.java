/*
 * Routes a chosen payment option for a parking fine. It sets the option id on the fragment's
 * request and wraps that request in a bill-payment task. By option type, it then opens card
 * payment with the task, opens external payment with the option's fetched-price result, or submits
 * directly.
 */
package app.form;

import app.util.RequestFactory;
import com.fasterxml.jackson.core.type.TypeReference;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.PaymentOption;

import app.widgets.OnPaymentOptionSelectedListener;
import app.http.ApiTask;

public class ParkMeterOptionHandler implements OnPaymentOptionSelectedListener {

    public final ParkMeterResultFragment fragment;

    public ParkMeterOptionHandler(final ParkMeterResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onPaymentOptionSelected(final PaymentOption option) {

        ApiTask apiTask = RequestFactory.createBillPaymentTask();
        fragment.request.setOptionId(option.getId());
        // The double cast stores a typed reference in the task's Response<?> field, so the reply
        // is parsed as ActivitySalesItemResponse.
        apiTask.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {};
        apiTask.setBody(fragment.request);

        // Type strings are matched exactly; any other type submits through fragment.submitPayment,
        // which builds its own task from the same request.
        if (option.getType().equals("creditcard")) {
            ParkMeterResultFragment.startCreditCardPayment(fragment, apiTask);
        } else if (option.getType().equals("external")) {
            ParkMeterResultFragment.startExternalPayment(fragment, option.getResult());
        } else {
            fragment.submitPayment();
        }
    }
}
