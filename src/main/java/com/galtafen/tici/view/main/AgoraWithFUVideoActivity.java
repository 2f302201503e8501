/*
 * Runs one side of a one-to-one video call, from ringing through the live call to hang-up. Call
 * details come from the launching Intent, and a WebSocket opened once permissions are granted
 * carries server messages that switch the screen between states. The same socket carries the
 * user's actions back: agree, refuse, cancel, hang up, chat, gifts and heartbeats. On
 * "startvideo", camera frames pass through a GLSurfaceView renderer and FURenderer into a custom
 * texture source that feeds the RTC engine, while the remote stream is drawn into an
 * AgoraTextureView. Timer threads post to mHandler for heartbeats, socket liveness and the call
 * clock, and the clock also drives periodic screenshots of the remote video that are uploaded.
 */
package com.galtafen.tici.view.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.faceunity.FURenderer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.tici.R;
import com.galtafen.tici.agora.CameraRenderer;
import com.galtafen.tici.agora.EngineConfig;
import com.galtafen.tici.agora.MyRtcEngineEventHandler;
import com.galtafen.tici.agora.RtcEngineEventHandler;
import com.galtafen.tici.agora.WorkerThread;
import com.galtafen.tici.agora.ui.BeautyControlView;
import com.galtafen.tici.agora.ui.entity.BeautyParameterModel;
import com.galtafen.tici.agora.ui.entity.FilterEnum;
import com.galtafen.tici.controller.main.adapter.VideoAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.main.ChatShootBean;
import com.galtafen.tici.model.main.PornCheckBeanV2;
import com.galtafen.tici.model.main.VideoGuardBean;
import com.galtafen.tici.model.main.VideoRequestBean;
import com.galtafen.tici.model.main.VideoRequestDataBean;
import com.galtafen.tici.model.main.websocket.GiftBean;
import com.galtafen.tici.model.main.websocket.HangUpBean;
import com.galtafen.tici.model.main.websocket.NoticeBean;
import com.galtafen.tici.model.main.websocket.RoomIdBean;
import com.galtafen.tici.model.main.websocket.TextBean;
import com.galtafen.tici.model.main.websocket.TimeRemainingBean;
import com.galtafen.tici.model.main.websocket.TipBean;
import com.galtafen.tici.model.main.websocket.WebSocketChatBean;
import com.galtafen.tici.model.main.websocket.WebSocketRequestBean;
import com.galtafen.tici.model.main.websocket.WebSocketResultBean;
import com.galtafen.tici.utils.BeautySPUtils;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.utils.SoftKeyBoardListener;
import com.galtafen.tici.utils.TimeZoneUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseApplication;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.view.GuardDialog;
import com.galtafen.tici.view.news.messaging.ChatManager;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;
import com.galtafen.uikit.UiUtils;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.galtafen.uikit.dialog.DialogGiftBean;
import com.galtafen.uikit.dialog.GiftListBean;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.gl.EglBase;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.TextureSource;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the RTC event handler: initUIAndEvent registers it with the worker thread's event
 * handler, and the callbacks that touch views hop to the main thread with runOnUiThread before
 * changing layouts.
 */
public class AgoraWithFUVideoActivity extends BaseActivity implements View.OnClickListener, RtcEngineEventHandler {

    /**
     * Screen width in pixels, read once in onCreate; the control panels slide left by exactly this
     * distance to move fully off screen and slide back by it.
     */
    private int mWidth;

    private ImageView mIvVideoBeauty;

    /**
     * Drives the once-a-second call clock started by startCallingTimer; a new one replaces any old
     * one, and stopAdvisory cancels and nulls it.
     */
    private Timer mCallingTimer;

    private TimerTask mCallingTimerTask;

    /**
     * Base socket address from the Intent. The parameter "&reconnect=0" is appended on the first
     * connect and "&reconnect=1" on every reconnect, always with an ampersand rather than a
     * question mark.
     */
    private String mSocketUrl;

    /**
     * Room id from the Intent, 0 when absent; it goes into every socket request and, as a string,
     * is the RTC channel name joined in initUIAndEvent.
     */
    private int mRoomId;

    /**
     * Chooses the caller or callee role: it decides whether the guard button and dialog exist,
     * which screenshot endpoint is used, the wording of hang-up toasts and whether the callee
     * loses the video switcher.
     */
    private boolean isCaller;

    private String mAvatar;

    private String mNickName;

    private SimpleDraweeView mBackground;

    private RelativeLayout mVideoStartLayout;

    private SimpleDraweeView mStartPhoto;

    private TextView mStartName;

    private TextView mStartCost;

    private TextView mStartCountDownTimeText;

    private TextView mStartHint;

    private View mCallerCancelButton;

    private Button mCalleeCancelButton;

    private Button mCalleeAnswerButton;

    private AgoraTextureView mRemoteVideoView;

    private FrameLayout mLocalVideoView;

    private LinearLayout mBackAndCost;

    private ImageView mVideoEnd;

    private TextView mVideoDuration;

    private LinearLayout mVideoSocialBoard;

    private ImageView mVideoCameraSwitcher;

    private ImageView mVideoSwitcher;

    private ImageView mVideoMuteSwitcher;

    private ImageView mVideoGift;

    private LoadMoreListView mVideoChatList;

    private ImageView mVideoChat;

    /**
     * Seconds left before the socket counts as dead. Each "heartbeat" reply sets it back to 40 and
     * countTask lowers it by one per second, so about 40 silent seconds trigger a reconnect.
     */
    private int count = 40;

    private Timer heartTimer;

    private TimerTask heartTask;

    private Timer countTimer;

    private TimerTask countTask;

    /**
     * Main-thread target for the timer threads. what 0 sends a heartbeat every 30 s, what 1 ticks
     * the liveness countdown and what 4 shows the formatted call time carried in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                sendHeartbeat();
            } else if (msg.what == 1) {
                count--;
                // The check is for exactly zero, so it fires once per countdown. stopTimer also
                // nulls both timers, which lets the next onOpen and the next heartbeat reply build
                // fresh ones after the reconnect.
                if (count == 0) {
                    stopTimer();
                    // 重连
                    MainManager.reconnectWebSocket(mSocketUrl + "&reconnect=1");
                }
            } else if (msg.what == 4) {
                mVideoDuration.setText(msg.obj + "");
            } else if (msg.what == 5) {
                int videoBps = (int) msg.obj;
            }
        }
    };

    /**
     * Delays each reconnect by 3 s after a socket failure. stopAdvisory clears its queue and nulls
     * it, after which onFailure schedules no more attempts.
     */
    private Handler mReHandler = new Handler();

    private BottomGiftDialog mGiftDialog;

    /**
     * The other party's user id from the Intent; the IM call notice is sent to it, and it is
     * passed as the first argument of guard.
     */
    private int mToUid;

    private String mPrice;

    private ImageView mVideoFinish;

    private View mLlRemainTime;

    private TextView mTvRemainTime;

    private BaseMessageDialog mMessageDialog;

    /**
     * Seconds the server says the call has already run, read from the "startvideo" data;
     * startCallingTimer adds it to local elapsed time so the clock carries on from the server's
     * count.
     */
    private int mRoomDuration;

    private Timer mRemainTimer;

    private TimerTask mRemainTimerTask;

    /**
     * Screenshot-check settings copied out in getIntentValue. When the extra is missing,
     * isOpenDetection stays 0 and mPornCheckV2List stays null, and shootScreen then returns before
     * capturing anything.
     */
    private PornCheckBeanV2 mPornCheckBeanV2;

    private int isOpenDetection;

    private int detectionTime;

    private List<PornCheckBeanV2.PornCheckV2> mPornCheckV2List;

    /**
     * Only matters on the callee side: the callee uploads screenshots only when this equals 1 and
     * the remote video is not muted.
     */
    private int check_from_user;

    private ImageView mIv_guard;

    private GuardDialog mGuardDialog;

    /**
     * Starting values for the guard dialog, taken from the Intent with 0 as default; a successful
     * guard request replaces what the dialog shows with the server's values.
     */
    private int mDiff_num;

    private int mGuard_price;


    /**
     * Encodes the bitmap as JPEG and then Base64, re-encoding at lower quality until the bytes
     * fit. The test uses integer kilobytes, so 31,743 bytes (31743/1024 = 30) passes while 31,744
     * does not. Retries run at quality 50, 45, 40 and so on. Base64.DEFAULT wraps the output into
     * lines.
     */
    public  String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
        int options = 50;
        while ( bos.toByteArray().length/1024>30){    //循环判断如果压缩后图片是否大于30kb,大于继续压缩
            bos.reset();//重置baos即清空baos
            bit.compress(Bitmap.CompressFormat.JPEG, options, bos);//这里压缩options%，把压缩后的数据存放到baos中
            // Quality stops falling at 5; from then on every further pass encodes at quality 5.
            if(options>5){
                options -= 5;//每次都减少5
            }
        }
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
/**********************美颜相关*********************/
    private GLSurfaceView mGLSurfaceViewLocal;

    private CameraRenderer mGLRenderer;

    private FURenderer mFURenderer;

