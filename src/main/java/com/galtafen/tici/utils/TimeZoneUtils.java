package com.galtafen.tici.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The current time in ms on the server's clock zone (China, GMT+8), used to stamp call
 * invitations and to judge their age.
 */
public class TimeZoneUtils {

    public static long getTime() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")).getTimeInMillis();
    }
}
