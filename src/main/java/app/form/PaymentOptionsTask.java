/*
 * Picks how a voucher sale is paid when run. If cached payment options exist and the voucher has
 * prices, the owner shows the options with a listener. Otherwise the sale request is submitted
 * directly, as it also is when showPaymentOptions returns false. The listener stores the picked
 * option id on the owner's sale request, then opens card payment, opens external payment, or
 * submits, depending on the option type.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import com.garsator.android.network.bean.Response;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.util.RequestFactory;
import app.util.StringUtils;
import app.widgets.OnPaymentOptionSelectedListener;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.VoucherResponseData;

public class PaymentOptionsTask implements Runnable {
    public final VoucherItemFragment owner;

    public PaymentOptionsTask(VoucherItemFragment presenter) {
        owner = presenter;
    }

    @Override
    public void run() {
        // The conditions short-circuit, so showPaymentOptions runs only when both the cache and
        // the prices are present.
        if (StringUtils.readCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag()) == null || ((VoucherResponseData) owner.item.getData()).getPrices() == null || ((VoucherResponseData) owner.item.getData()).getPrices().isEmpty() || !owner.showPaymentOptions(new OnPaymentOptionSelectedListener() {
            @Override
            public final void onPaymentOptionSelected(PaymentOption option) {
                ApiTask apiTask = RequestFactory.createVoucherTask();
                owner.saleRequest.setOptionId(option.getId());
                // The raw cast lets the typed reference fit the field declared as TypeReference<Response<?>>.
                apiTask.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>(){};
                apiTask.setBody(owner.saleRequest);
                // The card screen gets the built task and a prefix such as "3 x " for three items.
                // Card and external payment both use request code 2.
                if (option.getType().equals("creditcard")) {
                    owner.openCreditCardPayment(apiTask, owner.saleRequest.getNumberOfItems() + " x ", 2);
                } else if (option.getType().equals("external")) {
                    owner.openExternalPayment(option.getResult(), 2);
                } else {
                    owner.submitSaleRequest();
                }
            }
        })) {
            owner.submitSaleRequest();
        }
    }
}
