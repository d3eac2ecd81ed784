/*
 * Binds the generic ItemResponse to ActivityMenuItemResponseData and adds nothing else.
 */
package money.whish.android.response;

public class ActivityMenuItemResponse extends ItemResponse<ActivityMenuItemResponseData> {

}
