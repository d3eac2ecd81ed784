/*
 * Routes a chosen payment option for a PhoneDetailFragment: it records the option id on the
 * fragment's delivery request, then opens card payment, launches ExternalPaymentActivity, or
 * submits directly, depending on the option's type string.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import android.content.Intent;

import com.garsator.android.network.bean.Response;

import app.http.ApiTask;
import app.session.Session;
import app.widgets.OnPaymentOptionSelectedListener;
import app.util.RequestFactory;
import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.Response3dSecureCreditCard;
import money.whish.android.response.ResponseFetchPrice;

public class PhonePaymentOptionCallback implements OnPaymentOptionSelectedListener {

    public final PhoneDetailFragment fragment;

    public PhonePaymentOptionCallback(PhoneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaymentOptionSelected(final PaymentOption option) {
        ApiTask task = RequestFactory.saleItemDelivery();

        fragment.deliveryRequest.setOptionId(option.getId());

        // Double cast through the raw TypeReference because Java does not convert directly between
        // differently parameterized generic types.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<Response3dSecureCreditCard>>() {
        };
        task.setBody(task);

        // Type strings are compared exactly and getType must not be null; any type other than the
        // two named goes to submitPayment.
        if (option.getType().equals("creditcard")) {
            PhoneDetailFragment.openCreditCardPayment(fragment);
        } else if (option.getType().equals("external")) {
            final ResponseFetchPrice fetchPrice = option.getResult();
            Intent intent = new Intent(fragment.getActivity(), ExternalPaymentActivity.class);
            intent.putExtra("fetch_price", fetchPrice);
            intent.putExtra("label", fragment.phoneResponse.getData().getName());
            // Request code 2 identifies this launch when its result comes back to the fragment.
            fragment.startActivityForResult(intent, 2);
            // The slide direction is mirrored when the session language is not English.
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
