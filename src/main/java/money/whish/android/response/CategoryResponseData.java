/*
 * Holds a category item's data on top of the footnote and dialog fields from ItemDataResponse: a
 * numeric id, an optional flag for showing images, the child items and a list of child ids.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents data contained in response when intent type category
 */
public class CategoryResponseData extends ItemDataResponse implements Serializable {

	private int id;
	/**
	 * Boxed, so it can be null when the value was never set, which is distinct from true or false.
	 */
	private Boolean showImages;
	private List<ItemResponse> items;

	private ArrayList<String> childrenIds;


	public ArrayList<String> getChildrenIds() {
		return childrenIds;
	}

	public int getId() {
		return id;
	}


	public List<ItemResponse> getItems() {
		return items;
	}

	public Boolean getShowImages() {
		return showImages;
	}

	public void setChildrenIds(ArrayList<String> childrenIds) {
		this.childrenIds = childrenIds;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItems(List<ItemResponse> items) {
		this.items = items;
	}

	public void setShowImages(Boolean showImages) {
		this.showImages = showImages;
	}
}
