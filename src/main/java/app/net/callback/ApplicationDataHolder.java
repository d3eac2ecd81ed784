/*
 * Jackson TypeReference subclass capturing Response<ApplicationResponseData>, so deserialization
 * keeps the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ApplicationResponseData;

public class ApplicationDataHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ApplicationResponseData>> {
}
