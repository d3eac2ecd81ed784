/*
 * Jackson type token for Response<ResponseStates>, keeping the generic argument past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseStates;

public class StatesResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseStates>> {
}
