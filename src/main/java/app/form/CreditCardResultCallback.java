/*
 * On a successful response, passes the returned cards and the CCV given at construction back to
 * the host activity as result code 2, then closes that activity.
 */
package app.form;

import android.content.Intent;

import money.whish.android.response.ResponseCreditCards;

import app.net.callback.BaseResponseHandler;

public class CreditCardResultCallback extends BaseResponseHandler {

    public final String ccv;

    public CreditCardResultCallback(BaseLayoutFragment activity, BaseLayoutFragment host, String ccv) {
        super(host);
        this.ccv = ccv;
    }

    @Override public void onSuccess(Object result) {
        // The cast is unchecked, so the request this handles must be parsed as
        // ResponseCreditCards, or onSuccess throws.
        ResponseCreditCards cards = (ResponseCreditCards) result;
        Intent resultIntent = new Intent();
        resultIntent.putExtra("card", cards);
        resultIntent.putExtra("ccv", ccv);
        getHostActivity().setResult(2, resultIntent);
        getHostActivity().finish();
    }
}
