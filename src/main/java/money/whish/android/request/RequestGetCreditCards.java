/*
 * Holds an optional option id for a credit card list request; it is null until set.
 */
package money.whish.android.request;

import java.io.Serializable;

public class RequestGetCreditCards implements Serializable {
    private Integer optionId;

    public Integer getOptionId() {
        return optionId;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }
}
