/*
 * Jackson type token that keeps the full generic type so a response wrapping a list of account
 * session summaries can be deserialized.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;

import money.whish.android.response.AccountSessionSummaryResponse;

public class AccountSummaryListResponseType extends TypeReference<Response<List<AccountSessionSummaryResponse>>> {
}
