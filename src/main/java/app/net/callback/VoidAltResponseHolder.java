/*
 * Jackson type token for a Response read with a Void payload.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

public class VoidAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<Void>> {
}
