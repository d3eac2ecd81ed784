/*
 * Jackson TypeReference subclass capturing Response<ResponseNotifications>, so deserialization
 * keeps the payload type.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseNotifications;

public class NotificationsResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseNotifications>> {
}
