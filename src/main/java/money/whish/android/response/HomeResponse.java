/*
 * Groups five independent parts of one response: an announcement, the balance as text, a menu,
 * server switch info and a profile image string. Each accessor reads or writes one field, and any
 * part that is not set stays null.
 */
package money.whish.android.response;

import java.io.Serializable;

public class HomeResponse implements Serializable {
	private AnnouncementResponse announcement;
	/**
	 * Kept as a String, so any formatting arrives with the value and no arithmetic is done here.
	 */
	private String balance;
	private MenuResponse menu;
	private ServerInfoSwitchResponse server;
	private String profileImage;
	
	public AnnouncementResponse getAnnouncement() {
		return announcement;
	}
	public String getBalance() {
		return balance;
	}
	public MenuResponse getMenu() {
		return menu;
	}
	public String getProfileImage() {
		return profileImage;
	}
	public ServerInfoSwitchResponse getServer() {
		return server;
	}
	public void setAnnouncement(AnnouncementResponse announcement) {
		this.announcement = announcement;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setMenu(MenuResponse menu) {
		this.menu = menu;
	}
	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}
	public void setServer(ServerInfoSwitchResponse server) {
		this.server = server;
	}
}
