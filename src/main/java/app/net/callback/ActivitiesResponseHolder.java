/*
 * Jackson type token for Response<ActivitiesResponse>; subclassing keeps the generic argument past
 * erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivitiesResponse;

public class ActivitiesResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ActivitiesResponse>> {
}
