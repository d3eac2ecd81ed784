/*
 * ItemResponse typed to ResponseGeneralData, adding no members of its own.
 */
package money.whish.android.response;

public class ResponseGeneral extends ItemResponse<ResponseGeneralData> {
}
