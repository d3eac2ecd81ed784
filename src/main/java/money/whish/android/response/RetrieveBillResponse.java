/*
 * Carries a retrieved bill: its amount, price map, deductible text, dialog, header and detail
 * pairs, contact, pay-all flag, amount toggle and two ids. Most accessors pass values through
 * unchanged. The contact is the exception: setRetrievedContact strips dash separators on the way
 * in, and getRetrievedContact turns a missing value into an empty string.
 */
package money.whish.android.response;

import com.garsator.android.network.bean.Pair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RetrieveBillResponse implements Serializable {

	private TransferAmountNew amount;
	private HashMap<Integer, String> prices;
	private long currentPrice;
	private String deductibleAmountText;
	private VoucherTopup dialog;
	private Pair header;
	private List<Pair> pairs;
	private String retrievedContact;
	private boolean allowPayAll;
	private String amountToggle;
	/**
	 * Boxed Long, so it can be null when absent, while billId and currentPrice are primitives that
	 * default to 0.
	 */
	private Long verificationId;
	private long billId;

	public TransferAmountNew getAmount() {
		return amount;
	}

	public String getAmountToggle() {
		return amountToggle;
	}

	public long getBillId() {
		return billId;
	}

	public long getCurrentPrice() {
		return currentPrice;
	}

	public String getDeductibleAmountText() {
		return deductibleAmountText;
	}

	public VoucherTopup getDialog() {
		return dialog;
	}

	public Pair getHeader() {
		return header;
	}

	public List<Pair> getPairs() {
		return pairs;
	}

	public HashMap<Integer, String> getPrices() {
		return prices;
	}

	public String getRetrievedContact() {
		// A contact that was never set comes back as "" instead of null, so callers can use the
		// result directly. A contact that was set has already lost its dash separators.
		return retrievedContact == null ? "" : retrievedContact;
	}

	public Long getVerificationId() {
		return verificationId;
	}

	public boolean isAllowPayAll() {
		return allowPayAll;
	}

	public void setAllowPayAll(boolean allowPayAll) {
		this.allowPayAll = allowPayAll;
	}

	public void setAmount(TransferAmountNew amount) {
		this.amount = amount;
	}

	public void setAmountToggle(String amountToggle) {
		this.amountToggle = amountToggle;
	}

	public void setBillId(long billId) {
		this.billId = billId;
	}

	public void setCurrentPrice(long currentPrice) {
		this.currentPrice = currentPrice;
	}

	public void setDeductibleAmountText(String deductibleAmountText) {
		this.deductibleAmountText = deductibleAmountText;
	}

	public void setDialog(VoucherTopup dialog) {
		this.dialog = dialog;
	}

	public void setHeader(Pair header) {
		this.header = header;
	}

	public void setPairs(List<Pair> pairs) {
		this.pairs = pairs;
	}

	public void setPrices(HashMap<Integer, String> prices) {
		this.prices = prices;
	}

	public void setRetrievedContact(String retrievedContact) {
		// Every "- " is removed first and then every " -", so "A - B" becomes "A B". The argument
		// is dereferenced, so a null contact throws NullPointerException here instead of being
		// stored.
		this.retrievedContact = retrievedContact.replace("- ", "").replace(" -",
				"");
	}

	public void setVerificationId(Long verificationId) {
		this.verificationId = verificationId;
	}

}
