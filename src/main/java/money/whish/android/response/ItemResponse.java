/*
 * Serves as the common wrapper for every item: display fields such as label, icon and banner,
 * several flags, and a typed data payload T based on ItemDataResponse. The Jackson annotations
 * make deserialization read the JSON property "type" and pass it to ItemResponseResolver to pick
 * the concrete class, and because visible is true the same value is also stored in the type field.
 * equals and hashCode share one set of eight fields, clone copies a smaller set, and toString puts
 * parentLabel before the label when one is set.
 */
package money.whish.android.response;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * This class represents default bean for every item.
 */
@JsonTypeInfo(
		use = JsonTypeInfo.Id.NAME,
		include = JsonTypeInfo.As.PROPERTY,
		visible = true,
		property = "type"
)
@JsonTypeIdResolver(ItemResponseResolver.class)
public class ItemResponse<T extends ItemDataResponse> implements Serializable
{
	private boolean active;
	private String icon;
	private String iconUrl;
	private String label;
	private boolean tintable;
	private BannerResponse banner;
	/**
	 * The payload, whose class T is fixed by subclasses such as EventResponse; a clone shares this
	 * object by reference.
	 */
	private T data;
	private String type;
	// shown before the label by toString
	private String parentLabel;
	private String id;
	private boolean searchable;
	/**
	 * Boxed, so null means no size was given.
	 */
	private Float labelSize;
	/**
	 * Starts false explicitly, the same as the default; equals and hashCode ignore it.
	 */
	private boolean sizeChecked = false;


	public ItemResponse() {
	}

	/**
	 * Sets five display fields: active, searchable and sizeChecked stay false, and id, data and
	 * banner stay null.
	 */
	public ItemResponse(String label, String icon, boolean tintable, String iconUrl, String type) {
		this.label = label;
		this.icon = icon;
		this.tintable = tintable;
		this.type = type;
		this.iconUrl = iconUrl;
	}

	public BannerResponse getBanner() {
		return banner;
	}

	public T getData()
	{
		return data;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}
	
	public String getId() {
		// Turns a null id into "", so callers can compare or concatenate the result without a null
		// check.
		return id==null ? "": id;
	}

	public String getLabel()
	{
		return label==null ? "": label;
	}

	public Float getLabelSize() {
		return labelSize;
	}

	public String getType()
	{
		return type;
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public boolean isSizeChecked() {
		return sizeChecked;
	}

	public boolean isTintable()
	{
		return tintable;
	}

	@Override
	public ItemResponse clone() {

		// Copies only type, icon, iconUrl, label and tintable, and passes the same data object
		// rather than a copy; active, banner, id and the other fields keep their defaults. So the
		// clone of an item whose active is true or whose banner is set will not be equal to the
		// original.
		ItemResponse<T> itemResponse = new ItemResponse<T>();
		itemResponse.setType(type);
		itemResponse.setIcon(icon);
		itemResponse.setIconUrl(iconUrl);
		itemResponse.setLabel(label);
		itemResponse.setTintable(tintable);
		itemResponse.setData(data);
		return itemResponse;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setBanner(BannerResponse banner) {
		this.banner = banner;
	}

	public void setData(T data)
	{
		this.data = data;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setLabelSize(Float labelSize) {
		this.labelSize = labelSize;
	}

	public void setParentLabel(String parentLabel) {
		this.parentLabel = parentLabel;
	}

	public void setSearchable(boolean isSearchable) {
		this.searchable = isSearchable;
	}

	public void setSizeChecked(boolean sizeChecked) {
		this.sizeChecked = sizeChecked;
	}

	public void setTintable(boolean tintable)
	{
		this.tintable = tintable;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		// Compares tintable, active, label, icon, iconUrl, type, data and banner, and ignores id,
		// parentLabel, searchable, labelSize and sizeChecked, so items that differ only in those
		// count as equal.
		if (this == o) return true;
		// Uses getClass, so a subclass such as EventResponse never equals a plain ItemResponse
		// with the same fields.
		if (o == null || getClass() != o.getClass()) return false;

		ItemResponse<?> that = (ItemResponse<?>) o;

		if (tintable != that.tintable) return false;
		if (active != that.active) return false;
		if (label != null ? !label.equals(that.label) : that.label != null) return false;
		if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
		if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) return false;
		if (type != null ? !type.equals(that.type) : that.type != null) return false;
		if (data != null ? !data.equals(that.data) : that.data != null) return false;
		return banner != null ? banner.equals(that.banner) : that.banner == null;
	}

	@Override
	public int hashCode() {
		// Mixes the same eight fields that equals compares, so equal items share a hash; each step
		// multiplies by 31 and adds the next field's hash, with null and false counting as 0. For
		// example, with label "A" (hash 65) and everything else null or false, the result is 65
		// times 31 to the seventh power, wrapped to int by overflow.
		int result = label != null ? label.hashCode() : 0;
		result = 31 * result + (icon != null ? icon.hashCode() : 0);
		result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
		result = 31 * result + (tintable ? 1 : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (data != null ? data.hashCode() : 0);
		result = 31 * result + (active ? 1 : 0);
		result = 31 * result + (banner != null ? banner.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// For example, parentLabel "Bills" and label "Water" give "Bills Water". This reads the
		// raw label field, so a null label prints as null, unlike getLabel, which returns "".
		return parentLabel != null ? parentLabel + " " + label : label;
	}
}
