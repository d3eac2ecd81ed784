/*
 * ItemResponse typed to ResponseMapData, with no members of its own.
 */
package money.whish.android.response;

public class ResponseMapItem  extends ItemResponse<ResponseMapData>{
}
