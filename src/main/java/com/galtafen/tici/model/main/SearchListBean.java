/*
 * Wraps the search results as one list; the getter returns it as stored, and it is null until set.
 */
package com.galtafen.tici.model.main;

import java.util.List;

/**
 * Search results.
 */
public class SearchListBean {
    private List<SearchBean> list;

    public List<SearchBean> getList() {
        return list;
    }

    public void setList(List<SearchBean> list) {
        this.list = list;
    }
}
