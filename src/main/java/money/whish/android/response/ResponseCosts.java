/*
 * Item response whose data is costs data; typeFromId picks it for the "price" id.
 */
package money.whish.android.response;

public class ResponseCosts extends ItemResponse<CostsResponseData> {}
