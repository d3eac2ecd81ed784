package app.form;

import app.cache.b;
import app.cache.c;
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
        // Without prices or a paymentOptions entry, the result is shown directly.
        if (bill.getPrices() != null
                && !bill.getPrices().isEmpty()
                && l.a.a.a.a.E(b.c, "paymentOptions", new c()) != null) {
            // showResult runs here only when this call returns false.
            if (!l.f.a.a.b.b.c.i0(listener.fragment.context, bill.getPrices(), new ParkMeterOptionHandler(listener.fragment))) {
                listener.fragment.showResult();
            }
        }
        else {
            listener.fragment.showResult();
        }
    }
}
