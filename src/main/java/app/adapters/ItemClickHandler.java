/*
 * Passes a tapped payment option row to the adapter's selection listener, finding the option by
 * the holder's current adapter position.
 */
package app.adapters;

import android.view.View;

public class ItemClickHandler implements View.OnClickListener {
    public final PaymentOptionAdapter owner;
    public final PaymentOptionAdapter.PaymentOptionHolder holder;

    public ItemClickHandler(PaymentOptionAdapter paymentOptionAdapter, PaymentOptionAdapter.PaymentOptionHolder paymentOptionHolder) {
        owner = paymentOptionAdapter;
        holder = paymentOptionHolder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // A negative position (NO_POSITION, -1) means the row is not bound or is being removed, so
        // the tap is ignored.
        if (position < 0) {
            return;
        }
        owner.onPaymentOptionSelectedListener.onPaymentOptionSelected(owner.options.get(position));
    }
}
