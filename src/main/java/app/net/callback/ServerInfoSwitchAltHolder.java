package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ServerInfoSwitchResponse;

/**
 * Duplicates ServerInfoSwitchHolder's type argument; the two are not interchangeable.
 */
public class ServerInfoSwitchAltHolder extends l.c.a.b.x.b<Response<ServerInfoSwitchResponse>> {}
