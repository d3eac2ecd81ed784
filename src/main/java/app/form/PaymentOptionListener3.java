/*
 * Reacts to the user's choice of payment option for a transfer. It writes the option id into the
 * fragment's shared transfer request and prepares a transfer task carrying that request as its
 * body. Credit-card options open card payment with that task, external options open the option's
 * result, and any other type submits the transfer directly.
 */
package app.form;

import app.util.RequestFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import money.whish.android.request.TransferRequest;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.PaymentOption;

import app.http.ApiTask;
import app.widgets.OnPaymentOptionSelectedListener;

public class PaymentOptionListener3 implements OnPaymentOptionSelectedListener {
    public final TransferFragment owner;

    public PaymentOptionListener3(TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPaymentOptionSelected(PaymentOption paymentOption) {
        ApiTask task = RequestFactory.createTransferTask();
        // Set before setBody so the request inside the task already names the chosen option.
        owner.request.setOptionId(paymentOption.getId());
        // Replies parse as an ActivitySalesItemResponse; the raw cast fits the anonymous type
        // reference to the task's field.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {
        };
        task.setBody(owner.request);
        if (paymentOption.getType().equals("creditcard")) {
            TransferFragment.openCreditCardPayment(owner, task);
        } else if (paymentOption.getType().equals("external")) {
            TransferFragment.openExternalPayment(owner, paymentOption.getResult());
        } else {
            owner.submitTransfer();
        }
    }
}
