package com.garsator.android.network.bean;

import java.io.Serializable;

/**
 * A message the server asks the app to show: title and message, both optional.
 */
public class Dialog implements Serializable {

    private String title;

    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
