/*
 * Holds an event item's data, a long id, the event date and a stage URL string, on top of
 * ItemDataResponse's fields.
 */
package money.whish.android.response;

import java.util.Date;

/**
 * This class represents data contained in response of item type event
 * 
 */
public class EventResponseData extends ItemDataResponse
{
	/**
	 * Pins the serialization version so that Java does not derive one from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private Date eventDate;
	private String stageUrl;

	/**
	 * Returns the stored Date object itself, so any change a caller makes to it shows in this
	 * bean.
	 */
	public Date getEventDate()
	{
		return eventDate;
	}

	public long getId()
	{
		return id;
	}

	public String getStageUrl()
	{
		return stageUrl;
	}

	public void setEventDate(Date eventDate)
	{
		this.eventDate = eventDate;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setStageUrl(String stageUrl)
	{
		this.stageUrl = stageUrl;
	}

}
