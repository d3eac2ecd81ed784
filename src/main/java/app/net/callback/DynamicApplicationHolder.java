/*
 * Jackson TypeReference subclass capturing Response<ResponseDynamicApplication>, so the generic
 * payload type survives erasure during deserialization.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseDynamicApplication;

public class DynamicApplicationHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseDynamicApplication>> {}
