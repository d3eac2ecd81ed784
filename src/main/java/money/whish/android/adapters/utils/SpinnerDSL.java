/*
 * Plain holder for four strings: id, speed, limit and cost.
 */
package money.whish.android.adapters.utils;

public class SpinnerDSL {
    public String id,speed,cost,limit;

    public String getCost() {
        return cost;
    }

    public String getId() {
        return id;
    }

    public String getLimit() {
        return limit;
    }

    public String getSpeed() {
        return speed;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
@Override
    public String toString(){
        // id is left out, and a null field prints as "null". For example, speed "4M", limit "10GB"
        // and cost "5" give "4M | 10GB | 5".
        return speed+" | "+limit+" | "+cost;
    }
}
