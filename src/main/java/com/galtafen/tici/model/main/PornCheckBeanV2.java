/*
 * Holds a call's screenshot-moderation setting and its list of check periods. Both this type and
 * the nested period type implement Serializable, so instances can be written with Java
 * serialization or passed wherever Serializable is required, but that succeeds only if the List
 * object stored in periodArray is itself serializable.
 */
package com.galtafen.tici.model.main;

import java.io.Serializable;
import java.util.List;

/**
 * The screenshot-moderation setting of a call: on/off, interval in seconds and the periods to check.
 */
public class PornCheckBeanV2 implements Serializable {
    /**
     * is_open and check_from_user are plain ints that read 0 when never set.
     */
    private int is_open;
    private int interval;
    private int check_from_user;
    private List<PornCheckV2> periodArray;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCheck_from_user() {
        return check_from_user;
    }

    public void setCheck_from_user(int check_from_user) {
        this.check_from_user = check_from_user;
    }

    public List<PornCheckV2> getPeriodArray() {
        return periodArray;
    }

    public void setPeriodArray(List<PornCheckV2> periodArray) {
        this.periodArray = periodArray;
    }

    /**
     * A static nested period whose start and end are longs, so values beyond int range fit; the
     * class does not check that start comes before end.
     */
    public static class PornCheckV2 implements Serializable {
        private long start;
        private long end;

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }
    }
}
