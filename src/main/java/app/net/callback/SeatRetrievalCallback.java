/*
 * Jackson type token keeping Response<ResponseSeatRetrieval> available for deserialization.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseSeatRetrieval;

public class SeatRetrievalCallback extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseSeatRetrieval>> {
}
