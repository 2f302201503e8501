/*
 * Supplies push extras for outgoing IM messages: no custom push text, and a payload that names the
 * sender's account and the session type under DemoMixPushMessageHandler's keys.
 */
package com.galtafen.tici.view.news.im.mixpush;

import com.galtafen.tici.im.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送定制：文案用默认的（null），附带会话id与会话类型，供点击推送时打开该会话
 */
public class DemoPushContentProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        Map<String, Object> payload = new HashMap<>();
        // 接收方要打开的是与发送方的会话
        payload.put(DemoMixPushMessageHandler.PAYLOAD_SESSION_ID, message.getFromAccount());
        // Stores the number from getValue rather than the enum itself, so the payload holds a
        // plain number.
        payload.put(DemoMixPushMessageHandler.PAYLOAD_SESSION_TYPE, message.getSessionType().getValue());
        return payload;
    }
}
