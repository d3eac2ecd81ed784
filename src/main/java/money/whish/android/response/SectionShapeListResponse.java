/*
 * Groups a section with its shape list and a price. The three fields are public as well as exposed
 * through accessors, so both routes read and change the same values. The list constructor sets
 * only shapeList, leaving price at 0.0 and section at null.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class SectionShapeListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public double price;
	public List<ShapeModelResponse> shapeList;
	public SectionResponse section;

	public SectionShapeListResponse(List<ShapeModelResponse> shapeList) {
		this.shapeList = shapeList;
	}

	public double getPrice() {
		return price;
	}

	public SectionResponse getSection() {
		return section;
	}

	public List<ShapeModelResponse> getShapeList() {
		return shapeList;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSection(SectionResponse section) {
		this.section = section;
	}

	public void setShapeList(List<ShapeModelResponse> shapeList) {
		this.shapeList = shapeList;
	}

	/**
	 * Leaves all three fields at their defaults: price 0.0, and shapeList and section null.
	 */
	public SectionShapeListResponse() {
	}

}
