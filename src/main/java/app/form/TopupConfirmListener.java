package app.form;

import android.content.DialogInterface;

import money.whish.android.activity.InternationalTopupActivity;
import money.whish.android.request.InternationalTopupRequest;
import money.whish.android.response.InternationalTopupProduct;

/**
 * Proceed on the fixed-amount confirmation: builds the top-up request for the product's amount
 * and goes on to the payment options.
 */
public class TopupConfirmListener implements DialogInterface.OnClickListener {
    public final InternationalTopupFragment fragment;
    public final InternationalTopupProduct product;

    public TopupConfirmListener(InternationalTopupFragment fragment, InternationalTopupProduct product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Amounts are stored scaled by 10000, so the payment dialog gets the display amount.
        fragment.request = buildRequest(fragment, product, product.getMaxAmount());
        InternationalTopupFragment.showPaymentDialog(fragment, product, product.getMaxAmount() / 10000.0);
    }

    /**
     * The request for one product: the top-up info's id and instance, the number and country code
     * of the host activity, and the amount in stored (scaled) units.
     */
    public static InternationalTopupRequest buildRequest(InternationalTopupFragment fragment, InternationalTopupProduct product, long amount) {
        InternationalTopupActivity activity = (InternationalTopupActivity) fragment.getActivity();
        InternationalTopupRequest request = new InternationalTopupRequest();
        request.setId(fragment.topupInfo.getId());
        request.setInstance(fragment.topupInfo.getInstance());
        request.setProductId(product.getId());
        request.setAmount(amount);
        request.setMsisdn(activity.phone);
        request.setCountryCode(activity.code);
        return request;
    }
}
