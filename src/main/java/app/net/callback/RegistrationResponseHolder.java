package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseRegistration;

/**
 * Same type argument as RegistrationAltResponseHolder, yet a distinct class.
 */
public class RegistrationResponseHolder extends l.c.a.b.x.b<Response<ResponseRegistration>> {
}
