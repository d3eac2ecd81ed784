package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseTargetsNew;

/**
 * Payload is ResponseTargetsNew; the class adds no fields or methods.
 */
public class ResponseTargetsHolder extends l.c.a.b.x.b<Response<ResponseTargetsNew>> {
}
