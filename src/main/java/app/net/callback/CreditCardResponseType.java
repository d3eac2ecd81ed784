package app.net.callback;

import com.garsator.android.network.bean.Response;

import l.c.a.b.x.TypeReference;

import money.whish.android.response.ResponseCreditCards;

/**
 * Keeps the full Response<ResponseCreditCards> type at runtime for deserialization.
 */
public class CreditCardResponseType extends TypeReference<Response<ResponseCreditCards>> {
}
