/*
 * Specializes ItemResponse with WholesaleResponseData and declares Serializable directly.
 */
package money.whish.android.response;

import java.io.Serializable;

public class WholeSaleResponse extends ItemResponse<WholesaleResponseData> implements Serializable {
}
