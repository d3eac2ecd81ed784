package money.whish.android.response;

import java.util.ArrayList;

/**
 * A copy, share or print action on the entries whose ids are listed.
 */
public class ActivityItemActionResponseWithIds extends ActivityItemActionResponse {

    private ArrayList<Integer> ids;

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }
}
