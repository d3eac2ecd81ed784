package app.net.callback;

import com.garsator.android.network.bean.Response;

import app.net.type.ResponseType;

import money.whish.android.response.ResponseCreditCards;

/**
 * Keeps the full Response<ResponseCreditCards> type at runtime for deserialization.
 */
public class CreditCardResponseType extends ResponseType<Response<ResponseCreditCards>> {
}
