/*
 * Jackson type token for deserializing a confirmation response that has no payload.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import com.fasterxml.jackson.core.type.TypeReference;

public class ConfirmVoidResponseType extends TypeReference<Response<Void>> {
}
