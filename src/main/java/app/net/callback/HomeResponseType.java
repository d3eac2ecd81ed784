/*
 * Jackson type token that keeps the full generic type of a response wrapping the home page
 * payload.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import com.fasterxml.jackson.core.type.TypeReference;

import money.whish.android.response.HomeResponse;

public class HomeResponseType extends TypeReference<Response<HomeResponse>> {
}
