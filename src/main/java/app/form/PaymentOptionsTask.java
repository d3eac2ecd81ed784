package app.form;

import com.garsator.android.network.bean.Response;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.requests.RequestFactory;
import app.util.StringUtils;
import app.widgets.OnPaymentOptionSelectedListener;
import l.c.a.b.x.b;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.VoucherResponseData;

/**
 * Either shows the cached payment options for a voucher purchase or submits the purchase straight
 * away.
 */
public class PaymentOptionsTask implements Runnable {
    public final TopupPresenter owner;

    public PaymentOptionsTask(TopupPresenter presenter) {
        owner = presenter;
    }

    @Override
    public void run() {
        // The purchase is submitted directly when no options are cached, the voucher has no
        // prices, or showPaymentOptions returns false. The checks short-circuit, so the dialog is
        // only tried when all of this data exists.
        if (StringUtils.readCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag()) == null || ((VoucherResponseData) owner.voucherResponse.getData()).getPrices() == null || ((VoucherResponseData) owner.voucherResponse.getData()).getPrices().isEmpty() || !TopupPresenter.showPaymentOptions(owner, new OnPaymentOptionSelectedListener() {
            @Override
            public final void onPaymentOptionSelected(PaymentOption option) {
                ApiTask apiTask = RequestFactory.createVoucherTask();
                owner.purchaseRequest.setOptionId(option.getId());
                // The raw cast lets the typed reference fit the field declared as b<Response<?>>.
                apiTask.typeRef = (b<Response<?>>) (b) new b<Response<ActivitySalesItemResponse>>(){};
                apiTask.setBody(owner.purchaseRequest);
                if (option.getType().equals("creditcard")) {
                    // The label prefix is the item count plus " x ", so 3 items give "3 x ".
                    TopupPresenter.openCreditCardPayment(owner, apiTask, owner.purchaseRequest.getNumberOfItems() + " x ", 2);
                } else if (option.getType().equals("external")) {
                    TopupPresenter.openExternalPayment(owner, option.getResult(), 2);
                } else {
                    owner.submitPurchase();
                }
            }
        })) {
            owner.submitPurchase();
        }
    }
}
