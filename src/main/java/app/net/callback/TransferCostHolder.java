/*
 * Jackson type token for Response<ResponseTransferCost>; subclassing keeps the generic argument
 * past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseTransferCost;

public class TransferCostHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseTransferCost>> {}
