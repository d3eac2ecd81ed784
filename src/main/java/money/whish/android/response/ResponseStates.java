/*
 * Wraps a list of ResponseState, stored and returned as the same instance.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ResponseStates implements Serializable{
    private List<ResponseState> states;

    public List<ResponseState> getStates() {
        return states;
    }

    public void setStates(List<ResponseState> states) {
        this.states = states;
    }
}
