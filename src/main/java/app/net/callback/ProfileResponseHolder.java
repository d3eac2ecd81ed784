package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseMyProfile;

/**
 * Same type argument as ProfileAltResponseHolder, yet a distinct class.
 */
public class ProfileResponseHolder extends l.c.a.b.x.b<Response<ResponseMyProfile>> {}
