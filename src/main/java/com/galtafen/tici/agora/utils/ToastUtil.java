/*
 * Shows a short toast of the message, built on the application context rather than the caller's.
 */
package com.galtafen.tici.agora.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short plain toast.
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
