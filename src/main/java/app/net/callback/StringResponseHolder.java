package app.net.callback;

import com.garsator.android.network.bean.Response;

/**
 * Payload is a plain String, not a parsed response object.
 */
public class StringResponseHolder extends l.c.a.b.x.b<Response<String>> {}
