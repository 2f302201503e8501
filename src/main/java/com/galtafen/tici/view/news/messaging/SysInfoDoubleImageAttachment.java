/*
 * Holds a list of SysInfoImage entries for message type 13, read from and written to a "list"
 * array inside the message's data object.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SysInfoDoubleImageAttachment extends CustomAttachment {

    List<SysInfoImage> list = new ArrayList<>();

    SysInfoDoubleImageAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        // The array is written back to text and parsed again so that each element becomes a
        // SysInfoImage; the result replaces the old list instead of adding to it.
        String path = data.getJSONArray("list").toJSONString();
        list = JSONObject.parseArray(path, SysInfoImage.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject params = new JSONObject();
        params.put("list", list);
        return params;
    }

    public void parseArray(String path) {
        list = JSONObject.parseArray(path, SysInfoImage.class);
    }

    public List<SysInfoImage> getImageList() {
        return list;
    }

    public void setImageList(List<SysInfoImage> list) {
        this.list = list;
    }
}
