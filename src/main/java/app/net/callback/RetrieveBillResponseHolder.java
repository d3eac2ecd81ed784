package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.RetrieveBillResponse;

/**
 * Payload type RetrieveBillResponse is fixed here; nothing else is declared.
 */
public class RetrieveBillResponseHolder extends l.c.a.b.x.b<Response<RetrieveBillResponse>> {
}
