package com.galtafen.tici.model.main.websocket;

/**
 * One row of the in-call chat list.
 */
public class WebSocketChatBean<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
