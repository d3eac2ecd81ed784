/*
 * Jackson TypeReference subclass capturing Response<String> for deserializing text payloads.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

public class StringResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<String>> {}
