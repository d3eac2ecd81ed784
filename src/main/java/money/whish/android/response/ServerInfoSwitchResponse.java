/*
 * Extends server info with a right flag, a list of other servers, and label and dialog maps keyed
 * by integer. Its toString prints only these four values, none of the inherited server fields.
 */
package money.whish.android.response;

import java.util.HashMap;
import java.util.List;

public class ServerInfoSwitchResponse extends ServerInfoResponse {
	/**
	 * Set to false explicitly, which matches the default for a boolean field.
	 */
	private boolean right = false;
	private List<ServerInfoResponse> otherServers;
	private HashMap<Integer, String> labels;
	private HashMap<Integer, String> dialogs;

	public HashMap<Integer, String> getDialogs() {
		return dialogs;
	}

	public HashMap<Integer, String> getLabels() {
		return labels;
	}

	public List<ServerInfoResponse> getOtherServers() {
		return otherServers;
	}

	public boolean isRight() {
		return right;
	}

	public void setDialogs(HashMap<Integer, String> dialogs) {
		this.dialogs = dialogs;
	}

	public void setLabels(HashMap<Integer, String> labels) {
		this.labels = labels;
	}

	public void setOtherServers(List<ServerInfoResponse> otherServers) {
		this.otherServers = otherServers;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	@Override
	public String toString() {
		return "ServerInfoSwitchResponse{" + "right=" + right
				+ ", otherServers=" + otherServers + ", labels=" + labels
				+ ", dialogs=" + dialogs + '}';
	}
}
