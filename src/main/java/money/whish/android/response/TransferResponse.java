/*
 * Specializes ItemResponse with TransferResponseData as its type argument.
 */
package money.whish.android.response;

public class TransferResponse extends ItemResponse<TransferResponseData> {
}
