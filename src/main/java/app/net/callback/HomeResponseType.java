package app.net.callback;

import com.garsator.android.network.bean.Response;

import l.c.a.b.x.TypeReference;

import money.whish.android.response.HomeResponse;

/**
 * Keeps the full Response<HomeResponse> type at runtime for deserialization.
 */
public class HomeResponseType extends TypeReference<Response<HomeResponse>> {
}
