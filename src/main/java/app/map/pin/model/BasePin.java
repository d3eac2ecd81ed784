package app.map.pin.model;

import com.garsator.android.network.bean.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The text of a map pin: its marker title, a text shown first in the info window, and detail
 * lines (label followed by text).
 */
public class BasePin implements Serializable {
    private String title;
    private String text;
    private List<Pair> details = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public List<Pair> getDetails() {
        return details;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDetails(List<Pair> details) {
        this.details = details;
    }
}
