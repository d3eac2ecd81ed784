/*
 * Binds ItemResponse to the plain ItemDataResponse payload and adds nothing else.
 */
package money.whish.android.response;

public class ResponseUnknownType extends ItemResponse<ItemDataResponse> {}
