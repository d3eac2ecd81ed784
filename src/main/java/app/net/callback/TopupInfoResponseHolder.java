package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.InternationalTopupInfoResult;

/**
 * Payload is InternationalTopupInfoResult, despite the shorter class name.
 */
public class TopupInfoResponseHolder extends l.c.a.b.x.b<Response<InternationalTopupInfoResult>> {}
