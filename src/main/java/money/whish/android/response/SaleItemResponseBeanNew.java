/*
 * Describes one sold item as display-ready values: transaction id, service, picture and picture
 * URL, denomination, serial, secret and its formatted form, phone, amounts and fees, validity,
 * expiry, help text, balance, time and date. It also holds two flags and two integer type codes.
 * It extends BaseResponse, so it carries that base's data too. Every accessor stores or returns
 * its field unchanged, and toString lists all twenty-two of this class's own fields in declaration
 * order.
 */
package money.whish.android.response;

public class SaleItemResponseBeanNew extends BaseResponse {
	private String transactionId;
	private String service;
	private String picture;
	private String pictureUrl;
	private String denomination;
	private String serial;
	private String secret;
	/**
	 * Kept separately from secret; nothing here derives one from the other, so each must be set on
	 * its own.
	 */
	private String formattedSecret;
	private String phone;
	/**
	 * Amounts, fees and balance are strings, so no arithmetic or parsing happens in this class;
	 * they stay exactly as received.
	 */
	private String amount;
	/**
	 * Stored beside amount with no relation enforced between the two.
	 */
	private String originalAmount;
	private String fees;
	private String validity;
	private String expiry;
	private String help;
	private String balance;
	private String time;
	private String date;
	/**
	 * voided and fromVoid are independent flags, both false until set.
	 */
	private boolean voided;
	private boolean fromVoid;
	/**
	 * printType and viewType are plain ints that default to 0, and no range is checked when they
	 * are set.
	 */
	private int printType;
	private int viewType;

	public String getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public String getDate() {
		return date;
	}

	public String getDenomination() {
		return denomination;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getFees() {
		return fees;
	}

	public String getFormattedSecret() {
		return formattedSecret;
	}

	public String getHelp() {
		return help;
	}

	public String getOriginalAmount() {
		return originalAmount;
	}

	public String getPhone() {
		return phone;
	}

	public String getPicture() {
		return picture;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public int getPrintType() {
		return printType;
	}

	public String getSecret() {
		return secret;
	}

	public String getSerial() {
		return serial;
	}

	public String getService() {
		return service;
	}

	public String getTime() {
		return time;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getValidity() {
		return validity;
	}

	public int getViewType() {
		return viewType;
	}

	public boolean isFromVoid() {
		return fromVoid;
	}

	public boolean isVoided() {
		return voided;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setFees(String fees) {
		this.fees = fees;
	}

	public void setFormattedSecret(String formattedSecret) {
		this.formattedSecret = formattedSecret;
	}

	public void setFromVoid(boolean fromVoid) {
		this.fromVoid = fromVoid;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public void setOriginalAmount(String originalAmount) {
		this.originalAmount = originalAmount;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setPrintType(int printType) {
		this.printType = printType;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setVoided(boolean voided) {
		this.voided = voided;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and a null one prints as 'null', while the
		// booleans and ints print bare. Fields inherited from BaseResponse are not included.
		return "SaleItemResponseBeanNew{" + "transactionId='" + transactionId
				+ '\'' + ", service='" + service + '\'' + ", picture='"
				+ picture + '\'' + ", pictureUrl='" + pictureUrl + '\''
				+ ", denomination='" + denomination + '\'' + ", serial='"
				+ serial + '\'' + ", secret='" + secret + '\''
				+ ", formattedSecret='" + formattedSecret + '\'' + ", phone='"
				+ phone + '\'' + ", amount='" + amount + '\''
				+ ", originalAmount='" + originalAmount + '\'' + ", fees='"
				+ fees + '\'' + ", validity='" + validity + '\''
				+ ", expiry='" + expiry + '\'' + ", help='" + help + '\''
				+ ", balance='" + balance + '\'' + ", time='" + time + '\''
				+ ", date='" + date + '\'' + ", voided=" + voided
				+ ", fromVoid=" + fromVoid + ", printType=" + printType
				+ ", viewType=" + viewType + '}';
	}
}
