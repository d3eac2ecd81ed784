/*
 * Jackson type token that keeps the full generic type so a response wrapping an activities payload
 * can be deserialized.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import com.fasterxml.jackson.core.type.TypeReference;

import money.whish.android.response.ActivitiesResponse;

public class ActivitiesResponseType extends TypeReference<Response<ActivitiesResponse>> {
}
