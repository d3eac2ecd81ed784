package money.whish.android.response;

import java.io.Serializable;

/**
 * A city of a state, for the profile's state and city fields.
 */
public class ResponseCity implements Serializable {

    private int id;

    private String name;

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
}
