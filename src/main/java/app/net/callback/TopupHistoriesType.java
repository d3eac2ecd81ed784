/*
 * Jackson type token that keeps the full generic type of a response wrapping top-up histories.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import com.fasterxml.jackson.core.type.TypeReference;

import money.whish.android.response.TopupHistories;

public class TopupHistoriesType extends TypeReference<Response<TopupHistories>> {
}
