/*
 * Specializes ItemResponse with ShareResponseData as its type argument.
 */
package money.whish.android.response;

public class ShareItemResponse extends ItemResponse<ShareResponseData> {
}
