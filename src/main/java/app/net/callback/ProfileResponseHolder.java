/*
 * Jackson type token for Response<ResponseMyProfile>; subclassing keeps the generic argument past
 * erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseMyProfile;

public class ProfileResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseMyProfile>> {}
