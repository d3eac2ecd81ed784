/*
 * Jackson type token that keeps the full generic type so a response wrapping the profile payload
 * can be deserialized.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import com.fasterxml.jackson.core.type.TypeReference;

import money.whish.android.response.ResponseMyProfile;

public class AccountProfileResponseType extends TypeReference<Response<ResponseMyProfile>> {
}
