/*
 * Jackson type token that keeps the full generic type of a response wrapping a balance payload.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import com.fasterxml.jackson.core.type.TypeReference;

import money.whish.android.response.ResponseBalance;

public class BalanceResponseType extends TypeReference<Response<ResponseBalance>> {
}
