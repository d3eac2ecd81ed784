/*
 * Jackson type token for a Response whose payload is a plain String.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

public class StringAltResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<String>> {}
