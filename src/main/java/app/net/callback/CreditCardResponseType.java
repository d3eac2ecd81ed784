/*
 * Jackson type token that keeps the full generic type of a response wrapping a single credit card
 * entry.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import com.fasterxml.jackson.core.type.TypeReference;

import money.whish.android.response.ResponseCreditCards;

public class CreditCardResponseType extends TypeReference<Response<ResponseCreditCards>> {
}
