package money.whish.android.response;

/**
 * A field the server asks for before a sale (reply code application.require.extra).
 */
public class PreSaleField extends BaseFieldResponse {
}
