/*
 * Jackson TypeReference subclass capturing Response<ResponseMyProfile>, so deserialization keeps
 * the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseMyProfile;

public class ProfileAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseMyProfile>> {}
