/*
 * Specializes ItemResponse with TopupDataResponse and declares Serializable directly.
 */
package money.whish.android.response;

import java.io.Serializable;

public class TopupItemResponse extends ItemResponse<TopupDataResponse> implements Serializable {
}
