/*
 * Starts and configures the app process. On creation it registers a broadcast receiver and an
 * activity-lifecycle counter, then runs getThreeData either at once, when the stored "first" flag
 * is false, or later when the init broadcast arrives. getThreeData sets up image loading, beauty
 * rendering, location, device, sharing, analytics and the NIM instant-messaging SDK; in the main
 * process it also registers custom attachment parsers, message view holders, recent-contact
 * digests and observers that forward unread counts and delayed video-call notices over EventBus.
 * The started-activity counter drives the isFront flag, and getInstance exposes the single
 * application object so other code can read state, save login data and manage the worker thread.
 */
package com.galtafen.tici.view.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.faceunity.FURenderer;
import com.google.gson.Gson;
import com.galtafen.analytics.AnalyticsManager;
import com.galtafen.base.base.ContextHolder;
import com.galtafen.device.DeviceManager;
import com.galtafen.location.LocationManager;
import com.galtafen.tici.R;
import com.galtafen.tici.agora.WorkerThread;
import com.galtafen.tici.controller.eventBus.ActiveUpdateEvent;
import com.galtafen.tici.controller.eventBus.NotificationEvent;
import com.galtafen.tici.controller.eventBus.UnReadCountEvent;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.api.model.recent.RecentCustomization;
import com.galtafen.tici.im.uikit.api.model.session.SessionCustomization;
import com.galtafen.tici.im.uikit.api.wrapper.MessageRevokeTip;
import com.galtafen.tici.im.uikit.impl.customization.DefaultRecentCustomization;
import com.galtafen.tici.model.main.VideoRequestBean;
import com.galtafen.tici.model.user.bean.BaseUserInfo;
import com.galtafen.tici.utils.BeautySPUtils;
import com.galtafen.tici.utils.NoClearSPUtils;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.news.activity.ChatSettingActivity;
import com.galtafen.tici.view.news.activity.FakeActivity;
import com.galtafen.tici.view.news.im.DemoCache;
import com.galtafen.tici.view.news.im.holder.AttentionFansHolder;
import com.galtafen.tici.view.news.im.holder.DynamicHolder;
import com.galtafen.tici.view.news.im.holder.GiftViewHolder;
import com.galtafen.tici.view.news.im.holder.OnlineNoticeHolder;
import com.galtafen.tici.view.news.im.holder.SysInfoDoubleImageViewHolder;
import com.galtafen.tici.view.news.im.holder.SysInfoSingleImageViewHolder;
import com.galtafen.tici.view.news.im.holder.SysInfoViewHolder;
import com.galtafen.tici.view.news.im.holder.VideoViewHolder;
import com.galtafen.tici.view.news.im.mixpush.DemoMixPushMessageHandler;
import com.galtafen.tici.view.news.im.mixpush.DemoPushContentProvider;
import com.galtafen.tici.view.news.messaging.AttentionAttachment;
import com.galtafen.tici.view.news.messaging.ChatManager;
import com.galtafen.tici.view.news.messaging.CustomAttachment;
import com.galtafen.tici.view.news.messaging.CustomParser;
import com.galtafen.tici.view.news.messaging.DynamicAttachment;
import com.galtafen.tici.view.news.messaging.GiftAttachment;
import com.galtafen.tici.view.news.messaging.OnlineNoticeAttachment;
import com.galtafen.tici.view.news.messaging.SysInfoAttachment;
import com.galtafen.tici.view.news.messaging.SysInfoDoubleImageAttachment;
import com.galtafen.tici.view.news.messaging.SysInfoSingleImageAttachment;
import com.galtafen.tici.view.news.messaging.VideoAttachment;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.xinlingwu.share.ShareManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    /**
     * Guarded by the synchronized worker-thread methods; null until initWorkerThread runs and set
     * back to null by deInitWorkerThread.
     */
    private WorkerThread mWorkerThread;
    //全局上下文变量
    private static BaseApplication instance;
    /**
     * Built lazily by getRecentCustomization and reused, so every digest comes from one anonymous
     * subclass.
     */
    private RecentCustomization recentCustomization;
    //IM全局会话自定义
    private static SessionCustomization p2pCustomization;
    /**
     * Count of activities that have been started and not yet stopped; a change from 0 to 1 marks a
     * return to the foreground, and a change from 1 to 0 marks leaving it.
     */
    private int mFinalCount;
    //是否是视频页面
    private boolean isVideo = false;
    //用户是否在前台
    private boolean isFront = true;
    /**
     * Kept as a field so the same observer instance passed to observeRecentContact can be referred
     * to later.
     */
    private Observer<List<RecentContact>> mMessageObserver;
    /**
     * Static and shared; options() attaches it to the SDK options so the SDK calls it for
     * notification text.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            // The null check comes before getMsgType, so a null message also takes the default
            // path; only a type value of exactly 100 gets the fixed text.
            if ((message != null) && (message.getMsgType().getValue() == 100)) {
                return "神秘惊喜";//自定义类型使用固定的通知文案
            }
            return null;//其他类型按照默认通知栏模式显示
        }

        @Override
        public String makeTicker(String s, IMMessage imMessage) {
            // Supplies no custom ticker text for any message.
            return null;
        }

        /**
         * 撤回消息通知
         */
        @Override
        public String makeRevokeMsgTip(String s, IMMessage imMessage) {
            // Delegates to MessageRevokeTip; note the arguments go in as message first and nick
            // second, the reverse of the callback's order.
            return MessageRevokeTip.getRevokeTipContent(imMessage, s);
        }
    };

    /**
     * Returns null until onCreate has run, so code that runs earlier in the process cannot rely on
     * it.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that the receiver, lifecycle callbacks and getThreeData can
        // use getInstance.
        instance = this;
        // A later broadcast with this action runs getThreeData; this is the only init path when
        // the "first" flag is still true at launch.
        InitSDKReceiver receiver = new InitSDKReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.init.sdkBroadCast");
        this.registerReceiver(receiver, filter);
        //监听活动的生命周期，从第一个活动起计数
        activityLifeCallback();

        //判断用户是否是第一次进入
        if (!SPUtils.getBoolean(instance, "first", true)) {
            // The flag defaults to true when nothing is stored, so on a fresh install the SDK
            // setup waits for the broadcast instead of running here.
            getThreeData();
        }

    }

    /**
     * Order matters here: NIMClient.init runs in every process, and only after it does the
     * main-process block register UIKit, parsers, holders and observers that depend on it.
     */
    private void getThreeData() {
        //关闭Android P 隐藏API的警告弹窗
        disableAPIDialog();
        // Downsampling lets Fresco decode large images at a reduced size instead of only resizing
        // them after a full decode.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(BaseApplication.this)
                .setDownsampleEnabled(true)
                .build();
        FURenderer.initFURenderer(this);
        Fresco.initialize(this, config);
        ContextHolder.init(this);
        //定位 设备
        LocationManager.getInstance().init(this);
        DeviceManager.getInstance().init(this);
        //第三方分享
        ShareManager.getInstance().configWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                "https://api.weibo.com/oauth2/default.html");
        ShareManager.getInstance().configQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        ShareManager.getInstance().configWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //IM即时通讯
        // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        NIMClient.init(this, getLoginInfo(), options(BaseApplication.this));
        // NIMClient.init gets the stored login info, or null when none is stored; everything
        // inside this check runs only in the main process.
        if (NIMUtil.isMainProcess(this)) {
            //注册混合推送消息处理
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());
            // 注意：以下操作必须在主进程中进行
            // 初始化UIKit模块
            NimUIKit.init(this);

            // Notifications are on unless the user has stored false under this key, whose store
            // the name suggests is kept through data clears.
            NIMClient.toggleNotification(NoClearSPUtils.getBoolean(this, "new_message_notice", true));

            // 注册自定义消息附件解析器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomParser());
            // Each attachment class is bound to the view holder that draws it; the parser
            // registered just above must produce these attachment classes for the bindings to
            // match.
            NimUIKit.registerMsgItemViewHolder(SysInfoAttachment.class, SysInfoViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(SysInfoSingleImageAttachment.class, SysInfoSingleImageViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(SysInfoDoubleImageAttachment.class, SysInfoDoubleImageViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, GiftViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(VideoAttachment.class, VideoViewHolder.class);
            NimUIKit.registerMsgItemViewHolder(AttentionAttachment.class, AttentionFansHolder.class);
            NimUIKit.registerMsgItemViewHolder(DynamicAttachment.class, DynamicHolder.class);
            NimUIKit.registerMsgItemViewHolder(OnlineNoticeAttachment.class, OnlineNoticeHolder.class);
            NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());//用于定制IM推送消息
            //最近联系人变化时发送未读数
            mMessageObserver = new Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> messages) {
                    // A null list is ignored. The count posted is the SDK's total unread over all
                    // sessions, not only the sessions in this change.
                    if (messages != null) {
                        int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                        EventBus.getDefault().post(new UnReadCountEvent(count));
                    }
                }
            };
            // The boolean true registers the observer; the same call with false would remove it.
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mMessageObserver, true);
            ChatManager.getInstance().registerRecentContactsObserver();
            NimUIKit.setRecentCustomization(getRecentCustomization());//设置最近联系人
            // The notification content is parsed as JSON into a VideoRequestBean; with Gson, null
            // or empty content yields null, which the check below skips.
            ChatManager.getInstance().registerCustomNotification(new ChatManager.CustomNotificationListener() {
                @Override
                public void onNotificationReceived(CustomNotification customNotification) {
                    String data = customNotification.getContent();
                    Gson gson = new Gson();
                    final VideoRequestBean videoRequestBean = gson.fromJson(data, VideoRequestBean.class);
                    if (videoRequestBean != null) {
                        //视频请求相关的通知，延迟转发
                        if (11 == videoRequestBean.getId() || 10 == videoRequestBean.getId() ||
                                12 == videoRequestBean.getId() || 13 == videoRequestBean.getId()) {
                            // Only ids 10, 11, 12 and 13 are forwarded; all others are dropped.
                            // The Handler is bound to the looper of the calling thread, and the
                            // event is posted 3000 ms after receipt.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new NotificationEvent(videoRequestBean));
                                }
                            }, 3 * 1000);
                        }
                    }
                }
            });
        }
        //会话窗口的定制
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        //统计初始化
        AnalyticsManager.getInstance(this).onInint(this);
        //如果没有保存过美颜设置，此处设置一下默认值
        if (!BeautySPUtils.getBoolean("isSet")) {
            // The default beauty values are written only when the stored "isSet" flag reads false.
            getInstance().setDefaultBeautySetting();//设置默认美颜参数
        }
    }

    /**
     * Uses reflection to set ActivityThread's mHiddenApiWarningShown field to true, so the
     * framework treats its hidden-API warning as already shown. If the class, method or field is
     * absent, the exception is caught and printed, and startup goes on.
     */
    private void disableAPIDialog() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听Activity生命周期，判断应用是否在前台
     */
    private void activityLifeCallback() {
        // The counter uses start and stop rather than resume and pause, so moving between two
        // activities keeps it above zero. For example, A starts (1), B starts (2), A stops (1),
        // and the app stays in front.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mFinalCount++;
                if (mFinalCount == 1) {
                    //说明是从后台切换到前台
                    EventBus.getDefault().post(new ActiveUpdateEvent());
                    setFront(true);
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mFinalCount--;
                if (mFinalCount == 0) {
                    // Only reaching zero marks the app as in the background; intermediate stops
                    // leave isFront unchanged.
                    setFront(false);
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 最近联系人列表中自定义消息的摘要
     */
    private RecentCustomization getRecentCustomization() {
        // Created once on first call; later calls return the same instance.
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization() {
                @Override
                public String getDefaultDigest(RecentContact recent) {
                    // Only custom messages get their own digest. Every other type, and any custom
                    // type not handled below, falls through to the default digest.
                    MsgTypeEnum msgType = recent.getMsgType();
                    switch (msgType) {
                        case custom:
                            // The cast expects every custom attachment to be a CustomAttachment
                            // subclass, as the registered CustomParser produces; getType then
                            // picks the concrete class.
                            CustomAttachment attachment = (CustomAttachment) recent.getAttachment();
                            if (attachment.getType() == 11) {
                                return ((SysInfoAttachment) attachment).getSysInfoTextBean().getTitle();
                            } else if (attachment.getType() == 12) {
                                //单图文
                                SysInfoSingleImageAttachment singleImage = (SysInfoSingleImageAttachment) attachment;
                                // Act type 1 shows the act string and 2 shows the title; any other
                                // value shows the generic image-text label.
                                if (singleImage.getAct_type() == 1) {
                                    return singleImage.getAct_string();
                                } else if (singleImage.getAct_type() == 2) {
                                    return singleImage.getTitle();
                                }
                                return "图文";
                            } else if (attachment.getType() == 13) {
                                //双图文
                                SysInfoDoubleImageAttachment doubleImage = (SysInfoDoubleImageAttachment) attachment;
                                return doubleImage.getImageList().get(0).getTitle();
                            } else if (attachment.getType() == 14) {
                                GiftAttachment gift = (GiftAttachment) attachment;
                                // The sender id is compared with the zb_user_id saved by
                                // setUserInfo; a match means the current user sent the gift.
                                if (gift.getFrom_uid() == SPUtils.getInt(BaseApplication.this.getApplicationContext(), "zb_user_id"))
                                    return "[赠送礼物]";
                                return "[收到礼物]";
                            } else if (attachment.getType() == 15) {
                                VideoAttachment videoAttachment = (VideoAttachment) attachment;
                                // Here from_uid is a String, so the stored int id is turned into
                                // text by appending "" before equals.
                                if (videoAttachment.getFrom_uid().equals(SPUtils.getInt(BaseApplication.this.getApplicationContext(), "zb_user_id") + "")) {
                                    if (videoAttachment.getStatus() == 1) {
                                        return "[视频通话]" + "[已取消]";
                                    } else if (videoAttachment.getStatus() == 2) {
                                        return "[视频通话]" + "[对方已拒绝]";
                                    } else if (videoAttachment.getStatus() == 3) {
                                        return "[视频通话]" + "[超时未接听]";
                                    } else if (videoAttachment.getStatus() == 4) {
                                        //显示通话时长
                                        return "[视频通话][通话时长:" + secondToTime(videoAttachment.getCall_time()) + "]";
                                    }
                                    // On the caller side an unknown status gives the plain label.
                                    // On the callee side an unknown status reaches the break and
                                    // uses the default digest instead.
                                    return "[视频通话]";
                                } else {
                                    //自己不是呼叫方
                                    if (videoAttachment.getStatus() == 1) {
                                        return "[视频通话]" + "[对方已取消]";
                                    } else if (videoAttachment.getStatus() == 2) {
                                        return "[视频通话]" + "[已拒绝]";
                                    } else if (videoAttachment.getStatus() == 3) {
                                        return "[视频通话]" + "[超时未接听]";
                                    } else if (videoAttachment.getStatus() == 4) {
                                        //显示通话时长
                                        return "[视频通话][通话时长:" + secondToTime(videoAttachment.getCall_time()) + "]";
                                    }
                                }
                            } else if (attachment.getType() == 16) {
                                // Type 16 shows the attachment's nickname followed by a fixed
                                // suffix.
                                AttentionAttachment attentionAttachment = (AttentionAttachment) attachment;
                                return attentionAttachment.getNickname() + "关注了你";
                            } else if (attachment.getType() == 17) {
                                return "动态更新";
                            } else if (attachment.getType() == 18) {
                                return ((OnlineNoticeAttachment) attachment).getNickname() + "上线啦";
                            }
                            // Custom types outside 11 to 18, and unmatched callee video statuses,
                            // end here and use the default digest.
                            break;
                        default:
                            break;
                    }

                    // Falls back to DefaultRecentCustomization for all non-custom messages and for
                    // every custom case not returned above.
                    return super.getDefaultDigest(recent);
                }
            };
        }
        return recentCustomization;
    }

    /**
     * 将秒转化为 时:分:秒（不足一天的部分）
     */
    private String secondToTime(long second) {
        // Whole days are dropped first. For example, 90061 s becomes 90061 % 86400 = 3661, which
        // gives 1 hour, then 61 s gives 1 minute and 1 second, producing "01:01:01".
        second = second % 86400;            //去掉整天后的秒数
        long hours = second / 3600;            //转换小时
        second = second % 3600;                //剩余秒数
        long minutes = second / 60;            //转换分钟
        second = second % 60;                //剩余秒数
        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", second);
    }

    /**
     * 根据进程ID获取进程名字
     */
    public String getProcessName(Context context, int pid) {
        // Returns null when the system gives no process list or when no running process has the
        // given pid.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) return null;
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 配置混合推送的AppId和证书名称
     */
    private MixPushConfig buildMixPushConfig() {
        // Vendor push credentials and certificate names for the mixed-push channels; options()
        // attaches the result to the SDK options.
        MixPushConfig config = new MixPushConfig();
        config.xmAppId = "YOUR_XIAOMI_APP_ID";//小米推送
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "xiayueXiaomi";//小米推送证书名称
        config.hwCertificateName = "xiayueHuawei";//华为推送证书名称
        config.mzAppId = "YOUR_MEIZU_APP_ID";//魅族推送
        config.mzAppKey = "YOUR_MEIZU_APP_KEY";
        config.mzCertificateName = "xiayueMeizu";
        return config;
    }

    /**
     * 配置通知栏状态
     */
    public StatusBarNotificationConfig getStatusConfig(boolean ring, boolean vibrate) {
        // Tapping a notification opens FakeActivity. The LED blinks green, 1000 ms on and 1500 ms
        // off.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = FakeActivity.class; // 点击通知栏跳转到该Activity
        // 呼吸灯
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        //设置是否响铃
        config.ring = ring;
        // The ring and vibrate values come from the stored preferences read in options(), each
        // defaulting to true.
        config.vibrate = vibrate;
        return config;
    }


    /**
     * Both the account and the token must be non-empty. In that case the account is also cached in
     * DemoCache; otherwise null makes the SDK start without an automatic login.
     */
    private LoginInfo getLoginInfo() {
        String account = SPUtils.getString(this, "im_account");
        String token = SPUtils.getString(this, "im_token");

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account);
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * 是否是视频页面
     */
    public boolean isVideo() {
        // Set by callers through setVideo; nothing in this class reads it.
        return isVideo;
    }

    /**
     * Only stores the flag; no other state here changes with it.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * 是否是前台
     */
    public boolean isFront() {
        return isFront;
    }

    /**
     * The lifecycle callbacks also call this, so a value set by hand is overwritten at the next
     * foreground or background change.
     */
    public void setFront(boolean front) {
        isFront = front;
    }

    /**
     * 多dex支持
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes from secondary
        // dex files can be loaded once onCreate starts.
        MultiDex.install(base);
    }

    /**
     * SDK配置，包括自定义存储路径
     */
    private SDKOptions options(Context context) {
        SDKOptions options = new SDKOptions();

        // Ring and vibrate each default to true when no preference is stored; the SDK files go
        // under the nim folder of the cache directory.
        options.statusBarNotificationConfig = getStatusConfig(NoClearSPUtils.getBoolean(this, "ring_notice", true),
                NoClearSPUtils.getBoolean(this, "shake_notice", true));

        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 定制通知栏提醒文案
        options.messageNotifierCustomization = messageNotifierCustomization;

        // The options carry the notification config, storage root, thumbnail preloading, notifier
        // text and mixed-push config into NIMClient.init.
        options.mixPushConfig = buildMixPushConfig();
        return options;
    }

    /**
     * 获取缓存路径
     * 优先使用应用的外部缓存目录，获取不到时使用外部存储根目录下的包名目录
     */
    private String getAppCacheDir(Context context) {
        // The external cache directory is preferred. An IOException from getCanonicalPath leaves
        // the path null, and the empty check below then picks the package folder under external
        // storage.
        String storageRootPath = null;
        try {
            if (context.getExternalCacheDir() != null)
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            else {
                storageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
            }
        } catch (IOException e) {
            // 获取失败时使用下面的默认路径
        }

        if (TextUtils.isEmpty(storageRootPath)) {
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }
        return storageRootPath;
    }

    /**
     * 接收初始化SDK的广播
     */
    private class InitSDKReceiver extends BroadcastReceiver {
        /**
         * Each matching broadcast runs the full getThreeData setup again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播后初始化第三方SDK
            getThreeData();
        }
    }

    /**
     * 设置基本信息
     */
    public void setUserInfo(BaseUserInfo bean) {
        // Writes the login flag and each profile field under fixed keys; zb_user_id written last
        // is the value the recent-contact digests compare against.
        SPUtils.saveBoolean(BaseApplication.this, "is_login", true);
        SPUtils.saveString(BaseApplication.this, "zb_usercode", bean.getUsercode());
        SPUtils.saveString(BaseApplication.this, "zb_nickname", bean.getNickname());
        SPUtils.saveInt(BaseApplication.this, "zb_type", bean.getType());
        SPUtils.saveString(BaseApplication.this, "zb_mobile", bean.getMobile());
        SPUtils.saveString(BaseApplication.this, "zb_avatar", bean.getAvatar());
        SPUtils.saveInt(BaseApplication.this, "zb_gender", bean.getGender());
        SPUtils.saveInt(BaseApplication.this, "zb_age", bean.getAge());
        SPUtils.saveString(BaseApplication.this, "zb_birthday", bean.getBirthday());
        SPUtils.saveString(BaseApplication.this, "zb_city", bean.getCity());
        SPUtils.saveInt(BaseApplication.this, "zb_finish_status", bean.getFinish_status());
        SPUtils.saveString(BaseApplication.this, "zb_im_token", bean.getIm_token());
        SPUtils.saveInt(BaseApplication.this, "zb_is_anchor", bean.getIs_anchor());
        SPUtils.saveString(BaseApplication.this, "zb_invite_code", bean.getInvite_code());
        SPUtils.saveString(BaseApplication.this, "zb_token", bean.getToken());
        SPUtils.saveInt(BaseApplication.this, "zb_user_id", bean.getUser_id());
    }

    /**
     * 设置美颜默认参数
     */
    public void setDefaultBeautySetting() {
        // Writes default values for skin, blur, color, eye, face-shape and filter settings, then
        // the isSet and isClose flags.
        BeautySPUtils.saveFloat("sSkinDetect", 1.0f);
        //磨皮
        BeautySPUtils.saveFloat("sHeavyBlur", 0);
        BeautySPUtils.saveFloat("sHeavyBlurLevel", 0.6f);
        BeautySPUtils.saveFloat("sBlurLevel", 0.4f);
        //美白
        BeautySPUtils.saveFloat("sColorLevel", 0.8f);
        //红润
        BeautySPUtils.saveFloat("sRedLevel", 0.9f);
        //亮眼
        BeautySPUtils.saveFloat("sEyeBright", 0.2f);
        //美牙
        BeautySPUtils.saveFloat("sToothWhiten", 1);
        //脸型
        BeautySPUtils.saveFloat("sFaceShape", 0f);
        BeautySPUtils.saveFloat("sEyeEnlarging", 0.4f);
        BeautySPUtils.saveFloat("sEyeEnlargingOld", 0.9f);
        BeautySPUtils.saveFloat("sCheekThinning", 0.4f);
        BeautySPUtils.saveFloat("sCheekThinningOld", 0.8f);
        BeautySPUtils.saveFloat("sIntensityChin", 0.3f);
        BeautySPUtils.saveFloat("sIntensityForehead", 0.3f);
        BeautySPUtils.saveFloat("sIntensityNose", 0.7f);
        BeautySPUtils.saveFloat("sIntensityMouth", 0.4f);
        //滤镜
        BeautySPUtils.saveString("filter", "danya");
        BeautySPUtils.saveFloat("filterLevel", 0.4f);

        BeautySPUtils.saveBoolean("isSet", false);
        BeautySPUtils.saveBoolean("isClose", false);

    }

    /**
     * 单聊会话定制：右上角按钮进入聊天设置页面
     *
     * @return 会话定制
     */
    public static SessionCustomization getP2pCustomization() {

        // Each call builds a new customization and replaces the static field, so earlier returned
        // objects are not updated.
        p2pCustomization = new SessionCustomization();

        ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
        SessionCustomization.OptionsButton popupButton = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                // An empty session id shows a retry toast; otherwise the chat settings screen
                // opens with the id passed under "userId".
                if (!TextUtils.isEmpty(sessionId)) {
                    Intent intent = new Intent(context, ChatSettingActivity.class);
                    intent.putExtra("userId", sessionId);
                    context.startActivity(intent);
                } else {
                    MaleToast.showFailureMsg(context, "请重试");
                }
            }
        };
        // The single options button shows this icon, and the button list is assigned to the
        // customization.
        popupButton.iconId = R.drawable.ic_im_details;
        buttons.add(popupButton);
        p2pCustomization.buttons = buttons;
        return p2pCustomization;
    }

    /**
     * Returns null before initWorkerThread and after deInitWorkerThread.
     */
    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    /**
     * Only one thread is created. waitForReady blocks the caller until the new thread signals it
     * is ready, so callers get a usable thread when this returns.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }
    }

    /**
     * exit asks the thread to stop, and join waits for it to end; if the wait is interrupted, the
     * exception is printed and the field is cleared anyway.
     */
    public synchronized void deInitWorkerThread() {
        mWorkerThread.exit();

        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mWorkerThread = null;
    }

}
