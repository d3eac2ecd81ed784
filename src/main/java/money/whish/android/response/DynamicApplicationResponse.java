/*
 * Fixes ItemResponse's type parameter so that getData returns DynamicApplicationResponseData.
 */
package money.whish.android.response;

public class DynamicApplicationResponse extends ItemResponse<DynamicApplicationResponseData> {
}
