/*
 * Holds the data of a session: session id and token, device, user, dealer and counter ids, msisdn,
 * schema id, store name and address, a list of schools, and new-user and force-location flags. It
 * can be built empty or with only session id, token and newUser. Its toString reports six of these
 * fields under the label SessionBean.
 */
package money.whish.android.response;

import java.util.List;

public class SessionResponse extends BaseResponse {
	/**
	 * Stored as int but returned by getSessionId as long, so 42 comes back widened to 42L; the
	 * setter still accepts only an int.
	 */
	private int sessionId;
	private String token;
	/**
	 * The ids declared as Long can be null when absent, unlike the int fields, which read 0.
	 */
	private Long deviceId;
	private String msisdn;
	private int schemaId;
	private Long userId;
	private boolean newUser;
	private String storeName;
	private String storeAddress;
	private Long counter;
	private Long dealerId;
	/**
	 * Public, so it can be assigned directly as well as through setSchools.
	 */
	public List<String> schools;
	private boolean forceLocation;

	public SessionResponse() {
	}

	public Long getCounter() {
		return counter;
	}

	public Long getDealerId() {
		return dealerId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public int getSchemaId() {
		return schemaId;
	}

	public List<String> getSchools() {
		return schools;
	}

	public long getSessionId() {
		return sessionId;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getToken() {
		return token;
	}

	public Long getUserId() {
		return userId;
	}

	public boolean isForceLocation() {
		return forceLocation;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public void setForceLocation(boolean forceLocation) {
		this.forceLocation = forceLocation;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}

	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}

	public void setSchools(List<String> schools) {
		this.schools = schools;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Leaves out msisdn, store name and address, counter, dealerId, schools and forceLocation.
		return "SessionBean [sessionId=" + sessionId + ", token=" + token
				+ ", deviceId=" + deviceId + ", schemaId=" + schemaId
				+ ", userId=" + userId + ", newUser=" + newUser + "]";
	}

	/**
	 * Sets only these three fields; the Long ids stay null, schemaId 0 and forceLocation false.
	 */
	public SessionResponse(int sessionId, String token, boolean newUser) {
		this.sessionId = sessionId;
		this.token = token;
		this.newUser = newUser;
	}
}