    /**
     * Camera rotation last reported through onCameraChange; every processed frame is handed to the
     * RTC consumer with this value so the engine knows its orientation.
     */
    private int mCameraOrientation;

    /**
     * True while local video is being sent. The switcher passes the current value to
     * muteLocalVideoStream before flipping it, so a press while true mutes and a press while false
     * unmutes.
     */
    private boolean enableVideo = true;

    private LinearLayout mLlBeautyContainer;

    private View mLayoutFuBeauty;

    private BeautyControlView mBeautyControl;

    private RelativeLayout mRlVideoStartLayout;

    private RelativeLayout mRlVideoLayout;

    /**
     * Control panel that slides sideways with mLlShowTime on swipes and double taps, and moves up
     * when the keyboard or the gift dialog opens.
     */
    private RelativeLayout mRlDealLayout;

    private LinearLayout mLlEdit;

    private EditText mChatEdit;

    private TextView mEditSubmitButton;

    private LinearLayout mLlShowTime;

    private VideoAdapter mVideoChatAdapter;

    /**
     * Chat notices shown in the list; "notice" messages append here and drop the oldest, so at
     * most five stay.
     */
    private List<WebSocketChatBean> mChatBeanList = new ArrayList<>();

    /**
     * Whether the remote side has muted its video. It is set straight from the engine callback
     * thread, and the callee takes no screenshots while it is true.
     */
    private boolean mMuted = false;

    /**
     * Trimmed text ready to send, or null once the field is empty; submitting the chat sends this,
     * not the raw field.
     */
    private String chatText;

    private int mDialogHeight;

    /**
     * Cleared when an upload reply's is_upload is anything but 1, which stops all further
     * screenshots for this screen.
     */
    private boolean needChatShoot = true;

    /**
     * Request code for the recharge screen opened from the remaining-time panel; onActivityResult
     * answers only this code with RESULT_OK.
     */
    private int REQUEST_RECHARGE = 1005;

    /**
     * True when the local video fills the screen and the remote sits in the small corner window;
     * every swap flips it.
     */
    private boolean isLocalMain;

    /**
     * Tap state for the remote view: two presses less than 500 ms apart toggle the panels, while a
     * lone press makes the remote video the main one.
     */
    private int clickCount = 0;

    private long firstClick = 0;

    private long secondClick = 0;

    /**
     * X positions at press and release on the remote view; a move of more than 100 px left hides
     * the panels and more than 100 px right shows them.
     */
    private float remoteX1 = 0;

    private float remoteX2 = 0;

    /**
     * Same tap and swipe bookkeeping as the remote-view fields, kept apart so taps on the two
     * views are never combined.
     */
    private int localClickCount = 0;

    private long localFirstClick = 0;

    private long localSecondClick = 0;

    private float localX1 = 0;

    private float localX2 = 0;

    /**
     * True while the panels sit at translationX 0; false once they have slid left by mWidth.
     */
    private boolean isScreen = true;

