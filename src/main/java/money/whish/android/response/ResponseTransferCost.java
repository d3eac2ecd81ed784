/*
 * Holds a transfer cost as three independent values: a price map keyed by integer, a single price
 * string and a current price as a long. Each value is stored and returned unchanged.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.HashMap;

public class ResponseTransferCost implements Serializable {
	private HashMap<Integer, String> prices;
	private String price;
	/**
	 * A primitive long, so it reads 0 until set rather than null.
	 */
	private long currentPrice;
	public long getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(long currentPrice) {
		this.currentPrice = currentPrice;
	}
	public String getPrice() {
		return price;
	}
	public HashMap<Integer, String> getPrices() {
		return prices;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setPrices(HashMap<Integer, String> prices) {
		this.prices = prices;
	}
}
