/*
 * Jackson type token for Response<ResponseRegistration>; subclassing keeps the generic argument
 * past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseRegistration;

public class RegistrationResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseRegistration>> {
}
