/*
 * Holds an unread count fixed at construction, which getCount returns unchanged.
 */
package com.galtafen.tici.controller.eventBus;

/**
 * unread
 */

public class UnReadCountEvent {

    private int count;

    public UnReadCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