    /**
     * Back is always consumed. An open beauty panel is closed first and the controls return.
     * Otherwise a started call asks to hang up, and before the call starts the caller sends
     * "cancel" and the callee "refuse". None of these paths finishes the activity here; that waits
     * for the server's "hangup" message.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLlBeautyContainer != null) {
                if (mLlBeautyContainer.getVisibility() == View.VISIBLE) {
                    mLlBeautyContainer.setVisibility(View.GONE);
                    mRlDealLayout.setVisibility(View.VISIBLE);
                    mLlShowTime.setVisibility(View.VISIBLE);
                } else {
                    if (isStarted) {
                        showLeaveMessage();
                    } else if (isCaller) {
                        callerCancelVideo();
                    } else {
                        calleeRefuseVideo();
                    }
                }
            } else {
                if (isStarted) {
                    showLeaveMessage();
                } else if (isCaller) {
                    callerCancelVideo();
                } else {
                    calleeRefuseVideo();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation dialog for ending a live call. Confirming only sends "hangup" on the socket;
     * the teardown and screen change happen when the server's "hangup" message arrives.
     */
    public void showLeaveMessage() {
        String message = "是否挂断？";
        mMessageDialog = new BaseMessageDialog.Builder(AgoraWithFUVideoActivity.this)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hangUpVideo();
                        mMessageDialog.dismiss();
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mMessageDialog.dismiss();
                    }
                })
                .build();
        mMessageDialog.show();
    }

    /**
     * Posts a guard purchase and, on success, refreshes the open dialog with the price and count
     * the server returns. initView calls it as guard(mToUid, mRoomId, id, guard_name), so "id"
     * receives the other user's id and "uid" receives the id picked in the dialog.
     */
    private void guard(int id,int room_id,int uid,String  guard_name){
        MainManager.postVideoGuard(this, id,room_id,uid,guard_name, new HttpUiCallBack<VideoGuardBean>() {
            @Override
            public void onSuccess(BaseActivity activity, VideoGuardBean homeVideoBean  ) {
                if(mGuardDialog!=null){
                    mGuardDialog.setData(( homeVideoBean.getGuard_price()),""  + homeVideoBean.getDiff_num());
                }
                MaleToast.showMessage(activity, "守护成功");

            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showFailureMsg(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showFailureMsg(activity, "守护失败");
            }
        });
    }

    /**
     * Order matters here: the worker thread is created before any RTC call, Intent values are read
     * before initView uses the role and avatar, and the ringtone exists before socket messages can
     * start it. The socket itself connects only from the permission-granted callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ogora_with_fu_new);

        Window window = getWindow();

        // Lets the call screen wake the device and show over the lock screen and keeps it on.
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_SECURE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        WindowManager wm = this.getWindowManager();

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;
        // Sets the application's video flag; leave() and onDestroy() clear it again.
        BaseApplication.getInstance().setVideo(true);
        BaseApplication.getInstance().initWorkerThread();
        hideTitleBar();
        getIntentValue();
        // A looping ringtone played on "request" and "response" and stopped on answer, cancel,
        // refuse, "startvideo" and leave.
        mMediaPlayer = MediaPlayer.create(this,R.raw.call_bg);
        mMediaPlayer.setLooping(true);
        initView();
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        PermissionHelper.request(perms, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                // 连接socket
                connectSocket();
            }
        });
    }
    /**
     * Removes the notification with id 1 and tells the IM message service that all accounts count
     * as being chatted with while this screen is in front; onPause resets that to none.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 需要将前台的msg通知移除
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_ALL, SessionTypeEnum.None);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * Reads the call's setup values from the Intent: missing ints become 0 and missing strings
     * null. The screenshot settings are filled in only when a PornCheckBeanV2 extra is present.
     */
    private void getIntentValue() {
        Intent intent = this.getIntent();
        mSocketUrl = intent.getStringExtra("socket_url");
        mRoomId = intent.getIntExtra("roomId",0);
        isCaller = intent.getBooleanExtra("isCaller",false);
        mAvatar = intent.getStringExtra("avatar");
        mNickName = intent.getStringExtra("nickName");
        mPrice = intent.getStringExtra("price");
        mToUid = intent.getIntExtra("toUid", 0);
        mPornCheckBeanV2 = (PornCheckBeanV2) intent.getSerializableExtra("porn_check_bean_v2");
        if (mPornCheckBeanV2 != null) {
            isOpenDetection = mPornCheckBeanV2.getIs_open();
            detectionTime = mPornCheckBeanV2.getInterval();
            mPornCheckV2List = mPornCheckBeanV2.getPeriodArray();
            check_from_user = mPornCheckBeanV2.getCheck_from_user();
        }
        mDiff_num = intent.getIntExtra("diff_num",0);
        mGuard_price = intent.getIntExtra("guard_price",0);
    }

    /**
     * Binds every view, builds the guard dialog for the caller only, sends all button clicks to
     * onClick and installs the touch, text and keyboard listeners.
     */
    private void initView() {
        mBackground = (SimpleDraweeView) findViewById(R.id.video_background);
        mVideoStartLayout = (RelativeLayout) findViewById(R.id.video_start_layout);
        mStartPhoto = (SimpleDraweeView) findViewById(R.id.video_start_photo);
        mStartName = (TextView) findViewById(R.id.video_start_name);
        mStartCost = (TextView) findViewById(R.id.video_start_cost);
        mStartCountDownTimeText = (TextView) findViewById(R.id.video_start_count_down);
        mStartHint = (TextView) findViewById(R.id.video_start_hint);
        mCallerCancelButton = findViewById(R.id.video_caller_cancel);
        mCalleeCancelButton = (Button) findViewById(R.id.video_callee_cancel);
        mCalleeAnswerButton = (Button) findViewById(R.id.video_callee_answer);
        mRemoteVideoView = (AgoraTextureView) findViewById(R.id.video_remote_view);
        mLocalVideoView = (FrameLayout) findViewById(R.id.video_recent_view);
        mBackAndCost = (LinearLayout) findViewById(R.id.ll_back_and_cost);
        mVideoEnd = (ImageView) findViewById(R.id.video_end);
        mVideoDuration = (TextView) findViewById(R.id.video_remote_duration);
        mVideoSocialBoard = (LinearLayout) findViewById(R.id.video_social_board);
        mVideoCameraSwitcher = (ImageView) findViewById(R.id.video_shoot);
        mVideoSwitcher = (ImageView) findViewById(R.id.video_open_camera);
        mVideoMuteSwitcher = (ImageView) findViewById(R.id.video_mute);
        mVideoGift = (ImageView) findViewById(R.id.video_gift);
        mVideoChatList = (LoadMoreListView) findViewById(R.id.video_social_list);
        mVideoChat = (ImageView) findViewById(R.id.video_chat);
        mLlBeautyContainer = (LinearLayout) findViewById(R.id.ll_beauty_container);
        mIvVideoBeauty = (ImageView) findViewById(R.id.iv_video_beauty);
        mRlVideoStartLayout = (RelativeLayout) findViewById(R.id.rl_video_start_layout);
        mRlVideoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        mRlDealLayout = (RelativeLayout) findViewById(R.id.rl_deal_layout);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mChatEdit = (EditText) findViewById(R.id.edit_edit);
        mEditSubmitButton = (TextView) findViewById(R.id.edit_submit_button);
        mLlShowTime = (LinearLayout) findViewById(R.id.ll_show_time);
        mVideoFinish = (ImageView) findViewById(R.id.video_finish);
        mLlRemainTime = findViewById(R.id.ll_remain_time);
        mTvRemainTime = (TextView) findViewById(R.id.tv_remain_time);

        mIv_guard = (ImageView) findViewById(R.id.iv_guard);
        // Only the caller gets the guard dialog; for the callee mGuardDialog stays null, which is
        // why onClick checks isCaller before showing it.
        if(isCaller){
            mIv_guard.setVisibility(View.VISIBLE);
            mGuardDialog = new GuardDialog(AgoraWithFUVideoActivity.this);

            mGuardDialog.setData(mGuard_price, "" + mDiff_num);
            mGuardDialog.setOnClickGuard(new GuardDialog.OnClickGuard() {
                @Override
                public void onClickGuard(int id, String guard_name) {
                    if (mGuardDialog != null) {
                        mGuardDialog.dismiss();
                    }
                    guard(mToUid,mRoomId,id,guard_name);

                }
            });
        }else{
            mIv_guard.setVisibility(View.GONE);
        }


        // mAvatar is used as a path under a fixed media host, both for the background and for the
        // start photo.
        mBackground.setImageURI("https://media.example/" + mAvatar);
        mStartPhoto.setImageURI("https://media.example/" + mAvatar);
        mStartName.setText(mNickName);

        // Height in pixels of 288 dp; the control panel lifts by this much while the gift dialog
        // is open.
        mDialogHeight = UiUtils.dip2px(this, 288);

        mCallerCancelButton.setOnClickListener(this);
        mCalleeCancelButton.setOnClickListener(this);
        mCalleeAnswerButton.setOnClickListener(this);
        mVideoEnd.setOnClickListener(this);
        mVideoCameraSwitcher.setOnClickListener(this);
        mVideoSwitcher.setOnClickListener(this);
        mVideoMuteSwitcher.setOnClickListener(this);
        mVideoGift.setOnClickListener(this);
        mVideoChat.setOnClickListener(this);
        mIvVideoBeauty.setOnClickListener(this);
        mEditSubmitButton.setOnClickListener(this);
        mVideoFinish.setOnClickListener(this);
        mLlRemainTime.setOnClickListener(this);
        mIv_guard.setOnClickListener(this);

        mChatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String social_edit = editable.toString();
                // Text is recorded only when it is non-empty and shorter than 200 characters,
                // trimmed of surrounding spaces. Emptying the field clears it.
                if (!TextUtils.isEmpty(social_edit) && social_edit.length() < 200) {
                    chatText = social_edit.trim();
                } else if (TextUtils.isEmpty(social_edit)) {
                    chatText = null;
                }
            }
        });

        // Press handling on the remote view: every press hides the keyboard and closes the beauty
        // panel. A first press makes the remote video the main one if it is not already. A second
        // press within 500 ms toggles the panels; a slower one becomes a new first press. For
        // example, presses at 0 and 300 ms toggle, while 0 and 800 ms restart counting at 800.
        // Returning true claims the whole gesture so the release reaches this listener too.
        mRemoteVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    remoteX1 = event.getX();
                    clickCount++;
                    hideKeyBoard();
                    if (mLlBeautyContainer != null && mLlBeautyContainer.getVisibility() == View.VISIBLE) {
                        mLlBeautyContainer.setVisibility(View.GONE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mLlShowTime.setVisibility(View.VISIBLE);
                    }
                    if (1 ==clickCount) {
                        firstClick = System.currentTimeMillis();
                        if (isLocalMain) {
                            swapLocalRemoteDisplay();
                        }
                    } else if (2 == clickCount) {
                        secondClick = System.currentTimeMillis();
                        //判断点击时间间隔（双击有效时间设置为500ms）
                        if (secondClick - firstClick < 500) {
                            // Both panels slide together over 500 ms, off to the left by the full
                            // screen width or back to 0.
                            if (isScreen) {
                                isScreen = false;
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                        "translationX", 0, -mWidth).setDuration(500);
                                animator.start();
                                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLlShowTime,
                                        "translationX", 0, -mWidth).setDuration(500);
                                animator1.start();
                            } else {
                                isScreen = true;
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                        "translationX", -mWidth, -0).setDuration(500);
                                animator.start();
                                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLlShowTime,
                                        "translationX", -mWidth, -0).setDuration(500);
                                animator1.start();
                            }
                            //重置点击次数
                            clickCount = 0;
                            //重置第一次点击时间
                            firstClick = 0;
                        } else {
                            //如果双击时间超过设置的有效时间，计算第二次点击的时间为第一次点击时间，然后将点击次数置为1，并进行连续点击判断
                            firstClick = secondClick;
                            clickCount = 1;
                            if (isLocalMain) {
                                swapLocalRemoteDisplay();
                            }
                        }
                        //清空第2次点击时间
                        secondClick = 0;
                    }
                }
                // Swipe on release, independent of the tap counting. Pressing at x=600 and
                // releasing at x=450 is a 150 px move left, more than 100, so the panels hide if
                // they are showing; a right move over 100 px brings them back only if hidden.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    remoteX2 = event.getX();
                    if (remoteX1 - remoteX2 > 100) {
                        if (isScreen) {
                            isScreen = false;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                    "translationX", 0, -mWidth).setDuration(500);
                            animator.start();
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLlShowTime,
                                    "translationX", 0, -mWidth).setDuration(500);
                            animator1.start();
                        }
                    } else if (remoteX2 - remoteX1 > 100) {
                        if (isScreen) {

                        } else {
                            isScreen = true;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                    "translationX", -mWidth, 0).setDuration(500);
                            animator.start();
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLlShowTime,
                                    "translationX", -mWidth, 0).setDuration(500);
                            animator1.start();
                        }
                    }
                }
                return true;
            }
        });

        // Mirror of the remote-view listener with its own counters: here a first press makes the
        // local video the main one when the remote is main.
        mLocalVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    localX1 = event.getX();
                    localClickCount++;
                    hideKeyBoard();
                    if (mLlBeautyContainer != null && mLlBeautyContainer.getVisibility() == View.VISIBLE) {
                        mLlBeautyContainer.setVisibility(View.GONE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mLlShowTime.setVisibility(View.VISIBLE);
                    }
                    if (1 ==localClickCount) {
                        localFirstClick = System.currentTimeMillis();
                        if (!isLocalMain) {
                            swapLocalRemoteDisplay();
                        }
                    } else if (2 == localClickCount) {
                        localSecondClick = System.currentTimeMillis();
                        //判断点击时间间隔（双击有效时间设置为500ms）
                        if (localSecondClick - localFirstClick < 500) {
                            if (isScreen) {
                                isScreen = false;
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                        "translationX", 0, -mWidth).setDuration(500);
                                animator.start();
                                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLlShowTime,
                                        "translationX", 0, -mWidth).setDuration(500);
                                animator1.start();
                            } else {
                                isScreen = true;
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                        "translationX", -mWidth, -0).setDuration(500);
                                animator.start();
                                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLlShowTime,
                                        "translationX", -mWidth, -0).setDuration(500);
                                animator1.start();
                            }
                            //重置点击次数
                            localClickCount = 0;
                            //重置第一次点击时间
                            localFirstClick = 0;
                        } else {
                            //如果双击时间超过设置的有效时间，计算第二次点击的时间为第一次点击时间，然后将点击次数置为1，并进行连续点击判断
                            localFirstClick = localSecondClick;
                            localClickCount = 1;
                            if (!isLocalMain) {
                                swapLocalRemoteDisplay();
                            }
                        }
                        //清空第2次点击时间
                        localSecondClick = 0;
                    }
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    localX2 = event.getX();
                    if (localX1 - localX2 > 100) {
                        if (isScreen) {
                            isScreen = false;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                    "translationX", 0, -mWidth).setDuration(500);
                            animator.start();
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLlShowTime,
                                    "translationX", 0, -mWidth).setDuration(500);
                            animator1.start();
                        }
                    } else if (localX2 - localX1 > 100) {
                        if (isScreen) {

                        } else {
                            isScreen = true;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                    "translationX", -mWidth, 0).setDuration(500);
                            animator.start();
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLlShowTime,
                                    "translationX", -mWidth, 0).setDuration(500);
                            animator1.start();
                        }
                    }
                }
                return true;
            }
        });

        // The chat list only shows the few newest notices, so the empty view and the load-more
        // footer are removed.
        mVideoChatAdapter = new VideoAdapter(this);
        mVideoChatAdapter.setChatBeanList(mChatBeanList);
        mVideoChatList.setAdapter(mVideoChatAdapter);
        mVideoChatList.dimissEmptyView();
        mVideoChatList.removeFooterView(mVideoChatList.getLoadMoreView());
        // When the keyboard opens, the input row appears and rises by the keyboard height, and the
        // control panel rises 150 px further so it stays above the row. Closing reverses both. A
        // duration of 0 makes the moves instant.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mLlEdit.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        mLlEdit, "translationY", 0, -height).setDuration(0);
                animator.start();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                        mRlDealLayout, "translationY", 0, -(height + 150)).setDuration(0);
                animator1.start();
            }

            @Override
            public void keyBoardHide(int height) {
                mLlEdit.setVisibility(View.GONE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        mLlEdit, "translationY", -height, 0).setDuration(0);
                animator.start();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                        mRlDealLayout, "translationY", -(height + 150), 0).setDuration(0);
                animator1.start();
            }
        });
    }

    /**
     * Uses the chat field's window token, which is the activity's window, to close the soft
     * keyboard.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChatEdit.getWindowToken(), 0);
    }

    /**
     * Opens the socket with "&reconnect=0". onOpen starts the 30 s heartbeat only when no
     * heartbeat timer exists, the first beat going out at once. onMessage picks its branch from
     * the "method" field, and onFailure retries after 3 s.
     */
    private void connectSocket() {
        MainManager.createWebSocket(new CaiWebSocket.WebSocketListener() {
            @Override
            public void onOpen() {
                if (heartTimer == null && heartTask == null) {
                    heartTimer = new Timer();
                    heartTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }
                    };
                    // 立即开始，每隔30秒发送一次心跳
                    heartTimer.schedule(heartTask, 0, 30000);
                }
            }

            @Override
            public void onMessage(String result) {
                Gson gson = new Gson();
                // Every "@@" in the text is removed before the JSON is parsed, both here and in
                // the typed re-parses of each branch.
                String finalText = result.replaceAll("@@", "");
                Log.d("nail", "onMessage: " + finalText);
                WebSocketResultBean webSocketResultBean = gson.fromJson(finalText, WebSocketResultBean.class);
                switch (webSocketResultBean.getMethod()) {
                    // Caller's ringing state: show the countdown, hint and cancel button, start
                    // the ring countdown, send the IM call notice to the callee and play the
                    // ringtone off the current thread.
                    case "request":
                        mStartCountDownTimeText.setVisibility(View.VISIBLE);
                        mStartHint.setVisibility(View.VISIBLE);
                        mCallerCancelButton.setVisibility(View.VISIBLE);
                        mCalleeCancelButton.setVisibility(View.GONE);
                        mCalleeAnswerButton.setVisibility(View.GONE);
                        mVideoFinish.setVisibility(View.GONE);
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.start();
                        }
                        // 在线聊天那边发送呼叫
                        sendCustomNotificationCall();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start();
                                }
                            }
                        }).start();
                        break;
                    // Callee's ringing state: ringtone plus the refuse and answer buttons, and the
                    // same ring countdown as the caller.
                    case "response":
                        // 播放铃声
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start();
                                }
                            }
                        }).start();
                        mStartCountDownTimeText.setVisibility(View.VISIBLE);
                        mStartHint.setVisibility(View.GONE);
                        mCallerCancelButton.setVisibility(View.GONE);
                        mCalleeCancelButton.setVisibility(View.VISIBLE);
                        mCalleeAnswerButton.setVisibility(View.VISIBLE);
                        mVideoFinish.setVisibility(View.GONE);
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.start();
                        }
                        break;
                    case "updatetip":
                        WebSocketResultBean<TipBean> tipBeanWebSocketResultBean = gson.fromJson(finalText,
                                new TypeToken<WebSocketResultBean<TipBean>>(){}.getType());
                        mStartHint.setText(tipBeanWebSocketResultBean.getData().getTip());
                        break;
                    // The call is live: stop the ring, switch to the call layout and take the
                    // already-run duration from data.duration. initUIAndEvent then joins the
                    // channel and builds the camera pipeline before the clock starts and the ring
                    // countdown is cancelled.
                    case "startvideo":
                        isStarted = true;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                        mRlVideoStartLayout.setVisibility(View.GONE);
                        mRlVideoLayout.setVisibility(View.VISIBLE);
                        mRemoteVideoView.setVisibility(View.VISIBLE);
                        mLocalVideoView.setVisibility(View.VISIBLE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mBackAndCost.setVisibility(View.VISIBLE);// 右侧金额
                        if (!isCaller) {
                            mVideoSwitcher.setVisibility(View.GONE);
                        }
                        // Reset before parsing, so data without "duration" starts the clock at
                        // zero instead of a value left from an earlier call.
                        mRoomDuration = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(finalText).getJSONObject("data");
                            mRoomDuration = jsonObject.getInt("duration");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        initUIAndEvent();
                        startCallingTimer();
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.cancel();
                        }
                        break;
                    // leave() runs first and closes the channel, renderer, timers and socket. The
                    // runnable then reads data.type. Types 1-3 and 7 only finish. Types 4, 5, 6
                    // and 10 also open the summary screen, and type 11 opens it only for the
                    // caller. Other types only show no toast.
                    case "hangup":
                        leave();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebSocketResultBean<HangUpBean> tipBeanWebSocketResultBean = gson.fromJson(finalText,
                                        new TypeToken<WebSocketResultBean<HangUpBean>>(){}.getType());
                                int type = tipBeanWebSocketResultBean.getData().getType();
                                switch (type) {
                                    case 1:
                                        MaleToast.showMessage(AgoraWithFUVideoActivity.this, "已取消");
                                        finish();
                                        break;
                                    case 2:
                                        MaleToast.showMessage(AgoraWithFUVideoActivity.this, "已拒绝");
                                        finish();
                                        break;
                                    case 3:
                                        MaleToast.showMessage(AgoraWithFUVideoActivity.this, "超时无应答");
                                        finish();
                                        break;
                                    case 4:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "对方已挂断");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "通话已结束");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 5:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "通话已结束");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "对方已挂断");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 6:
                                        MaleToast.showMessage(AgoraWithFUVideoActivity.this, "费用不足已断开");
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 7:
                                        finish();
                                        break;
                                    case 10:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "本次视频违规，请遵守平台相关规则");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "因对方视频通话违规系统挂断，请严格遵守平台相关规定。");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 11:
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "因对方视频通话违规系统挂断，请严格遵守平台相关规定。");
                                            toVideoFinish();
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideoActivity.this, "本次视频违规，请遵守平台相关规则");
                                        }
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // runOnUiThread runs the runnable at once on the main thread and posts it
                        // otherwise, so its toast and finish may come before or after this finish.
                        finish();
                        break;
                    // Wraps the notice in a chat bean and appends it. A sixth entry removes the
                    // first, so the list shows the last five.
                    case "notice":
                        WebSocketResultBean<NoticeBean> noticeBeanWebSocketResultBean = gson.fromJson(finalText,
                                new TypeToken<WebSocketResultBean<NoticeBean>>(){}.getType());
                        WebSocketChatBean webSocketChatBean = new WebSocketChatBean();
                        webSocketChatBean.setData(noticeBeanWebSocketResultBean.getData());
                        mChatBeanList.add(webSocketChatBean);
                        if (mChatBeanList.size() > 5) {
                            mChatBeanList.remove(0);
                        }
                        mVideoChatAdapter.notifyDataSetChanged();
                        break;
                    // A heartbeat reply resets the countdown to 40; the one-second liveness timer
                    // is created only on the first reply after a start or a stopTimer.
                    case "heartbeat":
                        count = 40;
                        if (countTimer == null && countTask == null) {
                            countTimer = new Timer();
                            countTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                }
                            };
                            countTimer.schedule(countTask, 0, 1000);
                        }
                        break;
                    // Shows the remaining time the server reports in seconds as HH:MM:SS: tip=3725
                    // gives 3725/3600=1 hour, 125/60=2 minutes and 3725%60=5 seconds, so
                    // "01:02:05". Tapping the panel opens recharge.
                    case "cancalltime":
                        // 剩余时间
                        WebSocketResultBean<TimeRemainingBean> webSocketRBean = gson.fromJson(finalText,
                                new TypeToken<WebSocketResultBean<TimeRemainingBean>>(){}.getType());
                        mLlRemainTime.setVisibility(View.VISIBLE);
                        int tip = webSocketRBean.getData().getTip();
                        String hour = new DecimalFormat("00").format(tip / 3600);
                        String minute = new DecimalFormat("00").format(tip % 3600 / 60);
                        String second = new DecimalFormat("00").format(tip % 60);
                        String s = hour + ":" + minute + ":" + second;
                        mTvRemainTime.setText(s);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClosing() {

            }

            @Override
            public void onClosed() {

            }

            // Each failure schedules one more reconnect 3 s later, unless stopAdvisory has already
            // nulled mReHandler.
            @Override
            public void onFailure(String reason) {
                if (mReHandler != null) {
                    mReHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainManager.reconnectWebSocket(mSocketUrl + "&reconnect=1");
                        }
                    }, 3000);
                }
            }
        }, mSocketUrl + "&reconnect=0", this);
    }

    /**
     * Builds the local video pipeline for a live call. Any earlier renderer is paused and
     * destroyed, then a new FURenderer tracks up to four faces. A new OpenGL ES 2 surface is built
     * whose CameraRenderer callbacks feed that FURenderer. Saved beauty settings are applied next.
     * Last, it registers for engine events, joins the channel as broadcaster and installs the
     * custom video source.
     */
    protected void initUIAndEvent() {
        if (mGLRenderer != null) {
            mGLRenderer.onPause();
            mGLRenderer.onDestroy();
        }
        FURenderer.Builder builder = new FURenderer.Builder(this);
        mFURenderer = builder.maxFaces(4)
                .createEGLContext(false)
                .needReadBackImage(false)
                .setOnFUDebugListener(new FURenderer.OnFUDebugListener() {
                    @Override
                    public void onFpsChange(final double fps, final double renderTime) {
                    }
                })
                .setOnTrackingStatusChangedListener(new FURenderer.OnTrackingStatusChangedListener() {
                    @Override
                    public void onTrackingStatusChanged(final int status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                })
                .inputTextureType(1)
                .build();
        mGLSurfaceViewLocal = new GLSurfaceView(this);
        mGLSurfaceViewLocal.setEGLContextClientVersion(2);
        mGLRenderer = new CameraRenderer(this, mGLSurfaceViewLocal, new CameraRenderer.OnRendererStatusListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                mFURenderer.onSurfaceCreated();
            }

            // Per camera frame, FURenderer writes the processed NV21 into a fresh buffer the size
            // of the input and returns the texture drawn locally. The bytes go to the engine only
            // while the capturer is started, with the current orientation and a wall-clock
            // timestamp; until then frames are only shown locally.
            @Override
            public int onDrawFrame(byte[] cameraNv21Byte, int cameraTextureId, int cameraWidth, int cameraHeight, float[] mtx, long timeStamp) {
                byte[] processedNv21 = new byte[cameraNv21Byte.length];
                //Nama
                int fuTex = mFURenderer.onDrawFrame(cameraNv21Byte, cameraTextureId, cameraWidth, cameraHeight, processedNv21, cameraWidth, cameraHeight);
                if (mVideoFrameConsumerReady) {
                    mIVideoFrameConsumer.consumeByteArrayFrame(processedNv21, MediaIO.PixelFormat.NV21.intValue(), cameraWidth, cameraHeight, mCameraOrientation, System.currentTimeMillis());
                }
                return fuTex;
            }

            @Override
            public void onSurfaceDestroy() {
                mFURenderer.onSurfaceDestroyed();
            }

            @Override
            public void onCameraChange(int currentCameraType, int cameraOrientation) {
                mFURenderer.onCameraChange(currentCameraType, cameraOrientation);
                mCameraOrientation = cameraOrientation;
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }
        });
        mGLSurfaceViewLocal.setRenderer(mGLRenderer);
        // The surface draws only when a render is requested, not in a continuous loop.
        mGLSurfaceViewLocal.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Clears the surface left by an earlier call of this method, so the local frame holds just
        // one GL view; -1, -1 means MATCH_PARENT for both sides.
        if(mLocalVideoView.getChildCount()>0){
            mLocalVideoView.removeAllViews();
        }
        mLocalVideoView.addView(mGLSurfaceViewLocal, -1, -1);
        // With beauty switched off, every parameter is zeroed but chin and forehead, which get
        // the neutral 0.5, and the natural filter is used at level 0. Otherwise the saved values
        // are restored.
        if (BeautySPUtils.getBoolean("isClose")) {
            BeautyParameterModel.sSkinDetect = 0.0f;
            BeautyParameterModel.sHeavyBlur = 0.0f;
            BeautyParameterModel.sHeavyBlurLevel = 0.0f;
            BeautyParameterModel.sBlurLevel = 0.0f;
            BeautyParameterModel.sColorLevel = 0.0f;
            BeautyParameterModel.sRedLevel = 0.0f;
            BeautyParameterModel.sEyeBright = 0.0f;
            BeautyParameterModel.sToothWhiten = 0.0f;
            BeautyParameterModel.sFaceShape = 0.0f;
            BeautyParameterModel.sEyeEnlarging = 0.0f;
            BeautyParameterModel.sEyeEnlargingOld = 0.0f;
            BeautyParameterModel.sCheekThinning = 0.0f;
            BeautyParameterModel.sCheekThinningOld = 0.0f;
            BeautyParameterModel.sIntensityChin = 0.5f;
            BeautyParameterModel.sIntensityForehead = 0.5f;
            BeautyParameterModel.sIntensityNose = 0.0f;
            BeautyParameterModel.sIntensityMouth = 0.0f;
            BeautyParameterModel.sFilterName = FilterEnum.nature_beauty.filter();
            if (BeautyParameterModel.sFilterLevel != null) {
                BeautyParameterModel.sFilterLevel.put("FilterLevel_" + BeautyParameterModel.sFilterName.filterName(), 0.0f);
            }
            mFURenderer.onSkinDetectSelected(BeautyParameterModel.sSkinDetect);
            mFURenderer.onHeavyBlurSelected(BeautyParameterModel.sHeavyBlur);
            mFURenderer.onBlurLevelSelected(BeautyParameterModel.sBlurLevel);
            mFURenderer.onColorLevelSelected(BeautyParameterModel.sColorLevel);
            mFURenderer.onRedLevelSelected(BeautyParameterModel.sRedLevel);
            mFURenderer.onEyeBrightSelected(BeautyParameterModel.sEyeBright);
            mFURenderer.onToothWhitenSelected(BeautyParameterModel.sToothWhiten);
            mFURenderer.onFaceShapeSelected(BeautyParameterModel.sFaceShape);
            mFURenderer.onEyeEnlargeSelected(BeautyParameterModel.sEyeEnlarging);
            mFURenderer.onCheekThinningSelected(BeautyParameterModel.sCheekThinning);
            mFURenderer.onIntensityChinSelected(BeautyParameterModel.sIntensityChin);
            mFURenderer.onIntensityForeheadSelected(BeautyParameterModel.sIntensityForehead);
            mFURenderer.onIntensityNoseSelected(BeautyParameterModel.sIntensityNose);
            mFURenderer.onIntensityMouthSelected(BeautyParameterModel.sIntensityMouth);
            mFURenderer.onFilterNameSelected(BeautyParameterModel.sFilterName);
            mFURenderer.onFilterLevelSelected(0.0f);
        } else {
            // The saved filter key chooses the filter; an unknown key leaves sFilterName as it
            // was, and the saved level is stored under "FilterLevel_" plus that filter's name.
            String filterName = BeautySPUtils.getString("filter");
            switch (filterName) {
                case "origin":
                    BeautyParameterModel.sFilterName = FilterEnum.nature_beauty.filter();
                    break;
                case "ziran":
                    BeautyParameterModel.sFilterName = FilterEnum.ziran.filter();
                    break;
                case "danya":
                    BeautyParameterModel.sFilterName = FilterEnum.danya.filter();
                    break;
                case "fennen":
                    BeautyParameterModel.sFilterName = FilterEnum.fennen.filter();
                    break;
                case "qingxin":
                    BeautyParameterModel.sFilterName = FilterEnum.qingxin.filter();
                    break;
                case "hongrun":
                    BeautyParameterModel.sFilterName = FilterEnum.hongrun.filter();
                    break;
                default:
                    break;
            }
            BeautyParameterModel.sSkinDetect = BeautySPUtils.getFloat("sSkinDetect");
            BeautyParameterModel.sHeavyBlur = BeautySPUtils.getFloat("sHeavyBlur");
            BeautyParameterModel.sHeavyBlurLevel = BeautySPUtils.getFloat("sHeavyBlurLevel");
            BeautyParameterModel.sBlurLevel = BeautySPUtils.getFloat("sBlurLevel");
            BeautyParameterModel.sColorLevel = BeautySPUtils.getFloat("sColorLevel");
            BeautyParameterModel.sRedLevel = BeautySPUtils.getFloat("sRedLevel");
            BeautyParameterModel.sEyeBright = BeautySPUtils.getFloat("sEyeBright");
            BeautyParameterModel.sToothWhiten = BeautySPUtils.getFloat("sToothWhiten");
            BeautyParameterModel.sFaceShape = BeautySPUtils.getFloat("sFaceShape");
            BeautyParameterModel.sEyeEnlarging = BeautySPUtils.getFloat("sEyeEnlarging");
            BeautyParameterModel.sEyeEnlargingOld = BeautySPUtils.getFloat("sEyeEnlargingOld");
            BeautyParameterModel.sCheekThinning = BeautySPUtils.getFloat("sCheekThinning");
            BeautyParameterModel.sCheekThinningOld = BeautySPUtils.getFloat("sCheekThinningOld");
            BeautyParameterModel.sIntensityChin = BeautySPUtils.getFloat("sIntensityChin");
            BeautyParameterModel.sIntensityForehead = BeautySPUtils.getFloat("sIntensityForehead");
            BeautyParameterModel.sIntensityNose = BeautySPUtils.getFloat("sIntensityNose");
            BeautyParameterModel.sIntensityMouth = BeautySPUtils.getFloat("sIntensityMouth");
            float filterLevel = BeautySPUtils.getFloat("filterLevel");
            BeautyParameterModel.sFilterLevel.put("FilterLevel_" + BeautyParameterModel.sFilterName.filterName(), filterLevel);
            mFURenderer.onSkinDetectSelected(BeautyParameterModel.sSkinDetect);
            mFURenderer.onHeavyBlurSelected(BeautyParameterModel.sHeavyBlur);
            mFURenderer.onBlurLevelSelected(BeautyParameterModel.sBlurLevel);
            mFURenderer.onColorLevelSelected(BeautyParameterModel.sColorLevel);
            mFURenderer.onRedLevelSelected(BeautyParameterModel.sRedLevel);
            mFURenderer.onEyeBrightSelected(BeautyParameterModel.sEyeBright);
            mFURenderer.onToothWhitenSelected(BeautyParameterModel.sToothWhiten);
            mFURenderer.onFaceShapeSelected(BeautyParameterModel.sFaceShape);
            mFURenderer.onEyeEnlargeSelected(BeautyParameterModel.sEyeEnlarging);
            mFURenderer.onCheekThinningSelected(BeautyParameterModel.sCheekThinning);
            mFURenderer.onIntensityChinSelected(BeautyParameterModel.sIntensityChin);
            mFURenderer.onIntensityForeheadSelected(BeautyParameterModel.sIntensityForehead);
            mFURenderer.onIntensityNoseSelected(BeautyParameterModel.sIntensityNose);
            mFURenderer.onIntensityMouthSelected(BeautyParameterModel.sIntensityMouth);
            mFURenderer.onFilterNameSelected(BeautyParameterModel.sFilterName);
            mFURenderer.onFilterLevelSelected(BeautySPUtils.getFloat("filterLevel"));
        }

        // The handler is registered before the join, so callbacks from the join onward, including
        // the first remote frame, reach this activity.
        getEventHandler().addEventHandler(this);
        getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        // Encoder set to the 840x480 preset at 15 fps with a 610 bitrate and adaptive orientation,
        // before the channel is joined.
        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_840x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 610,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
        // The channel name is the room id as a string, and the local uid comes from the stored
        // "zb_user_id" value.
        getWorker().joinChannel("" + mRoomId, SPUtils.getInt(AgoraWithFUVideoActivity.this, "zb_user_id"));

        // The source is set up before the renderer starts, so mSource exists for setupRemoteVideo
        // and the consumer can be handed over when the engine opens the capturer.
        setRtcVideos();
        mGLRenderer.onCreate();
        mGLRenderer.onResume();
    }

    /**
     * Opens the end-of-call screen with the room id and role; the hang-up branch calls it just
     * before finishing.
     */
    private void toVideoFinish() {
        Intent intent = new Intent(this, VideoFinishActivity.class);
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("isCaller", isCaller);
        startActivity(intent);
    }

    /**
     * Set on "startvideo"; Back and the leave dialog use it to choose between hanging up and
     * cancelling or refusing the ring.
     */
    private boolean isStarted;


    /**
     * elapsedRealtime at clock start; it is monotonic, so the call time is unaffected by changes
     * to the wall clock.
     */
    private long mBaseTime;

    /**
     * Ticks at a fixed rate, first at once and then every second, on the timer thread. Each tick
     * takes whole local seconds plus mRoomDuration, so a server duration of 65 after 10 local
     * seconds gives 75, shown as "00:01:15". The text goes to mHandler for the UI, and shootScreen
     * gets the same second count on the timer thread.
     */
    private void startCallingTimer() {
        mBaseTime = SystemClock.elapsedRealtime();
        if (mCallingTimer != null) {
            mCallingTimer.cancel();
        }
        mCallingTimer = new Timer();
        mCallingTimerTask = new TimerTask() {
            @Override
            public void run() {
                int time = (int) ((SystemClock.elapsedRealtime() - mBaseTime) / 1000) + mRoomDuration;
                String hour = new DecimalFormat("00").format(time/3600);
                String minute = new DecimalFormat("00").format(time%3600/60);
                String second = new DecimalFormat("00").format(time%60);
                String s = hour + ":" + minute + ":" + second;
                Message message = new Message();
                message.what = 4;
                message.obj = s;
                mHandler.sendMessage(message);
                shootScreen(time);
            }
        };
        mCallingTimer.scheduleAtFixedRate(mCallingTimerTask, 0, 1000);
    }

    /**
     * Takes a screenshot only when all gates pass: uploads still wanted, checks switched on, the
     * current second inside the head period, and the second a multiple of the interval. Example
     * with periods {0,60},{300,600} and interval 20: at 70 the first period is dropped and 70 is
     * before 300, so nothing; at 320, 320%20==0, so a capture.
     */
    private void shootScreen(int time) {
        if (!needChatShoot) {
            return;
        }

        // 时间检测  时间段检测
        if (isOpenDetection == 1) {
            // Periods already over are dropped, then only the head of the list is checked, so the
            // list must be sorted by start time for later periods to be reached.
            while (mPornCheckV2List != null && mPornCheckV2List.size() > 0
                    && time > mPornCheckV2List.get(0).getEnd()) {
                // Periods already over are thrown away for good, so the list only shrinks during
                // the call.
                mPornCheckV2List.remove(0);
            }
            if (mPornCheckV2List != null && mPornCheckV2List.size() > 0) {
                PornCheckBeanV2.PornCheckV2 pornCheckV2 = mPornCheckV2List.get(0);
                long start = pornCheckV2.getStart();
                long end = pornCheckV2.getEnd();
                if (time >= start && time <= end) {
                    // The period is removed on its last second, but this second is still checked
                    // below; at end=600 with interval 20 a capture still happens.
                    if (time == end) {
                        mPornCheckV2List.remove(0);
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }


        // A zero interval would make the modulo throw, and second 0 is skipped, so the first
        // capture comes at the first full interval.
        if (detectionTime != 0 && time != 0) {
            if (time % detectionTime == 0) {
                // 开始截屏
                if (isCaller) {
                    // 主叫方  从远端截取
                    if (mRemoteVideoView != null) {
                        // Both roles capture the remote view, the other party's video. Compression
                        // and Base64 run on the timer thread; only the upload call is moved to the
                        // main thread.
                        Bitmap bitmap = mRemoteVideoView.getBitmap();
                        if (bitmap != null) {
                            String bitmap64 = Bitmap2StrByBase64(bitmap);
                            if (!TextUtils.isEmpty(bitmap64)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainManager.postChatShootTo(AgoraWithFUVideoActivity.this, mRoomId, bitmap64, new HttpUiCallBack<ChatShootBean>() {
                                            @Override
                                            public void onSuccess(BaseActivity activity, ChatShootBean homeVideoBean) {
                                                int is_upload = homeVideoBean.getIs_upload();
                                                // The server's reply decides whether checks go on;
                                                // any is_upload other than 1 stops screenshots for
                                                // the rest of this screen.
                                                needChatShoot = is_upload == 1;
                                            }

                                            @Override
                                            public void onFailure(BaseActivity activity, String msg) {
                                            }

                                            @Override
                                            public void onException(BaseActivity activity, Throwable t) {
                                            }
                                        });
                                    }
                                });
                            }
                        }

                    }
                } else {
                    // The callee uploads only while the remote video is unmuted and the server's
                    // check_from_user is 1, and it uses the "From" endpoint instead of the
                    // caller's "To" endpoint.
                    if (!mMuted && check_from_user == 1) {// 被叫方
                        if (mRemoteVideoView != null) {
                            Bitmap bitmap = mRemoteVideoView.getBitmap();
                            if (bitmap != null) {
                                String bitmap64 = Bitmap2StrByBase64(bitmap);
                                if (!TextUtils.isEmpty(bitmap64)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainManager.postChatShootFrom(AgoraWithFUVideoActivity.this, mRoomId, bitmap64,new HttpUiCallBack<ChatShootBean>() {
                                                @Override
                                                public void onSuccess(BaseActivity activity, ChatShootBean homeVideoBean) {
                                                    int is_upload = homeVideoBean.getIs_upload();
                                                    needChatShoot = is_upload == 1;
                                                }

                                                @Override
                                                public void onFailure(BaseActivity activity, String msg) {
                                                }

                                                @Override
                                                public void onException(BaseActivity activity, Throwable t) {
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the IM call notice as JSON: id 11, the call time as TimeZoneUtils.getTime() divided
     * by 1000, and the room id, both as strings. It is sent through ChatManager to mToUid as text.
     */
    private void sendCustomNotificationCall() {
        VideoRequestBean videoRequestBean = new VideoRequestBean();
        videoRequestBean.setId(11);
        videoRequestBean.setData(new VideoRequestDataBean());
        videoRequestBean.getData().setCallTime("" + TimeZoneUtils.getTime() / 1000);
        videoRequestBean.getData().setRoomid("" + mRoomId);
        Gson gson = new Gson();
        String content = gson.toJson(videoRequestBean);
        ChatManager.getInstance().sendVideoRequest(content, "" + mToUid);
    }

    /**
     * Cancels and nulls the heartbeat and liveness timers and their tasks; the null checks in
     * onOpen and the "heartbeat" branch rely on this to start new ones.
     */
    private void stopTimer() {
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
        if (heartTask != null) {
            heartTask.cancel();
            heartTask = null;
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
    }

    /**
     * Stops the call clock and the remain timer, then drops pending reconnects and nulls
     * mReHandler, which ends reconnect scheduling for this instance.
     */
    private void stopAdvisory() {
        if (mCallingTimer != null) {
            mCallingTimer.cancel();
            mCallingTimer = null;
        }
        if (mCallingTimerTask != null) {
            mCallingTimerTask.cancel();
            mCallingTimerTask = null;
        }
        if (mRemainTimer != null) {
            mRemainTimer.cancel();
            mRemainTimer = null;
        }
        if (mRemainTimerTask != null) {
            mRemainTimerTask.cancel();
            mRemainTimerTask = null;
        }
        if (mReHandler != null) {
            mReHandler.removeCallbacksAndMessages(null);
            mReHandler = null;
        }
    }

    /**
     * Final teardown: unregister from engine events, leave the channel, stop the renderer, cancel
     * the ring countdown and all timers. The ringtone player is released here, whereas leave()
     * only stops it.
     */
    @Override
    public void onDestroy() {
        BaseApplication.getInstance().setVideo(false);
        getEventHandler().removeEventHandler(this);

        getWorker().leaveChannel(getConfig().mChannel);

        if(mGLRenderer!=null){
            mGLRenderer.onPause();
            mGLRenderer.onDestroy();
        }


        if (mStartCountDownTimer != null) {
            mStartCountDownTimer.cancel();
            mStartCountDownTimer = null;
        }
        stopTimer();
        stopAdvisory();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Teardown used by the server hang-up and the finish button before finish(): it leaves the RTC
     * channel, stops camera rendering, timers and the ringtone, and closes the socket. onDestroy
     * repeats most steps afterwards; the ring countdown is nulled here so that step is skipped
     * there.
     */
    private void leave() {
        BaseApplication.getInstance().setVideo(false);
        getEventHandler().removeEventHandler(this);

        getWorker().leaveChannel(getConfig().mChannel);

        if(mGLRenderer!=null){
            mGLRenderer.onPause();
            mGLRenderer.onDestroy();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mStartCountDownTimer != null) {
            mStartCountDownTimer.cancel();
            mStartCountDownTimer = null;
        }
        stopTimer();
        stopAdvisory();
        MainManager.closeWebSocket();
    }

    /**
     * Together with the factor 360 this sets the ring countdown: 500 × 360 = 180,000 ms, so three
     * minutes in one-second ticks.
     */
    private final int totalTime = 500;

    /**
     * Created with the activity and started by "request" or "response". It is cancelled by
     * "startvideo", leave and onDestroy.
     */
    private CountDownTimer mStartCountDownTimer = new CountDownTimer(totalTime * 360, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, so 179,400 ms remaining shows "179".
            mStartCountDownTimeText.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // When the countdown ends only the number and hint are hidden; the call is not ended
            // from here.
            mStartCountDownTimeText.setVisibility(View.GONE);
            mStartHint.setVisibility(View.GONE);
        }
    };

    /**
     * Icon state only: it tracks which camera icon to show and flips after each camera change.
     */
    private boolean isCameraSwitch;

    /**
     * True while local audio is turned off through disableAudio; the next press calls enableAudio
     * and flips it back.
     */
    private boolean isMute;

    private MediaPlayer mMediaPlayer;

    /**
     * Dispatch by view identity. The three ringing buttons stop the ringtone before sending their
     * socket request, and the server's reply then moves the screen on.
     */
    @Override
    public void onClick(View v) {
        if (v == mCallerCancelButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            callerCancelVideo();
        } else if (v == mCalleeCancelButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            calleeRefuseVideo();
        } else if (v == mCalleeAnswerButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            calleeAgreeVideo();
        } else if (v == mVideoEnd) {
            showLeaveMessage();
        } else if (v == mVideoCameraSwitcher) {
            if(mGLRenderer!=null){
                mGLRenderer.changeCamera();
            }

            if (isCameraSwitch) {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_camera_switch_direction);
            } else {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_video_photo);
            }
            isCameraSwitch = !isCameraSwitch;
        } else if (v == mVideoSwitcher) {
            // When video goes off while the local view is main, the layout is first swapped back
            // so the remote fills the screen; this repeats the first branch of
            // swapLocalRemoteDisplay inline before the local view is hidden.
            getRtcEngine().muteLocalVideoStream(enableVideo);
            if (!enableVideo) {
                mVideoSwitcher.setImageResource(R.drawable.ic_video_video);
                mLocalVideoView.setVisibility(View.VISIBLE);
            } else {
                mVideoSwitcher.setImageResource(R.drawable.ic_camera_switch_off);
                if (isLocalMain) {
                    RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                    localParams.height = convert(160);
                    localParams.width = convert(90);
                    localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    localParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    localParams.rightMargin = convert(16);
                    localParams.topMargin = convert(34);
                    mLocalVideoView.setLayoutParams(localParams);
                    mLocalVideoView.bringToFront();

                    RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
                    remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    remoteParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    remoteParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    remoteParams.rightMargin = 0;
                    remoteParams.topMargin = 0;
                    mRemoteVideoView.setLayoutParams(remoteParams);
                    mRemoteVideoView.getParent().requestLayout();
                    isLocalMain = !isLocalMain;
                }
                mLocalVideoView.setVisibility(View.GONE);
            }
            enableVideo = !enableVideo;
        } else if (v == mVideoMuteSwitcher) {
            if (isMute) {
                mVideoMuteSwitcher.setImageResource(R.drawable.ic_video_sound1);
                getRtcEngine().enableAudio();
            } else {
                mVideoMuteSwitcher.setImageResource(R.drawable.ic_video_sound0);
                getRtcEngine().disableAudio();
            }
            isMute = !isMute;
        } else if (v == mVideoGift) {
            getGiftData();
        } else if (v == mVideoChat) {
            mLlEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v == mIvVideoBeauty) {
            // Opening beauty hides the controls and time, closes the keyboard and adds the panel
            // once. Every open then calls setDefaultEffect(null) and setNeedFaceBeauty(false) on
            // the current FURenderer.
            mLlBeautyContainer.setVisibility(View.VISIBLE);
            mRlDealLayout.setVisibility(View.GONE);
            mLlShowTime.setVisibility(View.GONE);
            hideKeyBoard();
            addBeautyPanel();
            mFURenderer.setDefaultEffect(null);
            mFURenderer.setNeedFaceBeauty(false);
        } else if (v == mEditSubmitButton) {
            // 发送消息
            if (!TextUtils.isEmpty(chatText)) {
                submitMessage(chatText);
                mChatEdit.setText("");
            }
        } else if (v == mVideoFinish) {
            // Ends locally without sending any socket request: teardown, then finish.
            leave();
            finish();
        } else if (v == mLlRemainTime) {
            // Opens recharge for a result; a RESULT_OK return asks the server for the remaining
            // time again.
            startActivityForResult(new Intent(this, CaibeiRechargeActivity.class), REQUEST_RECHARGE);
        }else if(v==mIv_guard){
            // mGuardDialog exists only for the caller, matching this check.
            if(isCaller){
            mGuardDialog.show();
            }

        }
    }

    /**
     * Inflates the beauty panel on first use only and connects its controls to mFURenderer as it
     * was then; later opens reuse the same panel.
     */
    private void addBeautyPanel() {
        if (mLayoutFuBeauty == null) {
            mLayoutFuBeauty = LayoutInflater.from(this).inflate(R.layout.layout_fu_beauty, null);
            mLlBeautyContainer.addView(mLayoutFuBeauty, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBeautyControl = (BeautyControlView) mLayoutFuBeauty.findViewById(R.id.fu_beauty_control);
            mBeautyControl.setOnFUControlListener(mFURenderer);
            mBeautyControl.onResume();
        }
    }

    /**
     * Swaps which video fills the screen. The other video goes into a 90×160 dp window at the top
     * right, with 16 dp right and 34 dp top margins, and is brought to the front. The full-screen
     * one loses its corner rules and margins so it is not pinned. isLocalMain flips at the end in
     * both branches.
     */
    private void swapLocalRemoteDisplay() {
        if (isLocalMain) {
            RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            localParams.height = convert(160);
            localParams.width = convert(90);
            localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            localParams.rightMargin = convert(16);
            localParams.topMargin = convert(34);
            mLocalVideoView.setLayoutParams(localParams);
            mLocalVideoView.bringToFront();

            RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            remoteParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            remoteParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            remoteParams.rightMargin = 0;
            remoteParams.topMargin = 0;
            mRemoteVideoView.setLayoutParams(remoteParams);
            mRemoteVideoView.getParent().requestLayout();

        } else {
            RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            localParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            localParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            localParams.rightMargin = 0;
            localParams.topMargin = 0;
            mLocalVideoView.setLayoutParams(localParams);
            mLocalVideoView.getParent().requestLayout();

            RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            remoteParams.height = convert(160);
            remoteParams.width = convert(90);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            remoteParams.rightMargin = convert(16);
            remoteParams.topMargin = convert(34);
            mRemoteVideoView.setLayoutParams(remoteParams);
            mRemoteVideoView.bringToFront();
        }
        isLocalMain = !isLocalMain;
    }

    /**
     * Converts dp to pixels using the display density, with the cast dropping any fraction: at
     * density 3.0, 90 dp is 270 px and 160 dp is 480 px.
     */
    private int convert(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Caller, callee and hang-up requests all share this shape: a method name plus data holding
     * room_id. Screen changes come only from the server messages handled in onMessage.
     */
    private void calleeAgreeVideo() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("agree");
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    private void calleeRefuseVideo() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("refuse");
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    private void callerCancelVideo() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("cancel");
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    private void hangUpVideo() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("hangup");
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Runs on the main thread from mHandler message 0, every 30 s while the heartbeat timer lives.
     */
    private void sendHeartbeat() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setMethod("heartbeat");
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Sends the text and room id under method "message"; the list shows only what comes back as
     * "notice".
     */
    public void submitMessage(String content) {
        WebSocketRequestBean<TextBean> webSocketRequestBean = new WebSocketRequestBean<>();
        TextBean textBean = new TextBean();
        textBean.setTxt(content);
        textBean.setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("message");
        webSocketRequestBean.setData(textBean);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Fetches the gift list on each press and builds a new dialog each time; failures show
     * nothing. When the dialog opens, the control panel lifts by mDialogHeight after 100 ms, and
     * it drops back when the dialog is dismissed. Picking a gift dismisses the dialog and sends
     * it.
     */
    private void getGiftData() {
        MainManager.getGiftBeans(this, new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GiftListBean homeVideoBean) {
                mGiftDialog = new BottomGiftDialog(
                        AgoraWithFUVideoActivity.this, R.style.SelectiveDialog);
                mGiftDialog.setGiftListBean(homeVideoBean);
                mGiftDialog.setOnGiftItemClickedListener(new BottomGiftDialog.OnGiftItemClickedListener() {
                    @Override
                    public void onGiftClicked(DialogGiftBean dialogGiftBean) {
                        if (dialogGiftBean != null) {
                            mGiftDialog.dismiss();
                            sendGift(dialogGiftBean.getId());
                        }
                    }

                    @Override
                    public void onWalletClicked() {
                        Intent intent = new Intent(AgoraWithFUVideoActivity.this, CaibeiRechargeActivity.class);
                        startActivity(intent);
                    }
                });
                mGiftDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        hideKeyBoard();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                        "translationY", 0, -mDialogHeight).setDuration(0);
                                animator.start();
                            }
                        }, 100);
                    }
                });
                mGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDealLayout,
                                "translationY", -mDialogHeight, -0).setDuration(0);
                        animator.start();
                    }
                });
                mGiftDialog.show();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
            }
        });
    }

    /**
     * Always one gift per send; the gift id goes over as a string.
     */
    private void sendGift(int id) {
        WebSocketRequestBean<GiftBean> webSocketRequestBean = new WebSocketRequestBean<>();
        GiftBean giftBean = new GiftBean();
        giftBean.setGift_count(1);
        giftBean.setGift_id("" + id);
        giftBean.setRoom_id(mRoomId);
        webSocketRequestBean.setMethod("gift");
        webSocketRequestBean.setData(giftBean);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    // 充值成功后发送消息
    private void sendRechargeSucceed() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setMethod("cancalltime");
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * The remote texture view is set up with the EGL context of mSource, so it needs setRtcVideos
     * to have run first. It takes I420 byte frames and is attached as the renderer for this uid.
     * Runs on the first decoded frame and again on each unmute.
     */
    private void setupRemoteVideo(int uid) {
        mRemoteVideoView.init(((TextureSource) mSource).getEglContext());
        mRemoteVideoView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        mRemoteVideoView.setPixelFormat(MediaIO.PixelFormat.I420);
        getRtcEngine().setRemoteVideoRenderer(uid, mRemoteVideoView);
    }

    /**
     * A 640×480 texture source with no shared EGL context, set to NV21 to match the bytes
     * onDrawFrame pushes, installed as the engine's video source through the worker thread.
     */
    private void setRtcVideos() {
        mSource = new MyTextureSource(null, 640, 480);
        ((MyTextureSource) mSource).setPixelFormat(MediaIO.PixelFormat.NV21);
        getWorker().setVideoSource(mSource);
    }

    /*****************************************video source start **************************************************************************************/

    private IVideoSource mSource;

    /**
     * Taken from the source's consumer reference when the engine opens the capturer, then used
     * from the GL thread in onDrawFrame.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;

    /**
     * True between capturer start and stop or close; onDrawFrame pushes frames to the engine only
     * while it is true.
     */
    private boolean mVideoFrameConsumerReady;

    /**
     * Arrives on an engine thread; the view setup is moved to the main thread.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupRemoteVideo(uid);
            }
        });
    }

    /**
     * When the remote side mutes its video while it is the main one, the local video takes the
     * full screen and the remote shrinks into the corner before it is hidden. Unmuting sets up the
     * renderer again and shows it wherever it now sits.
     */
    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        mMuted = muted;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (muted) {
                    if(!isLocalMain){
                        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                        localParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        localParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        localParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        localParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        localParams.rightMargin = 0;
                        localParams.topMargin = 0;
                        mLocalVideoView.setLayoutParams(localParams);
                        mLocalVideoView.getParent().requestLayout();

                        RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
                        remoteParams.height = convert(160);
                        remoteParams.width = convert(90);
                        remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        remoteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        remoteParams.rightMargin = convert(16);
                        remoteParams.topMargin = convert(34);
                        mRemoteVideoView.setLayoutParams(remoteParams);
                        mRemoteVideoView.bringToFront();
                        isLocalMain = !isLocalMain;
                    }
                    mRemoteVideoView.setVisibility(View.GONE);
                } else {
                    setupRemoteVideo(uid);
                    mRemoteVideoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * All engine access goes through the application's worker thread, created by initWorkerThread
     * in onCreate.
     */
    protected RtcEngine getRtcEngine() {
        return BaseApplication.getInstance().getWorkerThread().getRtcEngine();
    }

    protected final WorkerThread getWorker() {
        return BaseApplication.getInstance().getWorkerThread();
    }

    protected final EngineConfig getConfig() {
        return BaseApplication.getInstance().getWorkerThread().getEngineConfig();
    }

    protected final MyRtcEngineEventHandler getEventHandler() {
        return BaseApplication.getInstance().getWorkerThread().eventHandler();
    }

    /**
     * Only a successful return from recharge matters; it asks the server for the updated remaining
     * time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECHARGE
                && resultCode == RESULT_OK) {
            // 充值成功后发送消息
            sendRechargeSucceed();
        }
    }

    /**
     * The event handler interface requires these callbacks; this screen takes no action on them.
     */
    @Override
    public void onConnectionStateChanged(int i,int i1,String i2){

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    /**
     * Texture source whose lifecycle hooks pass the engine's consumer and ready state to the
     * activity fields. It reports byte-array buffers to match the consumeByteArrayFrame calls in
     * onDrawFrame.
     */
    private class MyTextureSource extends TextureSource {

        public MyTextureSource(EglBase.Context context, int width, int height) {
            super(context, width, height);
        }

        @Override
        protected boolean onCapturerOpened() {
            // Stores the consumer from the inherited mConsumer reference so onDrawFrame can reach
            // it.
            mIVideoFrameConsumer = mConsumer.get();
            return true;
        }

        @Override
        protected boolean onCapturerStarted() {
            mVideoFrameConsumerReady = true;
            return true;
        }

        @Override
        protected void onCapturerStopped() {
            mVideoFrameConsumerReady = false;
        }

        @Override
        protected void onCapturerClosed() {
            mVideoFrameConsumerReady = false;
        }

        /**
         * These write the inherited TextureSource fields; this.mWidth here is not the activity's
         * screen width.
         */
        public void setWidth(int width) {
            this.mWidth = width;
        }

        public void setHeight(int height) {
            this.mHeight = height;
        }

        @Override
        public int getBufferType() {
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }

        /**
         * Stores the format's int value in the inherited mPixelFormat field.
         */
        public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
            mPixelFormat = pixelFormat.intValue();
        }
    }

    /********************************************** video source end **************************************/

}
