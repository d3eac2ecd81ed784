package money.whish.android.response;

import com.garsator.android.network.bean.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * One target of transaction/targets: its label/value lines, a picture (a drawable name, else
 * pictureUrl) and the incentive brackets shown when it is expanded.
 */
public class ResponseTarget implements Serializable {

    private List<Pair> data;

    private String picture;

    private String pictureUrl;

    private List<Bracket> brackets;

    public List<Pair> getData() {
        return data;
    }

    public void setData(List<Pair> data) {
        this.data = data;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public List<Bracket> getBrackets() {
        return brackets;
    }

    public void setBrackets(List<Bracket> brackets) {
        this.brackets = brackets;
    }

    /**
     * A sales target and the incentive earned on reaching it, both as display text.
     */
    public static class Bracket implements Serializable {

        private String target;

        private String incentive;

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getIncentive() {
            return incentive;
        }

        public void setIncentive(String incentive) {
            this.incentive = incentive;
        }
    }
}
