// Stand-in for the NetEase IM SDK class ResponseCode: the result codes that this stand-in answers.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    public static final int RES_ESTATE_ALREADY = 2;
    public static final int RES_EUNEXIST = 404;
    public static final int RES_EPASSWORD = 302;
    public static final int RES_EXCEPTION = 1000;
    public static final int RES_EUNLOGIN = 1001;
}
