package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ServersResponse;

/**
 * Duplicates ServersResponseHolder's type argument; the two are not interchangeable.
 */
public class ServersAltResponseHolder extends l.c.a.b.x.b<Response<ServersResponse>> {}
