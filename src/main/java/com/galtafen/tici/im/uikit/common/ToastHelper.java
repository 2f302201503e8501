/*
 * Shows short toasts through the application context, so a toast does not hold on to the calling
 * activity.
 */
package com.galtafen.tici.im.uikit.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the chat kit.
 */
public class ToastHelper {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
