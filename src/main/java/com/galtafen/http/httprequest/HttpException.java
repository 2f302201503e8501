/*
 * Runtime failure for network requests that can carry an HTTP status code.
 */
package com.galtafen.http.httprequest;

public class HttpException extends RuntimeException {
    /**
     * Stays -1 when a constructor without a code is used.
     */
    private int mHttpStatusCode = -1;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(int code, String message) {
        super(message);
        mHttpStatusCode = code;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        mHttpStatusCode = code;
    }

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }
}
