/*
 * Jackson TypeReference subclass capturing Response<ActivitiesResponse>, so deserialization keeps
 * the generic payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivitiesResponse;

public class ActivitiesAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ActivitiesResponse>> {}
