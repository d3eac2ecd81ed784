/*
 * Carries the data block of one item kind: display strings for hints, buttons, price and a toggle,
 * plus three boolean flags, on top of the footnote and confirmation dialog it inherits from
 * ItemDataResponse. Every accessor reads or writes exactly one field, so the object keeps no rules
 * of its own beyond Java defaults: strings start null and booleans start false until a setter or a
 * deserializer fills them. toString builds a one-line summary of most of the fields.
 */
package money.whish.android.response;

/**
 * This class represents data contained in response of intent type carfax
 * 
 */
public class CarfaxResponseData extends ItemDataResponse
{

	private String id;
	private String plateHint;
	private String buttonInfo;
	private String inputHint;
	private String buttonCancel;
	private String buttonCarfax;
	/**
	 * False unless set, so a boolean field cannot tell an absent value apart from an explicit
	 * false.
	 */
	private boolean toggleOptional;
	/**
	 * Kept as text rather than a number, so no arithmetic is done on it here.
	 */
	private String price;
	private String toggle;
	private boolean toggleRetrieveSavedContact;
	private String toggleInputType;
	private boolean retrieveSavedContact;
	
	
	public String getButtonCancel()
	{
		return buttonCancel;
	}
	public String getButtonCarfax()
	{
		return buttonCarfax;
	}
	public String getButtonInfo()
	{
		return buttonInfo;
	}
	public String getId()
	{
		return id;
	}
	public String getInputHint()
	{
		return inputHint;
	}
	public String getPlateHint()
	{
		return plateHint;
	}
	public String getPrice()
	{
		return price;
	}
	public String getToggle()
	{
		return toggle;
	}
	public String getToggleInputType()
	{
		return toggleInputType;
	}
	public boolean isRetrieveSavedContact()
	{
		return retrieveSavedContact;
	}
	public boolean isToggleOptional()
	{
		return toggleOptional;
	}
	public boolean isToggleRetrieveSavedContact()
	{
		return toggleRetrieveSavedContact;
	}
	public void setButtonCancel(String buttonCancel)
	{
		this.buttonCancel = buttonCancel;
	}
	public void setButtonCarfax(String buttonCarfax)
	{
		this.buttonCarfax = buttonCarfax;
	}
	public void setButtonInfo(String buttonInfo)
	{
		this.buttonInfo = buttonInfo;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setInputHint(String inputHint)
	{
		this.inputHint = inputHint;
	}
	public void setPlateHint(String plateHint)
	{
		this.plateHint = plateHint;
	}
	public void setPrice(String price)
	{
		this.price = price;
	}
	public void setRetrieveSavedContact(boolean retrieveSavedContact)
	{
		this.retrieveSavedContact = retrieveSavedContact;
	}
	public void setToggle(String toggle)
	{
		this.toggle = toggle;
	}
	public void setToggleInputType(String toggleInputType)
	{
		this.toggleInputType = toggleInputType;
	}
	public void setToggleOptional(boolean toggleOptional)
	{
		this.toggleOptional = toggleOptional;
	}
	public void setToggleRetrieveSavedContact(boolean toggleRetrieveSavedContact)
	{
		this.toggleRetrieveSavedContact = toggleRetrieveSavedContact;
	}
	@Override
	public String toString()
	{
		// Lists id through toggle in declaration order, quoting each string value and printing
		// toggleOptional without quotes; a null string shows as the word null inside the quotes,
		// for example id='null'. The last three fields, toggleRetrieveSavedContact,
		// toggleInputType and retrieveSavedContact, do not appear in the output.
		return "CarfaxResponseData{id='" + id + '\'' + ", plateHint='" + plateHint + '\'' + ", buttonInfo='" + buttonInfo + '\''
				+ ", inputHint='" + inputHint + '\'' + ", buttonCancel='" + buttonCancel + '\'' + ", buttonCarfax='" + buttonCarfax + '\''
				+ ", toggleOptional=" + toggleOptional + ", price='" + price + '\'' + ", toggle='" + toggle + '\'' + '}';
	}
	
	
	
}
