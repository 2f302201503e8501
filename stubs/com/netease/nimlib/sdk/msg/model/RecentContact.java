// Stand-in for the NetEase IM SDK type RecentContact: one conversation in an account's recent list,
// with its last message, unread count and tag.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage lastMessage;
    private long time;
    private long tag;
    private int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.tag = tag;
        this.time = time;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Stand-in's own: MsgService keeps the count here. */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** Stand-in's own: MsgService records the conversation's newest message here. */
    public void setLastMessage(IMMessage message) {
        lastMessage = message;
        time = message.getTime();
    }

    public String getFromAccount() {
        return lastMessage == null ? null : lastMessage.getFromAccount();
    }

    public MsgTypeEnum getMsgType() {
        return lastMessage == null ? MsgTypeEnum.undef : lastMessage.getMsgType();
    }

    public String getContent() {
        return lastMessage == null ? "" : lastMessage.getContent();
    }

    public MsgAttachment getAttachment() {
        return lastMessage == null ? null : lastMessage.getAttachment();
    }
}
