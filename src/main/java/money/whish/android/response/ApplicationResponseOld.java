/*
 * Specialises ItemResponse for ApplicationResponseData with no members of its own.
 */
package money.whish.android.response;

public class ApplicationResponseOld extends ItemResponse<ApplicationResponseData> {
}
