/*
 * Adds a dialog string and a nested ServerInfoResponse to ItemDataResponse's payload, both passed
 * through unchanged.
 */
package money.whish.android.response;

public class ServerSwitchResponseData extends ItemDataResponse {
	private String dialog;
	private ServerInfoResponse server;

	public String getDialog() {
		return dialog;
	}

	public ServerInfoResponse getServer() {
		return server;
	}

	public void setDialog(String dialog) {
		this.dialog = dialog;
	}

	public void setServer(ServerInfoResponse server) {
		this.server = server;
	}
}
