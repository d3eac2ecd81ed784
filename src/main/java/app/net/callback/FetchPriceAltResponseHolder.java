/*
 * Jackson TypeReference subclass capturing Response<ResponseFetchPrice>, so deserialization keeps
 * the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseFetchPrice;

public class FetchPriceAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseFetchPrice>> {
}
