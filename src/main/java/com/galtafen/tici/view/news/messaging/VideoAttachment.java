/*
 * Carries five call fields for message type 15: calltype, status, from_uid, to_uid and call_time.
 * parseData fills them from the data object, and packData writes the same five keys back, so a
 * packed attachment reads back with the same values.
 */
package com.galtafen.tici.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

public class VideoAttachment extends CustomAttachment {

    private int calltype;
    private int status;
    private String from_uid;
    private String to_uid;
    private int call_time;

    VideoAttachment(int type) {
        super(type);
    }

    public int getCalltype() {
        return calltype;
    }

    public void setCalltype(int calltype) {
        this.calltype = calltype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public int getCall_time() {
        return call_time;
    }

    public void setCall_time(int call_time) {
        this.call_time = call_time;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each cast needs the stored value to be an Integer, or a String for the two uid fields. A
        // missing key gives null, and unboxing it throws; a value parsed as another type throws as
        // well.
        calltype = (int) data.get("calltype");
        status = (int) data.get("status");
        from_uid = (String) data.get("from_uid");
        to_uid = (String) data.get("to_uid");
        call_time = (int) data.get("call_time");
    }

    @Override
    protected JSONObject packData() {
        // These keys must match the names read in parseData, or a packed attachment will not parse
        // back.
        JSONObject params = new JSONObject();
        params.put("calltype", calltype);
        params.put("status", status);
        params.put("from_uid", from_uid);
        params.put("to_uid", to_uid);
        params.put("call_time", call_time);
        return params;
    }

    @Override
    public String toString() {
        return "VideoAttachment{" +
                "calltype=" + calltype +
                ", status=" + status +
                ", from_uid=" + from_uid +
                ", to_uid=" + to_uid +
                ", call_time=" + call_time +
                '}';
    }
}
