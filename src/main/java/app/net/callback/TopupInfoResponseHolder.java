/*
 * Jackson TypeReference subclass capturing Response<InternationalTopupInfoResult>, so the generic
 * payload type survives erasure when deserializing.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.InternationalTopupInfoResult;

public class TopupInfoResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<InternationalTopupInfoResult>> {}
