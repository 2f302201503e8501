/*
 * Carries an int type code that is set once in the constructor and only read afterwards.
 */
package com.galtafen.tici.controller.eventBus;

/**
 * 更新套餐
 */
public class KidEvent {

    private int type;

    public KidEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
