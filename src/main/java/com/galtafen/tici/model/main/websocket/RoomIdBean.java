package com.galtafen.tici.model.main.websocket;

/**
 * Call message data naming the room.
 */
public class RoomIdBean {
    private int room_id;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
