/*
 * A response whose payload of type T sits in data.
 */
package com.garsator.android.network.bean;

import java.io.Serializable;

public class Response<T> extends ResponseBase implements Serializable {

    private T data;

    /**
     * Success comes straight from the status flag, unlike the base class.
     */
    @Override
    public boolean isSuccessful() {
        return isStatus();
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
