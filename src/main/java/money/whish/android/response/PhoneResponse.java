/*
 * Item response whose data is phone data; typeFromId picks it for the "phone" id.
 */
package money.whish.android.response;

import java.io.Serializable;

public class PhoneResponse extends ItemResponse<PhoneResponseData> implements Serializable {
}
