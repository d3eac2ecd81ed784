package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseProfiles;

/**
 * Payload is ResponseProfiles, plural, unlike ResponseMyProfile in ProfileResponseHolder.
 */
public class ProfilesResponseHolder extends l.c.a.b.x.b<Response<ResponseProfiles>> {}
