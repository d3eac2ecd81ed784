/*
 * Jackson TypeReference subclass capturing Response<SessionResponse>, so deserialization keeps the
 * payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.SessionResponse;

public class SessionAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<SessionResponse>> {}
