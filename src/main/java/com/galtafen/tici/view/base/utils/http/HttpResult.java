package com.galtafen.tici.view.base.utils.http;

/**
 * The server's reply envelope, JSON {"code": int, "msg": String, "data": T}.
 * Codes: 200 success, 401 not logged in, 4001 not enough money, 4002 not enough coin;
 * any other code is a failure whose msg is shown to the user.
 */
public class HttpResult<T> {
    public static final int CODE_SUCCEED = 200;
    public static final int CODE_NOT_LOGIN = 401;
    public static final int CODE_NOT_ENOUGH_MONEY = 4001;
    public static final int CODE_NOT_ENOUGH_COIN = 4002;

    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return msg;
    }

    public boolean isSucceed() {
        return code == CODE_SUCCEED;
    }

    public boolean notLogin() {
        return code == CODE_NOT_LOGIN;
    }

    public boolean notEnoughMoney() {
        return code == CODE_NOT_ENOUGH_MONEY;
    }

    public boolean notEnoughCoin() {
        return code == CODE_NOT_ENOUGH_COIN;
    }
}
