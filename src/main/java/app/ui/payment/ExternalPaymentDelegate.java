package app.ui.payment;

import app.shared.lib.util.net.request.RequestFactory;
import app.widgets.OnPaymentOptionSelectedListener;
import h.b.c.h_2;
import app.location.LocationActivity;
import money.whish.android.response.PaymentOption;

/**
 * Closes the dialog, then sends "external" options through RequestFactory and passes every other
 * option straight to listener.
 */
public class ExternalPaymentDelegate implements OnPaymentOptionSelectedListener
{
    public final h_2 dialog;
    public final LocationActivity activity;
    public final OnPaymentOptionSelectedListener listener;

    public ExternalPaymentDelegate(h_2 alertDialog2, LocationActivity activity, OnPaymentOptionSelectedListener listener)
    {
        this.dialog = alertDialog2;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPaymentOptionSelected(PaymentOption paymentOption)
    {
        // Dismissed first, so the dialog closes on both branches.
        dialog.dismiss();

        // With the constant first, a null type takes the else branch.
        if ("external".equals(paymentOption.getType()))
        {
            RequestFactory.handleExternalPayment(paymentOption, activity, listener);
        }
        else
        {
            listener.onPaymentOptionSelected(paymentOption);
        }

    }
}
