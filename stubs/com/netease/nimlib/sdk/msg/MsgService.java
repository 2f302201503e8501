// Stand-in for the NetEase IM SDK class MsgService. Each account's conversations and recent
// contacts are kept in memory in this process; a message sent to an account is stored in that
// account's conversation too (custom attachments go through the registered parser), and its
// observers are told when it is the signed-in one. Custom notifications for an account that is not
// signed in wait for its login unless sent to online users only.
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps all messaging state in memory, in three maps keyed by the owning account, which
 * conversation() and recents() fill on demand; queries read the entries of
 * NIMClient.getCurrentAccount(). sendMessage goes through store(), which updates the owner's
 * recent contact and unread count and emits events only when the owner is signed in, while
 * copyForReceiver rebuilds the message with the sender as its session. The constructor's login
 * observer releases queued custom notifications. Unlike the real SDK, nothing goes through an IM
 * server.
 */
public class MsgService {

    /** In no conversation, but no status-bar notices either (a full-screen call, say). */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** In no conversation: every incoming message may show a notice. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private final Map<String, Map<String, List<IMMessage>>> messages = new HashMap<>();
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    private final Map<String, List<CustomNotification>> offline = new HashMap<>();
    private MsgAttachmentParser parser;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;

    public MsgService() {
        NIMClient.observe("onlineStatus", (Observer<StatusCode>) status -> {
            if (status == StatusCode.LOGINED) {
                deliverOffline(NIMClient.getCurrentAccount());
            }
        }, true);
    }

    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
        parser = customParser;
    }

    /** Stores the message with the sender and with the receiver (a resent one that is stored already
     *  was delivered then); fails when it has no sender. */
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String from = message.getFromAccount();
        String to = message.getSessionId();
        if (TextUtils.isEmpty(from)) {
            return InvocationFuture.failed(ResponseCode.RES_EUNLOGIN);
        }
        if (TextUtils.isEmpty(to)) {
            return InvocationFuture.failed(ResponseCode.RES_EUNEXIST);
        }
        if (resend && conversation(from, to).contains(message)) {
            return new InvocationFuture<>(null);
        }
        store(from, message, false);
        if (!to.equals(from)) {
            // The receiver's copy is stored at once, in this process, not delivered through the IM
            // server as the real SDK does.
            store(to, copyForReceiver(message), true);
        }
        return new InvocationFuture<>(null);
    }

    /** Up to limit messages of the conversation, skipping the offset newest, oldest first. */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
        List<IMMessage> all = conversation(NIMClient.getCurrentAccount(), account);
        int end = (int) Math.max(0, all.size() - offset);
        return new InvocationFuture<List<IMMessage>>(new ArrayList<>(all.subList(Math.max(0, end - limit), end)));
    }

    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new InvocationFuture<List<RecentContact>>(new ArrayList<>(recents(NIMClient.getCurrentAccount()).values()));
    }

    public synchronized RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        return recents(NIMClient.getCurrentAccount()).get(contactId);
    }

    public synchronized RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time, boolean saveToDB) {
        RecentContact recent = new RecentContact(contactId, sessionType, tag, time);
        if (saveToDB) {
            recents(NIMClient.getCurrentAccount()).put(contactId, recent);
            NIMClient.emit(MsgServiceObserve.RECENT_CONTACT, Collections.singletonList(recent));
        }
        return recent;
    }

    public synchronized void updateRecent(RecentContact recent) {
        recents(NIMClient.getCurrentAccount()).put(recent.getContactId(), recent);
    }

    public synchronized void updateRecentAndNotify(RecentContact recent) {
        updateRecent(recent);
        NIMClient.emit(MsgServiceObserve.RECENT_CONTACT, Collections.singletonList(recent));
    }

    public synchronized void deleteRecentContact(RecentContact recent) {
        recents(NIMClient.getCurrentAccount()).remove(recent.getContactId());
    }

    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact recent = recents(NIMClient.getCurrentAccount()).get(account);
        if (recent != null && recent.getUnreadCount() != 0) {
            recent.setUnreadCount(0);
            NIMClient.emit(MsgServiceObserve.RECENT_CONTACT, Collections.singletonList(recent));
        }
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact recent : recents(NIMClient.getCurrentAccount()).values()) {
            total += recent.getUnreadCount();
        }
        return total;
    }

    /** Empties the conversation; its recent contact stays. */
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        conversation(NIMClient.getCurrentAccount(), account).clear();
    }

    public synchronized void clearMsgDatabase(boolean clearRecent) {
        String account = NIMClient.getCurrentAccount();
        messages.remove(account);
        if (clearRecent) {
            recents.remove(account);
        }
        NIMClient.emit(MsgServiceObserve.RECENT_CONTACT, new ArrayList<RecentContact>());
    }

    /** Messages of the account being chatted with count as read and show no notice. */
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
    }

    public synchronized void sendCustomNotification(CustomNotification notification) {
        if (notification.getFromAccount() == null) {
            notification.setFromAccount(NIMClient.getCurrentAccount());
        }
        notification.setTime(System.currentTimeMillis());
        String to = notification.getSessionId();
        if (TextUtils.isEmpty(to) || to.equals(notification.getFromAccount())) {
            return;
        }
        if (to.equals(NIMClient.getCurrentAccount())) {
            NIMClient.emit(MsgServiceObserve.CUSTOM_NOTIFICATION, notification);
        } else if (!notification.isSendToOnlineUserOnly()) {
            List<CustomNotification> waiting = offline.get(to);
            if (waiting == null) {
                waiting = new ArrayList<>();
                offline.put(to, waiting);
            }
            waiting.add(notification);
        }
    }

    private synchronized void deliverOffline(String account) {
        List<CustomNotification> waiting = account == null ? null : offline.remove(account);
        if (waiting != null) {
            for (CustomNotification notification : waiting) {
                NIMClient.emit(MsgServiceObserve.CUSTOM_NOTIFICATION, notification);
            }
        }
    }

    /** Adds the message to owner's conversation with message.getSessionId() and tells owner's observers. */
    private void store(String owner, IMMessage message, boolean incoming) {
        String session = message.getSessionId();
        conversation(owner, session).add(message);
        Map<String, RecentContact> ownerRecents = recents(owner);
        RecentContact recent = ownerRecents.get(session);
        if (recent == null) {
            recent = new RecentContact(session, message.getSessionType(), 0, message.getTime());
            ownerRecents.put(session, recent);
        }
        recent.setLastMessage(message);
        boolean online = owner.equals(NIMClient.getCurrentAccount());
        boolean chatting = online && session.equals(chattingAccount);
        if (incoming && !chatting) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        if (!online) {
            return;
        }
        if (incoming) {
            NIMClient.emit(MsgServiceObserve.RECEIVE_MESSAGE, Collections.singletonList(message));
        }
        NIMClient.emit(MsgServiceObserve.RECENT_CONTACT, Collections.singletonList(recent));
        if (incoming && !chatting && !MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)) {
            NIMClient.showNotification(message);
        }
    }

    /** The receiver's copy: its session is the sender; a custom attachment is sent as JSON and parsed back. */
    private IMMessage copyForReceiver(IMMessage message) {
        String from = message.getFromAccount();
        IMMessage copy = new IMMessage(message.getUuid(), from, message.getSessionType(), message.getMsgType(), message.getTime());
        copy.setFromAccount(from);
        copy.setFromNick(message.getFromNick());
        copy.setContent(message.getContent());
        copy.setPushContent(message.getPushContent());
        copy.setPushPayload(message.getPushPayload());
        if (message.getRemoteExtension() != null) {
            copy.setRemoteExtension(new HashMap<>(message.getRemoteExtension()));
        }
        MsgAttachment attachment = message.getAttachment();
        if (message.getMsgType() == MsgTypeEnum.custom) {
            attachment = attachment == null || parser == null ? null : parser.parse(attachment.toJson(true));
        }
        copy.setAttachment(attachment);
        UserService users = NIMClient.getService(UserService.class);
        if (!TextUtils.isEmpty(message.getFromNick()) && users.getUserInfo(from) == null) {
            users.saveUserInfo(new NimUserInfo(from, message.getFromNick(), null, null));
        }
        return copy;
    }

    private List<IMMessage> conversation(String owner, String session) {
        Map<String, List<IMMessage>> byAccount = messages.get(owner);
        if (byAccount == null) {
            byAccount = new HashMap<>();
            messages.put(owner, byAccount);
        }
        List<IMMessage> list = byAccount.get(session);
        if (list == null) {
            list = new ArrayList<>();
            byAccount.put(session, list);
        }
        return list;
    }

    private Map<String, RecentContact> recents(String owner) {
        Map<String, RecentContact> map = recents.get(owner);
        if (map == null) {
            map = new HashMap<>();
            recents.put(owner, map);
        }
        return map;
    }
}
