/*
 * Jackson type token that keeps the full generic type of a response wrapping a list of outlets.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;

import money.whish.android.response.ResponseOutlet;

public class OutletListType extends TypeReference<Response<List<ResponseOutlet>>> {
}
