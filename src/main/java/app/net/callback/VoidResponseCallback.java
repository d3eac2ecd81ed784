/*
 * Jackson type token for parsing a Response whose payload type is Void.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

public class VoidResponseCallback extends com.fasterxml.jackson.core.type.TypeReference<Response<Void>> {
}
