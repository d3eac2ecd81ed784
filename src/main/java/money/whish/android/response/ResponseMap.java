/*
 * Holds a list of ResponsePin together with two flags, fitClosest and navigation, each stored and
 * returned unchanged.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ResponseMap implements Serializable {
    private List<ResponsePin> pins;
    private boolean fitClosest;
    private boolean navigation;

    public List<ResponsePin> getPins() {
        return pins;
    }

    public boolean isFitClosest() {
        return fitClosest;
    }

    public boolean isNavigation() {
        return navigation;
    }

    public void setFitClosest(boolean fitClosest) {
        this.fitClosest = fitClosest;
    }

    public void setNavigation(boolean navigation) {
        this.navigation = navigation;
    }

    public void setPins(List<ResponsePin> pins) {
        this.pins = pins;
    }

    @Override
    public String toString() {
        // Prints only the two flags; the pins list does not appear in the output.
        return "ResponseMap{" +
                "fitClosest=" + fitClosest +
                ", navigation=" + navigation +
                '}';
    }
}
