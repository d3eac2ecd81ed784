/*
 * Fixes ItemResponse's type parameter so that getData returns EventResponseData.
 */
package money.whish.android.response;

public class EventResponse extends ItemResponse<EventResponseData> {
}
