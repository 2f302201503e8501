package com.galtafen.tici.model.main.websocket;

/**
 * A message the server sends on the call websocket.
 */
public class WebSocketResultBean<T> {
    private String method;
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
