/*
 * Jackson type token letting a Response of the imported info result type deserialize intact.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseCarfaxInfo;

public class CarfaxInfoHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseCarfaxInfo>> {}
