/*
 * Jackson TypeReference subclass capturing Response<ResponseProfiles>, so deserialization keeps
 * the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseProfiles;

public class ProfilesResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseProfiles>> {}
