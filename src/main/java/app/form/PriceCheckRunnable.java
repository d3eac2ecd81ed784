/*
 * Sends a bill either through a payment-options step or straight to the fragment's submitPayment
 * when run. The fragment is reached through the listener; both the listener and the bill are fixed
 * at construction.
 */
package app.form;

import app.util.RequestFactory;
import app.util.StringUtils;
import app.cache.DiskCache;
import app.cache.DefaultCacheTag;
import money.whish.android.response.GetBillBean;

public class PriceCheckRunnable implements Runnable {

    public final ParkMeterResultFragment.ResultAdapterListener listener;
    public final GetBillBean bill;

    public PriceCheckRunnable(final ParkMeterResultFragment.ResultAdapterListener listener, final GetBillBean bill) {
        this.listener = listener;
        this.bill = bill;
    }

    @Override
    public void run() {
        // Options are offered only when the bill has at least one price and a cached value exists
        // under the paymentOptions key. The null check must come before isEmpty.
        if (bill.getPrices() != null
                && !bill.getPrices().isEmpty()
                && StringUtils.getCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag()) != null) {
            // submitPayment runs here only when this call returns false.
            if (!RequestFactory.showPaymentOptions(listener.fragment.callbacks, bill.getPrices(), new ParkMeterOptionHandler(listener.fragment))) {
                listener.fragment.submitPayment();
            }
        }
        else {
            // No prices or no cached options means payment goes ahead without any choice shown.
            listener.fragment.submitPayment();
        }
    }
}
