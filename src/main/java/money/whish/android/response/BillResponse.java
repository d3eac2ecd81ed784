/*
 * Specialises ItemResponse for BillResponseData with no members of its own.
 */
package money.whish.android.response;

public class BillResponse extends ItemResponse<BillResponseData> {
}
