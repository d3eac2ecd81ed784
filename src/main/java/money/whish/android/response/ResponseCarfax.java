/*
 * Item response whose data is carfax data; typeFromId picks it for the "carfax" id.
 */
package money.whish.android.response;

public class ResponseCarfax extends ItemResponse<CarfaxResponseData> {
}
