/*
 * Jackson type token for Response<SessionResponse>, keeping the generic argument past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.SessionResponse;

public class SessionResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<SessionResponse>> {
}
