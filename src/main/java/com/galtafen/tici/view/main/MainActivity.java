/*
 * Runs the logged-in home screen: a five-tab bottom bar of fragments, a chain of start-up requests
 * and dialogs (app update, daily sign-in, ad, kid mode, follow suggestions), and reactions to
 * pushed custom notifications. init only builds this when the stored "is_login" flag is true;
 * otherwise it opens LoginActivity and finishes. Main-thread EventBus events drive kid-mode
 * checks, the unread badge, activity reports and notification handling, which may start a call
 * screen, post a system notification or slide in a banner. A user-info observer logs out and
 * returns to login when a user with id 0 arrives. onDestroy unregisters from the bus, disposes
 * that subscription and dismisses open dialogs.
 */
package com.galtafen.tici.view.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.BasePermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.device.DeviceManager;
import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.controller.eventBus.ActiveUpdateEvent;
import com.galtafen.tici.controller.eventBus.KidEvent;
import com.galtafen.tici.controller.eventBus.NotificationEvent;
import com.galtafen.tici.controller.eventBus.UnReadCountEvent;
import com.galtafen.tici.controller.main.manager.GlobalManager;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.common.util.storage.SysSPUtils;
import com.galtafen.tici.model.main.AttentionDialogBean;
import com.galtafen.tici.model.main.CallBean;
import com.galtafen.tici.model.main.DialogAdBean;
import com.galtafen.tici.model.main.GlobalConfigBean;
import com.galtafen.tici.model.main.IsKidModelBean;
import com.galtafen.tici.model.main.SystemVersionBean;
import com.galtafen.tici.model.main.VideoRequestBean;
import com.galtafen.tici.model.settings.JifenSignInfoBean;
import com.galtafen.tici.model.settings.MissionListBean;
import com.galtafen.tici.model.user.bean.BaseUserInfo;
import com.galtafen.tici.utils.CitySPUtils;
import com.galtafen.tici.utils.LongSpUtils;
import com.galtafen.tici.utils.NoClearSPUtils;
import com.galtafen.tici.utils.NotificationsUpUtils;
import com.galtafen.tici.utils.NotificationsUtils;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.utils.TimeZoneUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseApplication;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.view.AttentionDialog;
import com.galtafen.tici.view.base.utils.view.KidDialog;
import com.galtafen.tici.view.base.utils.view.KidOpenDialog;
import com.galtafen.tici.view.base.utils.view.SignInDialog;
import com.galtafen.tici.view.dynamics.fragment.DynamicViewPagerFragment;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.main.dialog.UpdateDialog;
import com.galtafen.tici.view.main.receiver.NotificationClickReceiver;
import com.galtafen.tici.view.main.utils.JumpUtils;
import com.galtafen.tici.view.news.fragment.MainMessageFragment;
import com.galtafen.tici.view.news.im.DemoCache;
import com.galtafen.tici.view.news.messaging.ChatManager;
import com.galtafen.tici.view.rank.MainRankFragment;
import com.galtafen.tici.view.settings.SettingFragment;
import com.galtafen.uikit.bottomtab.BottomTab;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xinlingwu.share.ShareManager;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    //下载apk所用路径
    public final static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baihe/cache/";
    /**
     * Bundle keys under which onSaveInstanceState stores each attached tab fragment and under
     * which addFragments looks them up again; both methods must use the same five distinct keys.
     */
    private static String recommend_fragment = "recommend_fragment";
    private static String dynamic_fragment = "dynamic_fragment";
    private static String rank_fragment = "rank_fragment";
    private static String news_fragment = "news_fragment";
    private static String setting_fragment = "setting_fragment";
    /**
     * Becomes true on the first reselect of tab 0. Trace: first reselect finds it false, so
     * nothing refreshes and it is set; every later reselect calls clickRefresh on the recommend
     * fragment.
     */
    private boolean isOne = false;
    /**
     * One week in milliseconds: 60*60*24*7*1000 = 604,800,000, which still fits in an int. It is
     * the minimum gap between notification-permission prompts and between kid-mode reminders.
     */
    int weekTime = 60 * 60 * 24 * 7 * 1000;

    /**
     * Reset to false in handleLoginInfo and set once the logout branch of the user-info observer
     * runs, so a second id-0 emission does not clear data and open LoginActivity again.
     */
    private boolean isLoginViewShowed;

    /**
     * Subscription received in the user-info observer's onSubscribe; onDestroy disposes it so the
     * observer stops reaching this activity.
     */
    private Disposable mDisposable;

    private BottomTab mBottomTab;
    /**
     * Tab fragments, restored or created in addFragments and added to mBottomTab in order 0
     * recommend, 1 dynamic, 2 rank, 3 message, 4 setting; setReuseClick and clickRank rely on
     * these indexes.
     */
    MainRecommendFragment mMainRecommendFragment;
    private DynamicViewPagerFragment mDynamicViewPagerFragment;
    private MainRankFragment mMainRankFragment;
    private MainMessageFragment mMainMessageFragment;
    SettingFragment mSettingFragment;
    /**
     * Views of the sliding banner filled by warmAnimator; mLlRecharge is used for event id 12 and
     * mRlSend for id 13, inside the shared mToastLayout.
     */
    private RelativeLayout mToastLayout, mRlSend;
    private LinearLayout mLlRecharge;
    private SimpleDraweeView mSvRechargeAvatar, mSvSendAvatar, mSvReceiveAvatar, mSvGift;
    private TextView mTvRechargeName, mTvRechargeTotal, mTvSendName, mTvReceiveName, mTvGiftTotal;
    /**
     * Replaced with a new dialog each time the mission query reports an unsigned status; the sign
     * listener reads this field to dismiss it.
     */
    private SignInDialog signInDialog;
    /**
     * 下载地址
     */
    private String mDownloadUrl;
    /**
     * 更新提示对话框
     */
    private UpdateDialog mUpdateDialog;
    /**
     * Notification-permission prompt; both button listeners dismiss it through this field, which
     * is assigned before show, so a click always finds it set.
     */
    private AlertDialog mAlertDialog;
    /**
     * Built in init only on the logged-in path, after the start-up requests have been issued;
     * getKidModel checks both for null before use.
     */
    private KidDialog mKidDialog;
    private KidOpenDialog mKidOpenDialog;
    private AttentionDialog mAttentionDialog;
    /**
     * Page of follow suggestions, starting at 1; it only grows as the user asks for another batch.
     */
    private int mPage = 1;

    /**
     * Notification id of the incoming-call alert; notifying again with it replaces an earlier call
     * alert instead of adding one.
     */
    public static final int mCallID = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before init so events posted while the start-up requests run are delivered;
        // unregistered first thing in onDestroy.
        EventBus.getDefault().register(this);
        // init may finish the activity straight away when no login is stored.
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only fragments that are attached can go into the bundle, because putFragment throws
        // IllegalStateException for a detached one. Saving them lets addFragments reuse the
        // instances the fragment manager restores instead of adding overlapping duplicates.
        if (mMainRecommendFragment != null && mMainRecommendFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, recommend_fragment, mMainRecommendFragment);
        }
        if (mDynamicViewPagerFragment != null && mDynamicViewPagerFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, dynamic_fragment, mDynamicViewPagerFragment);
        }
        if (mMainRankFragment != null && mMainRankFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, rank_fragment, mMainRankFragment);
        }
        if (mMainMessageFragment != null && mMainMessageFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, news_fragment, mMainMessageFragment);
        }
        if (mSettingFragment != null && mSettingFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, setting_fragment, mSettingFragment);
        }
        super.onSaveInstanceState(outState);
    }

    private void init(Bundle savedInstanceState) {
        // Views are bound first because addFragments and the tab listener both use mBottomTab.
        initView();

        if (SPUtils.getBoolean(this, "is_login", false)) {
            // The stored "zb_token" is handed to DeviceManager before any of the network calls
            // below are started.
            DeviceManager.getInstance().setToken(SPUtils.getString(this, "zb_token"));
            handleLoginInfo();
            // addFragments must run before the tab listener can refresh fragments; setUpdate must
            // run before checkUpdate, whose reply uses mUpdateDialog. The requests that follow run
            // independently and their replies may arrive in any order.
            addFragments(savedInstanceState);
            setUpdate();
            checkUpdate();
            setAttention();
            queryCities();
            getGlobalConfig();
            activeUpdate();
            // adDialog also starts the kid-mode check, but only when no active ad is returned.
            adDialog();
            getSign();
            // Seeds the badge from the message service's stored unread total; later changes arrive
            // as UnReadCountEvent. A count of zero leaves the badge as it is.
            int mCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            if (mCount != 0) {
                setNewsCount(mCount);
            }
            ChatManager.getInstance().observeOnlineStatus(new ChatManager.OnlineClientStatusListener() {
                @Override
                public void onKickOff() {
                    // Sends an empty BaseUserInfo to the user-info observers, including the one
                    // registered in handleLoginInfo, whose logout branch runs for a user id of 0.
                    UserManager.getInstance().notifyUserInfoChanged(new BaseUserInfo());
                }

                @Override
                public void onStatusChanged(int type) {
                }
            });
            mKidDialog = new KidDialog(this);
            mKidOpenDialog = new KidOpenDialog(this);
        } else {
            // No stored login: open the login screen and finish so Back cannot return to an empty
            // home screen.
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        }
    }

    /**
     * 检查权限
     */
    private void successPer() {
        // Asks for storage, coarse location, camera, audio recording and audio settings together;
        // denial of any of them finishes the activity, and a grant does nothing further.
        PermissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS}, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionDenied(String... deniedPermissions) {
                finish();
            }

            @Override
            public void onPermissionGranted() {
            }
        });
    }

    private void notificationRun() {
        // API 26 and up use the V26 check, older releases the other one. Either way, when
        // notifications are off the prompt is shown and the current time is stored under "time",
        // which handleLoginInfo compares with weekTime so the prompt returns at most once a week.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!NotificationsUpUtils.isEnableV26(this)) {
                notificationDialog();
                LongSpUtils.saveLong(this, "time", System.currentTimeMillis());
            }
        } else {
            if (!NotificationsUtils.isNotificationEnabled(this)) {
                notificationDialog();
                LongSpUtils.saveLong(this, "time", System.currentTimeMillis());
            }
        }
    }

    /**
     * 提示弹框
     */
    private void notificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("检测到您没有打开通知权限，可能不能接听视频和回复消息，请打开");
        // Not cancelable, so the user has to choose one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                // Opens this app's page in system settings, where notification permission can be
                // switched on; FLAG_ACTIVITY_NEW_TASK lets the settings screen run in its own
                // task.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and up use the standard application-details action with a package: URI;
                // the other branch names the settings app's details screen by class and passes the
                // package as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
        // Button colors can only be set after show(), because getButton returns null until the
        // dialog has been created.
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Only valid on API 26 and up, so callers guard it by SDK level. Registering an id that
     * already exists keeps the importance chosen the first time.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channel_id, String channel_name, int importance) {
        NotificationChannel channel = new NotificationChannel(channel_id, channel_name, importance);
        channel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    private void getCallInfoFromRoom(int roomId) {
        // Fetches call details for a room and opens AgoraWithFUVideoActivity as the callee,
        // passing socket URL, room id, caller avatar and nickname, price and the porn-check bean
        // as extras.
        MainManager.getCallInfoFromRoom(this, roomId, new HttpUiCallBack<CallBean>() {
            @Override
            public void onSuccess(BaseActivity activity, CallBean callBean) {
                Intent intent = new Intent(MainActivity.this, AgoraWithFUVideoActivity.class);
                intent.putExtra("socket_url", callBean.getSocket_url());
                intent.putExtra("isCaller", false);
                intent.putExtra("roomId", Integer.valueOf(callBean.getRoom_id()));
                intent.putExtra("avatar", callBean.getFrom_avatar());
                intent.putExtra("nickName", callBean.getFrom_nickname());
                intent.putExtra("price", callBean.getSkill().getPrice());
                intent.putExtra("porn_check_bean_v2", callBean.getPorn_checkV2());
                // From API 29 an app in the background cannot start an activity directly, so the
                // call is raised as a high-priority full-screen notification whose intent opens
                // the call screen; in the foreground, or below API 29, the screen starts at once.
                if (!isAppOnForeground(activity) && Build.VERSION.SDK_INT >= 29) {
                    String CHANNEL_ID = "CHANNEL_ID12";
                    PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    final NotificationManager notificationManager = ((NotificationManager)
                            MainActivity.this.getSystemService(Context.NOTIFICATION_SERVICE));
                    Notification incomingCallNotification = new NotificationCompat.Builder(activity, CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(callBean.getFrom_nickname())
                            .setContentText("邀请您通话")
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setCategory(Notification.CATEGORY_CALL)
                            .setFullScreenIntent(fullScreenPendingIntent, true)
                            .setAutoCancel(true)
                            .build();
                    String channelName = "来电提醒";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // The channel is registered each time before notify; its sound, lights and
                    // vibration only take effect the first time this id is created, because later
                    // registrations keep the existing channel settings.
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
                    mChannel.setDescription("1111111111");
                    // The ringtone is a raw resource addressed by an android.resource URI built
                    // from the package name and resource id.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.wechat_call_ring);
                    AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
                    mChannel.setSound(uri, audioAttributes);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(mChannel);
                    // Uses mCallID, so a newer incoming call replaces the previous call alert.
                    notificationManager.notify(mCallID, incomingCallNotification);
                } else {
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(MainActivity.this, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                // Network or parsing exceptions show a generic retry toast, while onFailure above
                // shows the server's own message.
                MaleToast.showMessage(MainActivity.this, "请重试");
            }
        });
    }

    @SuppressLint("WrongConstant")
    public static void startApp(Context context) {
        try {
            ActivityManager management = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (management == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 and up: the first app task whose base intent belongs to this package is
                // moved to the front and the method returns.
                List<ActivityManager.AppTask> tasks = management.getAppTasks();
                if (tasks == null) {
                    return;
                }

                if (tasks.isEmpty()) {
                    return;
                }

                for (int i = 0; i < tasks.size(); i++) {
                    ActivityManager.AppTask task = tasks.get(i);

                    // A base intent may have no explicit component, so the component is
                    // null-checked before its package is compared.
                    ComponentName component = task.getTaskInfo().baseIntent.getComponent();

                    if (component != null && TextUtils.equals(component.getPackageName(), context.getPackageName())) {
                        task.moveToFront();

                        return;
                    }
                }
            } else {
                // Older releases: up to 100 running tasks are scanned. For each task whose bottom
                // activity is in this package, an intent is sent to its top activity when that is
                // ours too, otherwise to the bottom activity; this loop does not stop at the first
                // match.
                List<ActivityManager.RunningTaskInfo> tasks = management.getRunningTasks(100);
                if (tasks == null) {
                    return;
                }

                if (tasks.isEmpty()) {
                    return;
                }


                for (int i = 0; i < tasks.size(); i++) {
                    ActivityManager.RunningTaskInfo task = tasks.get(i);

                    ComponentName bottomActivity = task.baseActivity;//任务栈底部的activity
                    ComponentName topActivity = task.topActivity;//显示在最顶级的activity

                    if (bottomActivity.getPackageName().equals(context.getPackageName())) {
                        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!topActivity.getPackageName().equals(context.getPackageName())) {
                            intent.setComponent(bottomActivity);
                        } else {
                            intent.setComponent(topActivity);
                        }

                        try {
                            // The intent is wrapped in a PendingIntent and sent at once;
                            // CanceledException is only logged.
                            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void jumpToVideo(CallBean mCallBean) {
        // Same extras as the call screen opened by getCallInfoFromRoom, but opens
        // AgoraWithFUVideo2Activity directly and shows the caller's remark name when one is set,
        // falling back to the nickname.
        Intent intent = new Intent(this, AgoraWithFUVideo2Activity.class);
        intent.putExtra("socket_url", mCallBean.getSocket_url());
        intent.putExtra("isCaller", false);
        intent.putExtra("roomId", Integer.valueOf(mCallBean.getRoom_id()));
        intent.putExtra("avatar", mCallBean.getFrom_avatar());
        if (TextUtils.isEmpty(mCallBean.getFrom_remark_name()))
            intent.putExtra("nickName", mCallBean.getFrom_nickname());
        else
            intent.putExtra("nickName", mCallBean.getFrom_remark_name());
        intent.putExtra("price", mCallBean.getSkill().getPrice());
        intent.putExtra("porn_check_bean_v2", mCallBean.getPorn_checkV2());
        startActivity(intent);
    }

    /**
     * 程序是否在前台运行
     */
    public static boolean isAppOnForeground(Context ctx) {
        // Looks for a running process whose name equals the package name with
        // IMPORTANCE_FOREGROUND; a null process list counts as background, and processes with any
        // other name are ignored.
        ActivityManager am = (ActivityManager) ctx.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = ctx.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void adDialog() {
        MainManager.adDialog(this, new HttpUiCallBack<DialogAdBean>() {
            @Override
            public void onSuccess(BaseActivity activity, DialogAdBean result) {
                // Status 1 shows the ad. Any other status skips it and runs the kid-mode check
                // with type 0, so that check is only reached when no ad is active; failures and
                // exceptions run neither.
                if (result.getAdvert().getStatus() == 1) {
                    View view = View.inflate(activity, R.layout.dialog_ad, null);
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(view).create();
                    // Transparent window background so only the ad layout itself is drawn.
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    ImageView image = view.findViewById(R.id.dialog_ad_imageView);
                    ImageView dialog_ad_clear = view.findViewById(R.id.dialog_ad_clear);
                    Point point = new Point();
                    activity.getWindowManager().getDefaultDisplay().getSize(point);
                    // Square image four fifths of the screen width; for a 1080 px wide display,
                    // 1080*4/5 = 864, so 864×864 px.
                    image.getLayoutParams().width = point.x * 4 / 5;
                    image.getLayoutParams().height = point.x * 4 / 5;

                    // Image URL is ConstUrl.HOST followed by the path given in the response.
                    Glide.with(activity).load(ConstUrl.HOST + result.getAdvert().getImage()).into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(final @NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            image.setImageDrawable(resource);
                            // The close button is made visible and the click-through attached only
                            // once the image has loaded; a tap then opens the link by its type and
                            // URL through JumpUtils.
                            dialog_ad_clear.setVisibility(View.VISIBLE);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JumpUtils.jump(result.getAdvert().getLink_type(), result.getAdvert().getLink_url(), activity);
                                }
                            });
                        }
                    });

                    dialog_ad_clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                } else {
                    getKidModel(0);
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {

            }
        });
    }

    private void initView() {
        mBottomTab = findViewById(R.id.main_bottom_tab);
        mToastLayout = findViewById(R.id.toast_layout);
        mLlRecharge = findViewById(R.id.ll_recharge);
        mSvRechargeAvatar = findViewById(R.id.sv_recharge_avatar);
        mTvRechargeName = findViewById(R.id.tv_recharge_name);
        mTvRechargeTotal = findViewById(R.id.tv_recharge_total);
        mRlSend = findViewById(R.id.rl_send);
        mSvSendAvatar = findViewById(R.id.sv_send_avatar);
        mTvSendName = findViewById(R.id.tv_send_name);
        mTvReceiveName = findViewById(R.id.tv_receive_name);
        mSvReceiveAvatar = findViewById(R.id.sv_receive_avatar);
        mSvGift = findViewById(R.id.sv_gift);
        mTvGiftTotal = findViewById(R.id.tv_gift_total);
        // The tab listener is attached here, before addFragments adds any tab.
        setReuseClick();
    }

    /**
     * 活跃用户登记
     */
    private void activeUpdate() {
        // Reports the user as active at start-up and again on each ActiveUpdateEvent; the reply
        // and any error are ignored.
        MainManager.activeUpdate(this, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {

            }
        });
    }

    /**
     * 获取全局配置
     */
    private void getGlobalConfig() {
        MainManager.getGlobalConfig(this, new HttpUiCallBack<GlobalConfigBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GlobalConfigBean result) {
                // Keeps the config in UserManager and persists the two ids and the withdraw switch
                // in SysSPUtils, which the logout branch in handleLoginInfo clears again.
                UserManager.setGlobalConfigInfo(result);
                SysSPUtils.saveString(MainActivity.this, "sys_id", result.getConfig().getSysId());
                SysSPUtils.saveString(MainActivity.this, "serv_id", result.getConfig().getServId());
                SysSPUtils.saveString(MainActivity.this, "withdraw", result.getSwitchs().getWithdraw());
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {

            }
        });

    }

    /**
     * 城市数据
     */
    private void queryCities() {
        GlobalManager.queryCity(this, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // The untyped reply is cast to Gson's LinkedTreeMap, the map form Gson gives a
                // JSON object, so the server must return an object here. The city map lives in
                // GlobalManager; onDestroy clears CitySPUtils.
                GlobalManager.setCityMap((LinkedTreeMap) result);
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {

            }
        });
    }

    private void getSignjifen() {
        // Sends the sign-in itself; a status of 1 toasts success, a failure shows the server
        // message and an exception a fixed failure toast.
        MainManager.getSign(this, new HttpUiCallBack<JifenSignInfoBean>() {
            @Override
            public void onSuccess(BaseActivity activity, JifenSignInfoBean result) {
                if (result.getStatus() == 1) {
                    MaleToast.showMessage(activity, "签到成功");
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(activity, "签到失败");
            }
        });
    }

    private void getSign() {
        SettingManager.missions(this, new HttpUiCallBack<MissionListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MissionListBean missionListBean) {
                // Only a present sign info with status 0 opens the sign-in dialog, showing the
                // points from getNum; any other status shows nothing.
                if (missionListBean.getJifen_sign_info() != null)
                    if (missionListBean.getJifen_sign_info().getStatus() == 0) {
                        signInDialog = new SignInDialog(MainActivity.this);
                        signInDialog.show();
                        signInDialog.setIntegral(missionListBean.getJifen_sign_info().getNum());
                        signInDialog.setOnClickSignListener(new SignInDialog.OnClickSignListener() {
                            @Override
                            public void onClickSignListener() {
                                // The dialog is closed before the sign request is sent, so a
                                // failed request leaves no dialog to retry from.
                                if (signInDialog != null) signInDialog.dismiss();
                                getSignjifen();
                            }
                        });
                    }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {

            }
        });
    }

    /**
     * 新手引导关注
     */
    private void setAttention() {
        Intent mIntent = getIntent();
        // Only an "isRegister" extra of 1 on the launch intent opens the follow suggestions; a
        // missing extra reads as 0.
        int isRegister = mIntent.getIntExtra("isRegister", 0);
        if (isRegister == 1) {
            showAttentionDialog();
        }
    }

    /**
     * 底部导航点击处理
     */
    private void setReuseClick() {
        mBottomTab.setOnTabClickListener(new BottomTab.TabClickListener() {
            @Override
            public void onClick(int lastPosition, int currentPosition) {
                //重复点击当前标签时刷新数据
                if (lastPosition == currentPosition) {
                    // Reselecting the current tab: tab 0 refreshes from its second reselect on,
                    // tab 1 on every reselect, other tabs do nothing. Switching away from tab 0
                    // reruns checkUpdate, which itself is limited to once a day unless an update
                    // is forced.
                    switch (lastPosition) {
                        case 0:
                            if (isOne)
                                if (mMainRecommendFragment != null)
                                    mMainRecommendFragment.clickRefresh();
                            isOne = true;
                            break;
                        case 1:
                            if (mDynamicViewPagerFragment != null)
                                mDynamicViewPagerFragment.clickRefresh();
                            break;
                    }
                } else {
                    if (lastPosition == 0) {
                        checkUpdate();
                    }
                }
            }
        });
    }

    /**
     * 更新弹窗的初始化
     */
    private void setUpdate() {
        // Built once per launch; confirming downloads the file named by mDownloadUrl to
        // DOWNLOAD_PATH/temp.apk and installs it on success, while a failure just closes the
        // dialog.
        mUpdateDialog = new UpdateDialog(this, R.style.SelectiveDialog);
        mUpdateDialog.setConfirmListener(new UpdateDialog.DownloadConfirmListener() {
            @Override
            public void onConfirm() {
                // 清空数据
                File file = new File(DOWNLOAD_PATH);
                // A plain file at the directory path is deleted so mkdirs can create the
                // directory.
                if (file.isFile()) {
                    file.delete();
                }
                //如果没有sdcard目录，首先要创建
                if (!file.exists()) {
                    file.mkdirs();
                }
                // mDownloadUrl is set by checkUpdate before the dialog is shown, so it is filled
                // by the time confirm can be pressed.
                MainManager.downloadNewApp(MainActivity.this, mDownloadUrl,
                        DOWNLOAD_PATH + "temp.apk", new HttpCallback<String>() {
                            @Override
                            public void onFailure(int errorNo, String strMsg, Throwable t) {
                                if (mUpdateDialog != null && mUpdateDialog.isShowing())
                                    mUpdateDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(int bytesWritten, String filePath) {
                                if (mUpdateDialog != null && mUpdateDialog.isShowing())
                                    mUpdateDialog.dismiss();
                                // Installs the same fixed path that was passed to the download.
                                install(DOWNLOAD_PATH + "temp.apk");
                            }

                            @Override
                            public void onProgress(long currentBytes, long totalBytes, boolean isNetProgress) {
                                // Multiplying by 1d first avoids long division. Example: 5,242,880
                                // of 20,971,520 bytes gives 0.25*100 = 25. A totalBytes of 0 gives
                                // NaN or Infinity, which the int cast turns into 0 or
                                // Integer.MAX_VALUE.
                                mUpdateDialog.setProgress((int) (currentBytes * 1d / totalBytes * 100));
                            }
                        });
            }
        });
    }

    private void showAttentionDialog() {
        MainManager.attentionDialogList(this, mPage, new HttpUiCallBack<AttentionDialogBean>() {
            @Override
            public void onSuccess(BaseActivity activity, AttentionDialogBean data) {
                // A missing or empty first page shows nothing.
                if (data == null || data.getList() == null || data.getList().size() == 0) {

                } else {
                    mAttentionDialog = new AttentionDialog(MainActivity.this);
                    mAttentionDialog.setData(data.getList());
                    mAttentionDialog.setOnClickAttention(new AttentionDialog.OnClickAttention() {
                        @Override
                        public void onClickChange() {
                            // The page advances before the request, so each click asks for the
                            // next page whatever the previous reply was.
                            mPage++;
                            MainManager.attentionDialogList(MainActivity.this, mPage, new HttpUiCallBack<AttentionDialogBean>() {
                                @Override
                                public void onSuccess(BaseActivity activity, AttentionDialogBean data) {
                                    if (data == null || data.getList() == null) {

                                    } else {
                                        // An empty page toasts that there is no more and keeps the
                                        // list already shown; a null reply changes nothing.
                                        if (data.getList().size() == 0) {
                                            MaleToast.showMessage(MainActivity.this, "没有更多了");
                                        } else {
                                            mAttentionDialog.setData(data.getList());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(BaseActivity activity, String message) {

                                }

                                @Override
                                public void onException(BaseActivity activity, Throwable t) {

                                }
                            });
                        }

                        @Override
                        public void onClickOneKeyAttention(String userIds) {
                            // The dialog supplies the chosen ids as one string; an empty one only
                            // toasts a request to follow at least one person. The dialog closes
                            // only after the batch follow succeeds.
                            if (!TextUtils.isEmpty(userIds)) {
                                MainManager.batchFollow(MainActivity.this, userIds, new HttpUiCallBack<Object>() {
                                    @Override
                                    public void onSuccess(BaseActivity activity, Object result) {
                                        mAttentionDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(BaseActivity activity, String message) {
                                        MaleToast.showMessage(activity, message);
                                    }

                                    @Override
                                    public void onException(BaseActivity activity, Throwable t) {
                                        MaleToast.showMessage(activity, "请重试");
                                    }
                                });
                            } else {
                                MaleToast.showMessage(MainActivity.this, "至少关注一人");
                            }
                        }
                    });
                    mAttentionDialog.show();
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {

            }
        });
    }


    private void install(String filePath) {
        File file = new File(filePath);
        // The file is installed only when isOwnPackageArchive accepts it; otherwise it is deleted
        // and nothing more happens.
        if (!isOwnPackageArchive(filePath)) {
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "com.galtafen.tici.fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * 安装包的包名与签名须与当前应用一致
     */
    private boolean isOwnPackageArchive(String filePath) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, which
        // counts as a rejection, as does any package name other than this app's.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            if (archiveSignatures == null || archiveSignatures.length == 0
                    || installedSignatures == null || installedSignatures.length == 0) {
                return false;
            }
            // Signatures are compared as sets, so order and duplicates do not matter but the two
            // sets must be equal: archive {A} against installed {A, B} is rejected, {B, A} against
            // {A, B} is accepted. Null or empty arrays on either side are rejected.
            return new HashSet<>(Arrays.asList(archiveSignatures))
                    .equals(new HashSet<>(Arrays.asList(installedSignatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 防止重复添加fragment, 解决fragment重叠问题
     */
    private void addFragments(Bundle savedInstanceState) {
        // After a restore the fragment manager has already re-added the saved fragments; taking
        // those instances back through the saved keys avoids adding a second, overlapping copy.
        // Any fragment that was not saved is created fresh.
        if (savedInstanceState != null) {
            mMainRecommendFragment = (MainRecommendFragment) getSupportFragmentManager().getFragment(savedInstanceState, recommend_fragment);
            mDynamicViewPagerFragment = (DynamicViewPagerFragment) getSupportFragmentManager().getFragment(savedInstanceState, dynamic_fragment);
            mMainRankFragment = (MainRankFragment) getSupportFragmentManager().getFragment(savedInstanceState, rank_fragment);
            mMainMessageFragment = (MainMessageFragment) getSupportFragmentManager().getFragment(savedInstanceState, news_fragment);
            mSettingFragment = (SettingFragment) getSupportFragmentManager().getFragment(savedInstanceState, setting_fragment);
            if (mMainRecommendFragment == null) {
                mMainRecommendFragment = new MainRecommendFragment();
            }
            if (mDynamicViewPagerFragment == null) {
                mDynamicViewPagerFragment = new DynamicViewPagerFragment();
            }
            if (mMainRankFragment == null) {
                mMainRankFragment = new MainRankFragment();
            }
            if (mMainMessageFragment == null) {
                mMainMessageFragment = new MainMessageFragment();
            }
            if (mSettingFragment == null) {
                mSettingFragment = new SettingFragment();
            }
        } else {
            mMainRecommendFragment = new MainRecommendFragment();
            mDynamicViewPagerFragment = new DynamicViewPagerFragment();
            mMainRankFragment = new MainRankFragment();
            mMainMessageFragment = new MainMessageFragment();
            mSettingFragment = new SettingFragment();
        }
        // Tab indexes follow this add order; change(0) then selects the recommend tab.
        mBottomTab.addTab(mMainRecommendFragment);
        mBottomTab.addTab(mDynamicViewPagerFragment);
        mBottomTab.addTab(mMainRankFragment);
        mBottomTab.addTab(mMainMessageFragment);
        mBottomTab.addTab(mSettingFragment);
        mBottomTab.change(0);
    }

    /**
     * 更变消息数量
     */
    public void setNewsCount(int unReadCount) {
        // Called from init with the stored total and from UnReadCountEvent with updated counts.
        mBottomTab.setNewCount(unReadCount);
    }

    /**
     * 点击排行跳转到对应的排行显示
     */
    public void clickRank(int type) {
        // Switches to tab 2 and then picks the rank type; it does nothing before addFragments has
        // run.
        if (mBottomTab != null && mMainRankFragment != null) {
            mBottomTab.change(2);
            mMainRankFragment.selectRank(type);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first Back press sends the user to the home screen instead of finishing, so this
        // activity stays in its task. Repeat events from a held key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the recommend, dynamic and setting fragments, whichever
        // started the request. The mask keeps the lower 16 bits, dropping the fragment index the
        // support library packs into the upper bits: 0x00020005 & 0xffff = 5. super is not called,
        // so these direct calls are the only delivery.
        if (mMainRecommendFragment != null)
            mMainRecommendFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        if (mDynamicViewPagerFragment != null)
            mDynamicViewPagerFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        if (mSettingFragment != null)
            mSettingFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
    }

    /**
     * type：0，启动时判断  1：关闭已开启模式的弹窗
     */
    private void getKidModel(final int type) {
        // An open kid mode shows the non-cancelable open dialog for either type. Otherwise type 0
        // shows the reminder at most once per weekTime and type 1 closes the open dialog.
        MainManager.getIsKidModel(this, new HttpUiCallBack<IsKidModelBean>() {
            @Override
            public void onSuccess(BaseActivity activity, IsKidModelBean result) {
                if (result.getIs_open() == 1) {//已开启时显示开启模式弹窗
                    if (mKidOpenDialog != null) {
                        mKidOpenDialog.setCancelable(false);
                        mKidOpenDialog.show();
                    }
                } else {
                    if (type == 0) {
                        // A null stored value counts as never shown. Example: last shown two days
                        // ago, 172,800,000 ≤ 604,800,000 ms, so nothing is shown; eight days ago
                        // it is shown and the new time is stored.
                        Long lastDay = SPUtils.getLong(MainActivity.this, "KidModel");
                        Long currentTimeMillis = System.currentTimeMillis();

                        if ((lastDay == null || (currentTimeMillis - lastDay > weekTime)) && mKidDialog != null) {
                            mKidDialog.show();
                            SPUtils.saveLong(MainActivity.this, "KidModel", currentTimeMillis);
                        }
                    } else if (type == 1) {
                        if (mKidOpenDialog != null) mKidOpenDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
            }
        });
    }

    private void handleLoginInfo() {
        // Re-prompts for notification permission once at least weekTime has passed since the time
        // stored by notificationRun.
        if (System.currentTimeMillis() - LongSpUtils.getLong(this, "time") >= weekTime) {
            notificationRun();
        }
        // Other logged-in clients of the same account are kicked off before this screen starts
        // listening for user changes.
        ChatManager.getInstance().kickOtherClient();
        isLoginViewShowed = false;
        //监听用户信息
        UserManager.getInstance().registerUserInfoObserver(new Observer<BaseUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // 保存订阅，销毁时取消
                mDisposable = d;
            }

            @Override
            public void onNext(BaseUserInfo baseUserInfo) {
                // A user id of 0 means logged out: clear caches, log out of the chat SDK, wipe
                // SPUtils and SysSPUtils, drop the chat credentials, remove the share
                // authorization, then open login and finish. NoClearSPUtils is not cleared here,
                // so the notice switches read from it survive a logout.
                if (baseUserInfo != null && baseUserInfo.getUser_id() == 0 && !isLoginViewShowed) {
                    DemoCache.clear();
                    NimUIKit.logout();
                    SPUtils.clear(MainActivity.this);
                    SysSPUtils.clear(MainActivity.this);
                    NIMClient.getService(AuthService.class).logout();
                    SPUtils.saveString(MainActivity.this, "im_account", null);
                    SPUtils.saveString(MainActivity.this, "im_token", null);

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    isLoginViewShowed = true;
                    // The share authorization is removed without waiting; the login screen opens
                    // right after the call regardless of its outcome.
                    ShareManager.getInstance().delete(MainActivity.this, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {

                        }

                    });
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // 读取上次显示应用升级提示的时间戳
        Long hintUpdateDate = SPUtils.getLong(this, "UpdateHintDate");
        // Contacts the server only when "UpdateHintDate" is 0 or older than 86,400,000 ms (one
        // day). Example: a hint shown 10 hours ago skips the check; 25 hours ago runs it.
        final Long currentTimeMillis = System.currentTimeMillis();
        // 为0说明还未提示过更新或处于强制更新状态，或者隔一天后再次提示
        if ((0L == hintUpdateDate || (currentTimeMillis - hintUpdateDate > 1000
                * 60 * 60 * 24))) {
            MainManager.checkUpdate(this, new HttpUiCallBack<SystemVersionBean>() {
                @Override
                public void onSuccess(BaseActivity activity, final SystemVersionBean result) {
                    // The dialog is only set up once storage permission is granted, as the
                    // download writes to external storage. Denial finishes the activity only for a
                    // forced update that is newer than this build.
                    PermissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new BasePermissionResultCallBack() {
                        @Override
                        public void onPermissionGranted() {
                            mUpdateDialog.setCancelable(false);
                            // The download URL and text are stored whether or not the server
                            // version is newer; the dialog is shown only when its version code is
                            // higher than the installed one.
                            mDownloadUrl = result.getDownloadurl();
                            mUpdateDialog.setInfo(result.getUpgradetext(), result.getVersion());
                            if (result.getVersioncode() > getVersionCode()) {
                                mUpdateDialog.show();
                                // Forced update: the close control is hidden and 0 is stored, so
                                // every later checkUpdate call asks again. Optional update: the
                                // current time is stored, so the next prompt waits a day.
                                if (result.getEnforce() == 1) {
                                    // 现在是强制更新状态
                                    mUpdateDialog.setFinishHide();
                                    SPUtils.saveLong(MainActivity.this,
                                            "UpdateHintDate", 0L);
                                } else {
                                    // 当前提示更新状态
                                    SPUtils.saveLong(MainActivity.this, "UpdateHintDate",
                                            currentTimeMillis);
                                }

                            }
                        }

                        @Override
                        public void onPermissionDenied(String... deniedPermissions) {
                            if (result.getEnforce() == 1 && result.getVersioncode() > getVersionCode()) finish();
                        }
                    });
                }

                @Override
                public void onFailure(BaseActivity activity, String message) {

                }

                @Override
                public void onException(BaseActivity activity, Throwable t) {

                }
            });
        }
    }


    /**
     * 获取应用版本号
     */
    public int getVersionCode() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        int versionCode = 0;
        try {
            // Reads the installed versionCode; if the lookup fails the result stays 0, which makes
            // any positive server version look newer.
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, choosing the method by
     * event type.
     */
    public void onEventMainThread(KidEvent event) {
        // Type 0 is the start-up reminder check, type 1 closes the open-mode dialog, as
        // getKidModel describes.
        getKidModel(event.getType());
    }

    public void onEventMainThread(UnReadCountEvent event) {
        setNewsCount(event.getCount());
    }

    public void onEventMainThread(ActiveUpdateEvent event) {
        activeUpdate();
    }

    public void onEventMainThread(NotificationEvent event) {
        VideoRequestBean videoRequestBean = event.getCustomNotification();
        // Ids 11, 10, 12 and 13 are handled; any other id, or a null payload, is ignored.
        if (videoRequestBean == null) return;

        if (11 == videoRequestBean.getId()) {
            String oderTime = videoRequestBean.getData().getCallTime();
            // Call time is in seconds. The call is fetched only when it is at most 180 s old and
            // no video is running: call time 1000 with now 1150 gives 150 ≤ 180, so the room is
            // fetched. A non-numeric call time or room id makes parsing throw.
            if (!TextUtils.isEmpty(oderTime) && (TimeZoneUtils.getTime() / 1000 - Long.parseLong(oderTime)) <= (3 * 60) && !BaseApplication.getInstance().isVideo()) {
                String roomid = videoRequestBean.getData().getRoomid();
                if (!TextUtils.isEmpty(roomid)) {
                    getCallInfoFromRoom(Integer.parseInt(roomid));
                }
            }
        } else if (10 == videoRequestBean.getId()) {
            // The "new_message_notice" switch defaults to on when never set; nothing is posted
            // during a video.
            boolean newMessageNotice = NoClearSPUtils.getBoolean(this, "new_message_notice", true);
            if (newMessageNotice && !BaseApplication.getInstance().isVideo()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is registered only on API 26 and up; below that
                    // NotificationCompat ignores the channel id.
                    createNotificationChannel("custombaihe", getString(R.string.app_name) + "系统通知", NotificationManager.IMPORTANCE_HIGH);
                }
                Intent mIntent = new Intent(this, NotificationClickReceiver.class);
                mIntent.putExtra("linkType", videoRequestBean.getData().getLink_type());
                mIntent.putExtra("linkUrl", videoRequestBean.getData().getLink_url());
                PendingIntent pi =
                        PendingIntent.getBroadcast(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification mBuilder = new NotificationCompat.Builder(this, "custombaihe")
                        .setContentTitle(videoRequestBean.getData().getTitle())
                        .setContentText(videoRequestBean.getData().getContent())
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setContentIntent(pi)
                        .build();
                // Notification id 1 replaces the previous message notification; it is also the
                // value of mCallID, so it and the call alert replace each other.
                mNM.notify(1, mBuilder);
            }
        } else if (12 == videoRequestBean.getId() || 13 == videoRequestBean.getId()) {
            boolean changeMessageNotice = NoClearSPUtils.getBoolean(this, "flutter_notice", true);
            if (changeMessageNotice) {
                long time = videoRequestBean.getData().getTime();
                // The event time is in seconds and must be at most 1800 s (30 minutes) old; the
                // banner then shows only while the app is in front and no video is running.
                if ((System.currentTimeMillis() / 1000 - time) <= 30 * 60) {
                    if (!BaseApplication.getInstance().isVideo() && BaseApplication.getInstance().isFront()) {
                        warmAnimator(videoRequestBean);
                    }
                }
            }
        }
    }

    private void warmAnimator(final VideoRequestBean videoRequestBean) {
        if (videoRequestBean != null) {
            if (12 == videoRequestBean.getId()) {
                // Both layouts share mToastLayout, so the one not used by this event is hidden.
                mLlRecharge.setVisibility(View.VISIBLE);
                mRlSend.setVisibility(View.GONE);
                // The avatar path from the event is appended to a fixed image host; the send
                // layout below builds its three images the same way.
                mSvRechargeAvatar.setImageURI(
                        "https://oss.example/" + videoRequestBean.getData().getAvatar());
                mTvRechargeName.setText(videoRequestBean.getData().getNickname());
                mTvRechargeTotal.setText("充值了" + videoRequestBean.getData().getAmount() + "云钻");
                mLlRecharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, TransActivity.class);
                        // Tapping opens TransActivity with the user id passed as a string.
                        intent.putExtra("userId", videoRequestBean.getData().getId() + "");
                        startActivity(intent);
                    }
                });
            } else if (13 == videoRequestBean.getId()) {
                mRlSend.setVisibility(View.VISIBLE);
                mLlRecharge.setVisibility(View.GONE);
                mSvSendAvatar.setImageURI(
                        "https://oss.example/" + videoRequestBean.getData().getAvatar());
                mTvSendName.setText(videoRequestBean.getData().getNickname());
                mTvReceiveName.setText(videoRequestBean.getData().getTonickname());
                mSvReceiveAvatar.setImageURI(
                        "https://oss.example/" + videoRequestBean.getData().getToavatar());
                mSvGift.setImageURI(
                        "https://oss.example/" + videoRequestBean.getData().getGiftimg());
                mTvGiftTotal.setText("X " + videoRequestBean.getData().getGifttotal());
                mSvSendAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, TransActivity.class);
                        // Sender avatar opens the sender's id; the receiver avatar and the rest of
                        // the row open the receiver's id.
                        intent.putExtra("userId", videoRequestBean.getData().getId() + "");
                        startActivity(intent);
                    }
                });
                mSvReceiveAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, TransActivity.class);
                        intent.putExtra("userId", videoRequestBean.getData().getToid() + "");
                        startActivity(intent);
                    }
                });
                mRlSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, TransActivity.class);
                        intent.putExtra("userId", videoRequestBean.getData().getToid() + "");
                        startActivity(intent);
                    }
                });
            }

            // A zero-length animation first moves the layout 2000 px right, so it becomes visible
            // off-screen. It then slides in over 2 s, stays on screen from 2 s to 4 s, and slides
            // back out from 4 s to 6 s; it stays VISIBLE but translated afterward.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mToastLayout, "translationX", 0, 2000);
            animator.setDuration(0).start();
            mToastLayout.setVisibility(View.VISIBLE);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mToastLayout, "translationX", 2000, 0);
            animator2.setDuration(2000).start();
            // The Handler is created in a main-thread event method, so the slide-out runs on the
            // main thread; each new event starts its own animations.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mToastLayout, "translationX", 0, 2000);
                    animator.setDuration(2000).start();
                }

            }, 4000);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no more events reach an activity being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Disposing the subscription stops the user-info observer from calling into this activity.
        if (mDisposable != null)
            mDisposable.dispose();
        if (mUpdateDialog != null)
            mUpdateDialog.dismiss();
        if (mAttentionDialog != null)
            mAttentionDialog.dismiss();
        // City data stored in CitySPUtils is cleared each time this activity is destroyed.
        CitySPUtils.clear(this);
    }

}
