/*
 * Jackson type token for Response<ServerInfoSwitchResponse>; subclassing keeps the generic
 * argument past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ServerInfoSwitchResponse;

public class ServerInfoSwitchHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ServerInfoSwitchResponse>> {}
