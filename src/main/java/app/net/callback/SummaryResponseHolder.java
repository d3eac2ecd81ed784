package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.SummaryResponse;

/**
 * Declares no members; its whole content is the fixed type argument.
 */
public class SummaryResponseHolder extends l.c.a.b.x.b<Response<SummaryResponse>> {
}
