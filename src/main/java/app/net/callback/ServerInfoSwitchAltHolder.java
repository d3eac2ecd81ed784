/*
 * Jackson TypeReference subclass capturing Response<ServerInfoSwitchResponse>, so deserialization
 * keeps the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ServerInfoSwitchResponse;

public class ServerInfoSwitchAltHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ServerInfoSwitchResponse>> {}
