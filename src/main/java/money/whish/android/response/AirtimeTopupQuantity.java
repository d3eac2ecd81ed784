package money.whish.android.response;

/**
 * Quantity settings of an airtime top-up.
 */
public class AirtimeTopupQuantity extends VoucherQuantity {
}
