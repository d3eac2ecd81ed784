/*
 * Jackson type token for Response<ServersResponse>, keeping the generic argument past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ServersResponse;

public class ServersResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ServersResponse>> {}
