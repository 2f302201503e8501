/*
 * Small helpers for the request code: quiet closing, turning a response into an object and
 * checking a permission.
 */
package com.galtafen.http.httprequest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;

import com.google.gson.Gson;

import java.io.Closeable;
import java.lang.reflect.Type;

/**
 * 网络请求工具类 <br/>
 */
public class Utils {

    public static void CloseQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is swallowed, so callers never see a failure here.
                closeable.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 将从网络获取的文本转化为type指定的对象
     */
    public static <T> T fromJson(String body, Type type) {
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }
        if (body == null) {
            return null;
        }
        // A String target returns the body as is, so plain text responses need no JSON. The cast
        // is unchecked.
        if (type.equals(String.class)) {
            return (T) body;
        }
        // A new Gson is made on each call. Malformed JSON makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(body, type);
    }
    public static boolean checkPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED gives true, so a denied permission gives false.
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
