/*
 * Jackson type token for Response<RetrieveBillResponse>; subclassing keeps the generic argument
 * past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.RetrieveBillResponse;

public class RetrieveBillResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<RetrieveBillResponse>> {
}
