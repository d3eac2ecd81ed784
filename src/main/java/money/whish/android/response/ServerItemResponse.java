/*
 * Binds ItemResponse to a ServerSwitchResponseData payload and adds nothing else.
 */
package money.whish.android.response;

public class ServerItemResponse extends
		ItemResponse<ServerSwitchResponseData> {
}
