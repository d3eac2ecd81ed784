package app.net.callback;

import com.garsator.android.network.bean.Response;

import l.c.a.b.x.TypeReference;

import money.whish.android.response.TopupHistories;

/**
 * Keeps the full Response<TopupHistories> type at runtime for deserialization.
 */
public class TopupHistoriesType extends TypeReference<Response<TopupHistories>> {
}
