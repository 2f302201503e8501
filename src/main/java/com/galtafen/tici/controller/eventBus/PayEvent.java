/*
 * Carries the errCode given at construction, which getErrCode returns unchanged.
 */
package com.galtafen.tici.controller.eventBus;

public class PayEvent {

    private int errCode;
    public PayEvent(int errCode) {
        this.errCode = errCode;
    }
    public int getErrCode() {
        return errCode;
    }

}
