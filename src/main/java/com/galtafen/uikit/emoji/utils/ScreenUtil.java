package com.galtafen.uikit.emoji.utils;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the display's density, without a Context.
 */
public class ScreenUtil {

    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
