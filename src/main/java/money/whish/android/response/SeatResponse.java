/*
 * Represents one seat with its id, section id, price, name, grid position and sold flag, readable
 * by Jackson and also Serializable. Equality and hashing both go by id alone. Two seats with the
 * same id therefore act as one key in a set or map even if their price or sold state differ.
 */
package money.whish.android.response;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SeatResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int sectionId;
	private double price;
	private String seatName;

	/**
	 * The annotations fix the JSON keys to exactly "xLocation" and "yLocation" on the fields
	 * themselves, whatever the accessor names are.
	 */
	@JsonProperty("xLocation")
	private int xLocation;
	@JsonProperty("yLocation")
	private int yLocation;

	private boolean sold;

	public SeatResponse() {

	}

	/**
	 * The available argument is copied straight into sold, so passing true produces a seat whose
	 * isSold() returns true.
	 */
	public SeatResponse(int id, int sectionId, double price, boolean available,
						String seatName, int xLocation, int yLocation) {
		this.id = id;
		this.sectionId = sectionId;
		this.price = price;
		this.seatName = seatName;
		this.xLocation = xLocation;
		this.yLocation = yLocation;
		this.sold = available;
	}

	public int getId() {
		return id;
	}

	public double getPrice() {
		return price;
	}

	public String getSeatName() {
		return seatName;
	}

	public int getSectionId() {
		return sectionId;
	}

	public int getxLocation() {
		return xLocation;
	}

	public int getyLocation() {
		return yLocation;
	}

	public boolean isSold() {
		return sold;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public void setSold(boolean sold) {
		this.sold = sold;
	}

	public void setxLocation(int xLocation) {
		this.xLocation = xLocation;
	}

	public void setyLocation(int yLocation) {
		this.yLocation = yLocation;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing getClass() means an instance of a subclass never equals a plain SeatResponse,
		// even with the same id.
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}

		SeatResponse bean = (SeatResponse) obj;
		if (this.id != bean.id) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Equal seats share an id, so the hash is taken from id alone.
		return id;
	}
}
