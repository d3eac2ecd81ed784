/*
 * Jackson type token for Response<ResponsePurchases>; subclassing keeps the generic argument past
 * erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponsePurchases;

public class PurchasesResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponsePurchases>> {
}
