/*
 * Describes one section of an event: capacity and free seats, a name and type, a rectangle given
 * by width, height and x/y coordinates, and a colour string. It can be built empty or filled
 * through the eleven-argument constructor. As with seats, equality and hashing use id only, so any
 * two sections sharing an id are interchangeable as map or set keys.
 */
package money.whish.android.response;

import java.io.Serializable;

public class SectionResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int eventId;
	private int capacity;
	private String sectionName;
	private String sectionType;
	/**
	 * Kept independently of capacity; nothing here keeps availableSeats at or below capacity.
	 */
	private int availableSeats;
	private int width;
	private int height;
	/**
	 * Together with width and height these place the section's rectangle; the class stores them as
	 * given, with no range check.
	 */
	private int xcoordinate;
	private int ycoordinate;
	private String color;

	public SectionResponse() {

	}

	/**
	 * Eight of the arguments are ints in the order id, eventId, capacity, availableSeats, width,
	 * height, x, y, so swapped values still compile; keep call sites in this order.
	 */
	public SectionResponse(int id, int eventId, int capacity,
						   String sectionName, String sectionType, int availableSeats,
						   int width, int height, int xcoordinate, int ycoordinate, String color) {
		this.id = id;
		this.eventId = eventId;
		this.capacity = capacity;
		this.sectionName = sectionName;
		this.sectionType = sectionType;
		this.availableSeats = availableSeats;
		this.width = width;
		this.height = height;
		this.xcoordinate = xcoordinate;
		this.ycoordinate = ycoordinate;
		this.color = color;
	}

	public int getAvailableSeats() {
		return availableSeats;
	}

	public int getCapacity() {
		return capacity;
	}

	public String getColor() {
		return color;
	}

	public int getEventId() {
		return eventId;
	}

	public int getHeight() {
		return height;
	}

	public int getId() {
		return id;
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getSectionType() {
		return sectionType;
	}

	public int getWidth() {
		return width;
	}

	public int getXcoordinate() {
		return xcoordinate;
	}

	public int getYcoordinate() {
		return ycoordinate;
	}

	public void setAvailableSeats(int availableSeats) {
		this.availableSeats = availableSeats;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setXcoordinate(int xcoordinate) {
		this.xcoordinate = xcoordinate;
	}

	public void setYcoordinate(int ycoordinate) {
		this.ycoordinate = ycoordinate;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// isAssignableFrom accepts subclasses as well, so a subclass instance with the same id is
		// treated as equal here.
		if (!SectionResponse.class.isAssignableFrom(obj.getClass())) {
			return false;
		}
		final SectionResponse other = (SectionResponse) obj;
		// Only id is compared, so two sections with id 3 but different names or colours are equal.
		if (this.id != other.getId()) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Equal sections share an id, so the hash is taken from id alone.
		return id;
	}
}
