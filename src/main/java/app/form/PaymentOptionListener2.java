package app.form;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import app.http.ApiTask;
import app.util.RequestFactory;
import app.widgets.OnPaymentOptionSelectedListener;
import money.whish.android.response.PaymentOption;

/**
 * Payment option picked for a carfax report: the option id goes into the fragment's request, then
 * "creditcard" opens the card screen with the sale task, "external" the external payment screen,
 * and any other type submits directly.
 */
public class PaymentOptionListener2 implements OnPaymentOptionSelectedListener {
    public final CarfaxPurchaseFragment fragment;

    public PaymentOptionListener2(CarfaxPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaymentOptionSelected(PaymentOption option) {
        fragment.request.setOptionId(option.getId());
        ApiTask task = RequestFactory.createCarfaxTask();
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<Void>>() {};
        task.setBody(fragment.request);
        if ("creditcard".equals(option.getType())) {
            CarfaxPurchaseFragment.openCardPayment(fragment, task);
        } else if ("external".equals(option.getType())) {
            CarfaxPurchaseFragment.openExternalPayment(fragment, option.getResult());
        } else {
            fragment.submitCarfax();
        }
    }
}
