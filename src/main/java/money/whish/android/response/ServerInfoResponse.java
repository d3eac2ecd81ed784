/*
 * Describes one server the app can use: an api string, three currency strings, display name and
 * icon, a tva string, and contact values for phone, call, WhatsApp, email and FAQ. It also holds a
 * default-payment flag and id, print-logo and force-location flags, an id, a version and a
 * placement id. Every accessor returns or stores its field as is. ServerInfoSwitchResponse extends
 * this class and ServerSwitchResponseData nests it, so a field change here reaches both.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ServerInfoResponse implements Serializable {
	private String api;
	/**
	 * currency, currencyFormat and currencyString are held independently; none is derived from
	 * another here.
	 */
	private String currency;
	private String currencyFormat;
	private String currencyString;
	private String name;
	private String icon;
	private String tva;
	private String contactNumber;
	private String call;
	private String whatsapp;
	private String email;
	private String faq;
	/**
	 * The flag and defaultPaymentId are separate values. The id reads 0 when unset, and nothing
	 * ties it to the flag.
	 */
	private boolean defaultPayment;
	private int defaultPaymentId;
	private boolean printLogo;
	/**
	 * A separate value from the forceLocation held on SessionResponse; the two are set
	 * independently.
	 */
	private boolean forceLocation;
	private int id;
	/**
	 * Kept as a string, so this class does no numeric version comparison.
	 */
	private String version;
	private String placementId;

	public String getApi() {
		return api;
	}

	public String getCall() {
		return call;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCurrencyFormat() {
		return currencyFormat;
	}

	public String getCurrencyString() {
		return currencyString;
	}

	public int getDefaultPaymentId() {
		return defaultPaymentId;
	}

	public String getEmail() {
		return email;
	}

	public String getFaq() {
		return faq;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPlacementId() {
		return placementId;
	}

	public String getTva() {
		return tva;
	}

	public String getVersion() {
		return version;
	}

	public String getWhatsapp() {
		return whatsapp;
	}

	public boolean isDefaultPayment() {
		return defaultPayment;
	}

	public boolean isForceLocation() {
		return forceLocation;
	}

	public boolean isPrintLogo() {
		return printLogo;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCurrencyFormat(String currencyFormat) {
		this.currencyFormat = currencyFormat;
	}

	public void setCurrencyString(String currencyString) {
		this.currencyString = currencyString;
	}

	public void setDefaultPayment(boolean defaultPayment) {
		this.defaultPayment = defaultPayment;
	}

	public void setDefaultPaymentId(int defaultPaymentId) {
		this.defaultPaymentId = defaultPaymentId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFaq(String faq) {
		this.faq = faq;
	}

	public void setForceLocation(boolean forceLocation) {
		this.forceLocation = forceLocation;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void setPrintLogo(boolean printLogo) {
		this.printLogo = printLogo;
	}

	public void setTva(String tva) {
		this.tva = tva;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setWhatsapp(String whatsapp) {
		this.whatsapp = whatsapp;
	}

	@Override
	public String toString() {
		// Lists each field in declaration order except placementId; strings appear in single
		// quotes and nulls as 'null'.
		return "ServerInfoResponse{" + "api='" + api + '\'' + ", currency='"
				+ currency + '\'' + ", currencyFormat='" + currencyFormat
				+ '\'' + ", currencyString='" + currencyString + '\''
				+ ", name='" + name + '\'' + ", icon='" + icon + '\''
				+ ", tva='" + tva + '\'' + ", contactNumber='" + contactNumber
				+ '\'' + ", call='" + call + '\'' + ", whatsapp='" + whatsapp
				+ '\'' + ", email='" + email + '\'' + ", faq='" + faq + '\''
				+ ", defaultPayment=" + defaultPayment + ", defaultPaymentId="
				+ defaultPaymentId + ", printLogo=" + printLogo
				+ ", forceLocation=" + forceLocation + ", id=" + id
				+ ", version='" + version + '\'' + '}';
	}
}
