/*
 * Jackson TypeReference subclass capturing Response<ServersResponse>, so deserialization keeps the
 * payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ServersResponse;

public class ServersAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ServersResponse>> {}
