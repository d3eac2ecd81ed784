/*
 * Jackson type token for Response<SummaryResponse>, keeping the generic argument past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.SummaryResponse;

public class SummaryResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<SummaryResponse>> {
}
