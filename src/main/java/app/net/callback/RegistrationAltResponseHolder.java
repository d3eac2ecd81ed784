/*
 * Jackson TypeReference subclass capturing Response<ResponseRegistration>, so deserialization
 * keeps the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseRegistration;

public class RegistrationAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseRegistration>> {
}
