/*
 * The two HTTP request methods, GET and POST.
 */
package com.galtafen.http.httprequest;

/**
 * http请求方法
 */
public enum HttpMethod {
    GET, POST
}
