/*
 * Jackson type token for Response<ItemResponse>; subclassing keeps the generic argument past
 * erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ItemResponse;

public class ItemResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ItemResponse>> {
}
