/*
 * Specializes ItemResponse with the base ItemDataResponse type and adds no fields of its own.
 */
package money.whish.android.response;

public class TestTicketsResponse extends ItemResponse<ItemDataResponse> {
}
