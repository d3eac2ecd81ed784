/*
 * Jackson TypeReference subclass capturing Response<ActivityItemsResponse>, so deserialization
 * keeps the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivityItemsResponse;

public class ActivityItemsAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ActivityItemsResponse>> {}
