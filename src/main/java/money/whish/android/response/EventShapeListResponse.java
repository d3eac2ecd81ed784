/*
 * Wraps a list of SectionShapeListResponse objects in a Serializable bean.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class EventShapeListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public, yet the accessors below read and write this same field under the name
	 * eventSectionShapeList.
	 */
	public List<SectionShapeListResponse> sectionDetail;

	public List<SectionShapeListResponse> getEventSectionShapeList() {
		return sectionDetail;
	}

	public void setEventSectionShapeList(
			List<SectionShapeListResponse> sectionDetail) {
		this.sectionDetail = sectionDetail;
	}

}
