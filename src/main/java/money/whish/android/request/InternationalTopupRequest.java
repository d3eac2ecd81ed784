/*
 * Describes an international top-up: product, amount, unit price and cost, destination country
 * code and phone number, plus the shared sale fields from RequestBaseSale. Lombok generates a
 * getter and a setter for each of the eight fields declared here.
 */
package money.whish.android.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InternationalTopupRequest extends RequestBaseSale {
    private long id;
    private long instance;
    private int productId;
    /**
     * Amount and per-unit values are longs, so they hold whole numbers only.
     */
    private long amount;
    private long pricePerUnit;
    private long costPerUnit;
    private String countryCode;
    private String msisdn;

    /**
     * Lists only this class's fields; the inherited sale fields are not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InternationalTopupRequest{");
        sb.append("id=").append(id);
        sb.append(", instance=").append(instance);
        sb.append(", productId=").append(productId);
        sb.append(", amount=").append(amount);
        sb.append(", pricePerUnit=").append(pricePerUnit);
        sb.append(", costPerUnit=").append(costPerUnit);
        sb.append(", countryCode='").append(countryCode).append('\'');
        sb.append(", msisdn='").append(msisdn).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
