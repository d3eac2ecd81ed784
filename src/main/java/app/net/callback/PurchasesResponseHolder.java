package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponsePurchases;

/**
 * Payload is ResponsePurchases; the class adds no fields or methods.
 */
public class PurchasesResponseHolder extends l.c.a.b.x.b<Response<ResponsePurchases>> {
}
