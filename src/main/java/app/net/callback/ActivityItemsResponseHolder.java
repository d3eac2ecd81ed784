/*
 * Jackson type token for Response<ActivityItemsResponse>; subclassing keeps the generic argument
 * past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivityItemsResponse;

public class ActivityItemsResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ActivityItemsResponse>> {
}
