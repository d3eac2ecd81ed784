package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.SessionResponse;

/**
 * Same type argument as SessionAltResponseHolder, yet a distinct class.
 */
public class SessionResponseHolder extends l.c.a.b.x.b<Response<SessionResponse>> {
}
