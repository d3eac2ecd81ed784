/*
 * Jackson TypeReference subclass capturing Response<ResponseTransferCost>, so deserialization
 * keeps the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseTransferCost;

public class TransferCostAltHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseTransferCost>> {}
