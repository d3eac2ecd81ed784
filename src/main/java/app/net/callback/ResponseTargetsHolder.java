/*
 * Jackson TypeReference subclass capturing Response<ResponseTargetsNew>, so deserialization keeps
 * the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseTargetsNew;

public class ResponseTargetsHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseTargetsNew>> {
}
