/*
 * Lists servers as ServerInfoFullResponse entries together with a default country string.
 * getServers returns the stored ArrayList itself, so a caller that changes it changes this
 * object's list.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ServersResponse implements Serializable {
	private String defaultCountry;
	private ArrayList<ServerInfoFullResponse> servers;

	public String getDefaultCountry() {
		return defaultCountry;
	}

	public ArrayList<ServerInfoFullResponse> getServers() {
		return servers;
	}

	public void setDefaultCountry(String defaultCountry) {
		this.defaultCountry = defaultCountry;
	}

	public void setServers(ArrayList<ServerInfoFullResponse> servers) {
		this.servers = servers;
	}
}
