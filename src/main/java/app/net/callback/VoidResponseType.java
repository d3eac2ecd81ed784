/*
 * Jackson type token for deserializing a response that carries no payload.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import com.fasterxml.jackson.core.type.TypeReference;

public class VoidResponseType extends TypeReference<Response<Void>> {
}
