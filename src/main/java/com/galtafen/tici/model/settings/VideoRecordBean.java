/*
 * Wraps a list of VideoRecordListBean entries.
 */
package com.galtafen.tici.model.settings;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordBean {
    /**
     * Starts empty, so getList returns a list rather than null until setList is given null.
     */
    private List< VideoRecordListBean > list = new ArrayList<>();

    public List< VideoRecordListBean > getList() {
        return list;
    }

    public void setList(List< VideoRecordListBean > list) {
        this.list = list;
    }
}
