package com.galtafen.tici.view.main.utils;

import android.content.Context;

/**
 * dp to px for the main screens.
 */
public class UiUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
