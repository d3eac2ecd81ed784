/*
 * Holds one settlement summary line: a count, a denomination string and a picture string, on top
 * of BaseResponse's data. The count is a primitive int, so it reads 0 until set.
 */
package money.whish.android.response;

public class SettlementSummaryDetails extends BaseResponse {
	private int number;
	private String denomination;
	private String picture;

	public String getDenomination() {
		return denomination;
	}

	public int getNumber() {
		return number;
	}

	public String getPicture() {
		return picture;
	}

	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

}
