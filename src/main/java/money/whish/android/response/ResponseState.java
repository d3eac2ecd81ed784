/*
 * One state with an int id, a name and the list of its cities, each a ResponseCity.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

/**
 * A state with its cities.
 */
public class ResponseState implements Serializable {

    private int id;

    private String name;

    /**
     * Null until set. The setter keeps the caller's list rather than a copy, so later edits to
     * that list are seen here.
     */
    private List<ResponseCity> cities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ResponseCity> getCities() {
        return cities;
    }

    public void setCities(List<ResponseCity> cities) {
        this.cities = cities;
    }
}
