/*
 * Specializes ItemResponse with VoucherResponseData as its type argument.
 */
package money.whish.android.response;

public class VoucherResponse extends ItemResponse<VoucherResponseData> {
}
