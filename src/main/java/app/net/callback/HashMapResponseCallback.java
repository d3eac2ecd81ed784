/*
 * Jackson type token for parsing a Response carrying a HashMap<String, Object> payload.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import java.util.HashMap;

public class HashMapResponseCallback extends com.fasterxml.jackson.core.type.TypeReference<Response<HashMap<String, Object>>> {
}
