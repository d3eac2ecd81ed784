/*
 * Holds one Pair header and a list of ResponseTarget.
 */
package money.whish.android.response;

import com.garsator.android.network.bean.Pair;

import java.io.Serializable;
import java.util.List;

public class ResponseTargetsNew implements Serializable {
    /**
     * Both fields are public, so callers may read or write them without going through the
     * accessors.
     */
    public Pair header;
    public List<ResponseTarget> targets;

    public Pair getHeader() {
        return header;
    }

    public List<ResponseTarget> getTargets() {
        return targets;
    }

    public void setHeader(Pair header) {
        this.header = header;
    }

    public void setTargets(List<ResponseTarget> targets) {
        this.targets = targets;
    }
}
