/*
 * Handles a chosen payment option by first dismissing its chooser dialog and then routing it.
 * Options whose type is "external" go to RequestFactory.handleExternalPayment together with the
 * wrapped listener. All others go straight to that listener.
 */
package app.ui.payment;

import app.util.RequestFactory;
import app.widgets.OnPaymentOptionSelectedListener;
import androidx.appcompat.app.AlertDialog;
import app.location.LocationActivity;
import money.whish.android.response.PaymentOption;

public class ExternalPaymentRedirect implements OnPaymentOptionSelectedListener
{
    public final AlertDialog dialog;
    public final LocationActivity activity;
    public final OnPaymentOptionSelectedListener listener;

    public ExternalPaymentRedirect(AlertDialog alertDialog2, LocationActivity activity, OnPaymentOptionSelectedListener listener)
    {
        this.dialog = alertDialog2;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPaymentOptionSelected(PaymentOption paymentOption)
    {
        dialog.dismiss();

        // Calling equals on the constant keeps a null type from throwing, and such options take
        // the else branch.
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
