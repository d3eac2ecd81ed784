/*
 * Jackson type token for deserializing a response that wraps a list of untyped objects.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;

public class ObjectListResponseType extends TypeReference<Response<List<Object>>> {
}
