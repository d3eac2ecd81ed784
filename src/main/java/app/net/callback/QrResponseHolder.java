/*
 * Jackson type token for Response<ResponseQR>, keeping the generic argument past erasure.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;
import com.garsator.android.network.bean.ResponseQR;

public class QrResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseQR>> {}
