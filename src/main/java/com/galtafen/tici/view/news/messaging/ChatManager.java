/*
 * Wraps the NIM SDK for one-to-one chat: sending text, image and custom messages, and registering
 * observers for incoming messages, recent-session changes, custom notifications, other clients and
 * online status. Incoming messages and session changes both call queryRecentContacts, which sorts
 * the result into mRecentContacts. It then resolves user info for every contact before handing the
 * list and an account-keyed info map to the query listener. Tag and delete methods work on that
 * cached list, so they only find contacts after a query has completed. Each listener is a single
 * slot, and setting a new one replaces the old.
 */
package com.galtafen.tici.view.news.messaging;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatManager {

    /**
     * Created on the first getInstance call and shared by all later callers.
     */
    private static ChatManager mInstance;

    public static final int RECENT_TAG_STICKY = 1; // 联系人置顶tag

    private MessageReceivedListener mMessageReceivedListener;
    private RecentContactQueryListener mRecentContactQueryListener;

    private String mAccount;

    /**
     * Starts empty and is replaced by each completed query; until then getTag returns 0 and
     * addTag, removeTag and deleteRecentContact find nothing to change.
     */
    private List<RecentContact> mRecentContacts = new ArrayList<>();


    private ChatManager(){

    }

    public static ChatManager getInstance(){
        if(mInstance == null) {
            mInstance = new ChatManager();
        }
        return mInstance;
    }


    /**
     * 监听接收消息
     * @param listener
     */
    public void setMessageReceivedListener(MessageReceivedListener listener) {
        // Only one listener is kept; passing null stops delivery of received messages.
        mMessageReceivedListener = listener;
    }


    /**
     * 监听查询最近会话列表
     *
     * @param listener
     */
    public void setRecentContactQueryListener(RecentContactQueryListener listener) {
        mRecentContactQueryListener = listener;
    }

    /**
     * 发送文本消息
     * @param text 文本内容
     * @param userid 对方id
     */
    public void sendText(String text, String userid) {
        // Builds a plain one-to-one text message addressed to userid and hands it straight to the
        // message service.
        IMMessage msg = MessageBuilder.createTextMessage(text, SessionTypeEnum.P2P,userid);
        NIMClient.getService(MsgService.class)
                .sendMessage(msg,false);
    }

    /**
     * 发送含有扣币信息的文本消息
     * @param text 文本内容
     * @param userid 对方id
     */
    public void sendTextWithCost(String text, String userid, int cutCoin, int of, int coin) {
        IMMessage msg = MessageBuilder.createTextMessage(text, SessionTypeEnum.P2P,userid);
        // The remote extension carries three integers under cut_coin, is_cut and coin; is_cut
        // takes the value of the parameter named of.
        Map<String, Object> map = new HashMap<>();
        map.put("cut_coin", cutCoin);
        map.put("is_cut", of);
        map.put("coin", coin);
        msg.setRemoteExtension(map);
        NIMClient.getService(MsgService.class)
                .sendMessage(msg,false);
    }

    /**
     * 发送图片消息
     * @param userid 对方id
     * @param filePath 图片路径
     */
    public void sendImage(String userid, String filePath) {
        File file = new File(filePath);
        // The file's own name is passed along as the image's display name.
        IMMessage msg = MessageBuilder.createImageMessage(userid, SessionTypeEnum.P2P, file, file.getName());
        NIMClient.getService(MsgService.class)
                .sendMessage(msg, false);
    }

    /**
     * The gift is sent as a one-to-one custom message whose text content is the given string, with
     * a null attachment.
     */
    public void sendGift(String userid, String content) {
        // 创建一个消息对象
        IMMessage customMessage = MessageBuilder.createCustomMessage(userid, SessionTypeEnum.P2P, content, null);
        NIMClient.getService(MsgService.class)
                .sendMessage(customMessage, false);
    }

    /**
     * 注册单聊消息监听
     **/
    public void registerMessageObserver(){
        // Each call creates and registers a new observer object; every incoming batch first
        // triggers a full recent-contact requery and only then reaches the message listener.
        Observer<List<IMMessage>> incomingMessageObserver =
                new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {
                        queryRecentContacts();
                        if(mMessageReceivedListener != null) {
                            mMessageReceivedListener.onMessageReceived(messages);
                        }
                    }
                };
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * 注册会话列表变化通知
     */
    public void registerRecentContactsObserver(){
        Observer<List<RecentContact>> incomingCallOfRecent = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                // The changed contacts passed in are ignored; the whole list is queried again so
                // that the cache stays complete and sorted.
                queryRecentContacts();
            }
        };
        NIMClient.getService(MsgServiceObserve.class)
                .observeRecentContact(incomingCallOfRecent, true);
    }

    /**
     * 查询最近联系人
     */
    public void queryRecentContacts(){
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    // A null list returns early, keeping the previous cache and not notifying the
                    // listener; otherwise the list is sorted in place, stored as the cache and
                    // passed on for user-info lookup.
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // recents参数即为最近联系人列表（最近会话列表）
                        if(recents == null) return;
                        mRecentContacts = sortRecentContacts(recents);
                        checkRecentContacts(mRecentContacts);
                    }

                    @Override
                    public void onSuccess(List<RecentContact> recents){
                        // The success path stores and checks the list the same way as onResult,
                        // but without the null check.
                        mRecentContacts = sortRecentContacts(recents);
                        checkRecentContacts(mRecentContacts);
                    }
                });
    }


    /**
     * 清除单人未读数
     */
    public void clearRecentContact(String contactId){
        NIMClient.getService(MsgService.class).clearUnreadCount(contactId, SessionTypeEnum.P2P);
    }

    /**
     * 获取所有未读数
     */
    public int getAllRecentContactNumber(){
        // The total comes from the SDK's own unread count across sessions, not from
        // mRecentContacts.
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }


    private void checkRecentContacts(final List<RecentContact> finalResult) {
        if(finalResult==null) return;
        // Contact ids are collected in list order, one per contact, so any duplicates are passed
        // on as they are.
        Iterator<RecentContact> iterator = finalResult.iterator();
        final List<String> usersInfo = new ArrayList<>();
        while (iterator.hasNext()){
            RecentContact next = iterator.next();
            usersInfo.add(next.getContactId());
        }

        getRecentContactUserInfoList(usersInfo, new RecentContactUserInfoListener() {
            @Override
            public void onUserInfoFetched(List<NimUserInfo> userInfoList) {
                // A missing info list means the listener is not called, so it keeps its previous
                // result.
                if(userInfoList == null) return;

                // Info is keyed by account; if two entries share an account, the later one wins.
                Map<String, NimUserInfo> userInfoMap = new HashMap<>();
                Iterator<NimUserInfo> iter = userInfoList.iterator();
                NimUserInfo next = null;
                while (iter.hasNext()){
                    next = iter.next();
                    userInfoMap.put(next.getAccount(),next);
                }

                // The listener receives the same sorted list object that is stored as the cache.
                if(mRecentContactQueryListener != null) {
                    mRecentContactQueryListener.onQueryResultReceived(finalResult,userInfoMap);
                }
            }
        });
    }

    /**
     * IM 用户资料更新
     * @param name 昵称
     * @param avatar 头像的url
     * @param extend 扩展字段
     */
    public void updateUserInfo(String name,String avatar, String extend){
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
        fields.put(UserInfoFieldEnum.Name,name);
        fields.put(UserInfoFieldEnum.AVATAR,avatar);
        fields.put(UserInfoFieldEnum.EXTEND,extend);
        // The three fields are sent in one update request, and the result code passed to the
        // callback is ignored.
        NIMClient.getService(UserService.class).updateUserInfo(fields)
                .setCallback(new RequestCallbackWrapper<Void>() {

                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                    }
        });
    }





    /**
     * Uses cached user info only when its count equals the number of ids; otherwise it fetches
     * from the server. On failure or exception the listener receives whatever cached info exists.
     */
    public void getRecentContactUserInfoList(List<String> recentContactList, final RecentContactUserInfoListener listener){
        // 获取最近联系人列表对应的用户资料
        final List<NimUserInfo> userInfos = NIMClient.getService(UserService.class).getUserInfoList(recentContactList);
        // An empty id list passes an empty info list to the listener.
        if(recentContactList.size() == 0 ) {
            listener.onUserInfoFetched(new ArrayList<NimUserInfo>());
            return;
        }
        // For example, three ids with two cached profiles fail the size test and go to the server;
        // an empty or null cache result also goes to the server.
        if(userInfos!=null&&userInfos.size()!=0&&userInfos.size()==recentContactList.size()){
            listener.onUserInfoFetched(userInfos);

        }else {
            // 缓存中的用户资料不完整，需要去服务器拉取一下。
            NIMClient.getService(UserService.class).fetchUserInfo(recentContactList)
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        // The fetched list is passed on as returned, without checking it against
                        // the requested ids.
                        @Override
                        public void onSuccess(List<NimUserInfo> param) {
                            // param为刚拉取到的最近联系人的用户资料列表
                            listener.onUserInfoFetched(param);
                        }

                        @Override
                        public void onFailed(int code) {
                            // 拉取失败
                            listener.onUserInfoFetched(userInfos != null ? userInfos : new ArrayList<NimUserInfo>());
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // 错误
                            listener.onUserInfoFetched(userInfos != null ? userInfos : new ArrayList<NimUserInfo>());
                        }
                    });
        }

    }

    /**
     * 发送视频请求（自定义通知）
     */
    public void sendVideoRequest(String from, String to) {
        // The only payload is the from id, placed in the content, while the to id is the session
        // the notification is addressed to.
        CustomNotification notification = new CustomNotification();
        //设置通知所属的session
        notification.setSessionId(to);
        //设置session类型为单聊
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(from);
        //离线也发送
        notification.setSendToOnlineUserOnly(false);
        //推送文案
        notification.setApnsText("你有一个视频请求");
        //构建额外配置
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true; //触发推送
        config.enableUnreadCount = false; //不计入未读计数
        notification.setConfig(config);
        //发送自定义通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * 监听在线消息
     */
    public void registerCustomNotification(final CustomNotificationListener listener) {
        Observer<CustomNotification> incomingCustomNotification = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                // The listener is called without a null check, so a non-null listener is required.
                listener.onNotificationReceived(customNotification);
            }
        };
        //注册在线消息通知
        boolean register = true;
        // Each call adds another observer, and this class has no method that passes false to
        // unregister it.
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(incomingCustomNotification, register);
    }




    public String getAccount() {
        return mAccount;
    }

    // 添加联系人Tag置顶
    public void addTag(String contactId, long tag) {
        for(RecentContact item : mRecentContacts){
            if(item.getContactId().equals(contactId)){
                // Bits are ORed in, so an existing tag 2 with tag 1 gives 3; the change is written
                // back through updateRecent, but mRecentContacts is not re-sorted until the next
                // query.
                tag = item.getTag()|tag;
                item.setTag(tag);
                // 将会话写入本地DB
                NIMClient.getService(MsgService.class).updateRecent(item);
            }
        }
    }

    // 移除联系人Tag置顶
    public void removeTag(String contactId, long tag) {
        for(RecentContact item : mRecentContacts){
            if(item.getContactId().equals(contactId)){
                // Clears only the given bits: with tag 1 and an existing tag 3, (~1)&3 gives 2.
                tag = (~tag)&item.getTag();
                item.setTag(tag);
                // 将会话写入本地DB
                NIMClient.getService(MsgService.class).updateRecent(item);
            }
        }
    }

    // 获取联系人Tag值
    public long getTag(String contactId) {
        for(RecentContact item : mRecentContacts){
            if(item.getContactId().equals(contactId)){
                // The first contact with a matching id decides the result.
                return  item.getTag();
            }
        }
        return 0;
    }

    //清除聊天记录
    public void clearChattingHistory(String contactId){
        NIMClient.getService(MsgService.class).clearChattingHistory(contactId,SessionTypeEnum.P2P);
    }

    /**
     * 踢掉其它端
     */
    public void kickOtherClient() {
        // Registers an observer for the list of other logged-in clients; each time a non-empty
        // list arrives, every client in it is kicked, and the callbacks discard the outcome.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(new Observer<List<OnlineClient>>() {

            @Override
            public void onEvent(List<OnlineClient> onlineClients) {
                if (onlineClients == null || onlineClients.isEmpty()) {
                    return;
                }
                for (final OnlineClient onlineClient : onlineClients) {
                    NIMClient.getService(AuthService.class).kickOtherClient(onlineClient).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });

                }
            }
        }, true);
    }

    /**
     * 当前用户被踢下线， 监听服务器的通知
     */
    public void observeOnlineStatus(final OnlineClientStatusListener listener) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                if(listener!=null){
                    // Every status change is forwarded as its integer value first, and onKickOff
                    // follows only for the two kick codes; a null listener turns every event into
                    // a no-op.
                    listener.onStatusChanged(statusCode.getValue());
                    if (StatusCode.KICK_BY_OTHER_CLIENT == statusCode|| StatusCode.KICKOUT == statusCode) {
                        listener.onKickOff();
                    }
                }
            }
        },true);
    }

    /**
     * 删除会话
     * @param account
     */
    public void deleteRecentContact(String account) {
        Iterator<RecentContact> iterator = mRecentContacts.iterator();
        // Iterator.remove drops matching entries during iteration without a
        // ConcurrentModificationException; every entry with this id is deleted from both the SDK
        // and the cache.
        while (iterator.hasNext()) {
            RecentContact contact = iterator.next();
            if (contact.getContactId().equals(account)){
                NIMClient.getService(MsgService.class).deleteRecentContact(contact);
                iterator.remove();
            }
        }
    }

    /**
     * 最近联系人列表排序
     * */
    private List<RecentContact> sortRecentContacts(List<RecentContact> list) {
        // The list is sorted in place and returned as the same object; an empty list is returned
        // untouched.
        if (list.size() == 0) {
            return list;
        }
        Collections.sort(list, mComp);
        return list;
    }

    private Comparator<RecentContact> mComp = new Comparator<RecentContact>() {
        // Sticky contacts come first: tags 1 and 0 give sticky = 1, so o1 sorts before o2. Equal
        // stickiness falls back to time, newer first: times 200 and 100 give 100, which returns
        // -1. Only the RECENT_TAG_STICKY bit counts, and other tag bits are ignored.
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // 先比较置顶tag
            long sticky = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
            if (sticky != 0) {
                return sticky > 0 ? -1 : 1;
            } else {
                long time = o1.getTime() - o2.getTime();
                return time == 0 ? 0 : (time > 0 ? -1 : 1);
            }
        }
    };

    public  List<RecentContact> getRecentContects(){
        // Returns the cached list object itself; a later query replaces the field, so a caller
        // holding the old object will not see the new result.
        return mRecentContacts;
    }


    /*---------------------回调和接口---------------------------*/

    /**
     * 在线消息监听
     */
    public interface CustomNotificationListener{

        void onNotificationReceived(CustomNotification notification);
    }

    /**
     * 消息监听
     */
    public interface MessageReceivedListener{
        void onMessageReceived(List<IMMessage> messages);
    }

    /**
     * 最近会话列表查询结果
     */
    public interface RecentContactQueryListener{
        void onQueryResultReceived(List<RecentContact> finalResult,  Map<String, NimUserInfo> userInfoMap);
    }


    /**
     * Private callback that carries resolved user info from getRecentContactUserInfoList back to
     * checkRecentContacts.
     */
    private interface RecentContactUserInfoListener{
        void onUserInfoFetched(List<NimUserInfo> userInfoList);
    }

    public interface OnlineClientStatusListener{
        void onKickOff();

        void onStatusChanged(int statusValue);
    }



}
