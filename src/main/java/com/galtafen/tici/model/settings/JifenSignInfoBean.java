/*
 * Holds two int values for the sign-in state with no checks; both are 0 until set, so an unfilled
 * object cannot be told apart from one holding zeros.
 */
package com.galtafen.tici.model.settings;

/**
 * Today's sign-in: status 1 signed, num the points.
 */
public class JifenSignInfoBean {
    private int status;
    private int num;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
