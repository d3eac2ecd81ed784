package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ServerInfoSwitchResponse;

/**
 * Same type argument as ServerInfoSwitchAltHolder, yet a distinct class.
 */
public class ServerInfoSwitchHolder extends l.c.a.b.x.b<Response<ServerInfoSwitchResponse>> {}
