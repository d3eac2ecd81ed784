/*
 * Jackson type token for Response<ResponseFetchPrice>; subclassing keeps the generic argument past
 * erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseFetchPrice;

public class FetchPriceResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseFetchPrice>> {
}
