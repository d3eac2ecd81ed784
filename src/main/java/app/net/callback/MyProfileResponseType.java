package app.net.callback;

import com.garsator.android.network.bean.Response;

import l.c.a.b.x.TypeReference;

import money.whish.android.response.ResponseMyProfile;

/**
 * Keeps the full Response<ResponseMyProfile> type at runtime for deserialization.
 */
public class MyProfileResponseType extends TypeReference<Response<ResponseMyProfile>> {
}
