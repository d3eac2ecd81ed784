/*
 * ItemResponse typed to ParkmeterFinesResponseData, with no members of its own.
 */
package money.whish.android.response;

public class ResponseParkMeterFines extends ItemResponse<ParkmeterFinesResponseData> {
}
