package app.net.callback;

import com.garsator.android.network.bean.Response;

import l.c.a.b.x.TypeReference;

import money.whish.android.response.ResponseBalance;

/**
 * Keeps the full Response<ResponseBalance> type at runtime for deserialization.
 */
public class BalanceResponseType extends TypeReference<Response<ResponseBalance>> {
}
