package app.net.callback;

import com.garsator.android.network.bean.Response;

import l.c.a.b.x.TypeReference;

import money.whish.android.response.ResponseMap;

/**
 * Keeps the full Response<ResponseMap> type at runtime for deserialization.
 */
public class ResponseMapType extends TypeReference<Response<ResponseMap>> {
}
