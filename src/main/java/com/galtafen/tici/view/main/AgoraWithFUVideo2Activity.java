/*
 * Runs one side of a paid one-to-one video call, from ringing through the live call to hang-up. A
 * WebSocket carries the call signalling and Agora RTC carries the media. onCreate reads the call
 * parameters from the Intent, builds the views and requests permissions, and only then opens the
 * socket; each server message is dispatched by its "method" field. A "startvideo" message builds
 * the beauty pipeline (camera, GLSurfaceView, FURenderer), joins the channel, swaps in a custom
 * video source and starts a one-second call timer, which also drives the timed snapshot uploads.
 * Three timer groups share state with the main-thread Handler: heartbeat sending, the heartbeat
 * watchdog and the call clock; leave() and onDestroy tear them down together.
 */
package com.galtafen.tici.view.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.galtafen.tici.model.main.websocket.NoticeGiftBean;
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
import com.galtafen.tici.view.base.utils.view.svga.SvgAFullScreenDialog;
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
 * Also serves as the RTC event handler. initUIAndEvent registers it with the worker thread's
 * dispatcher, and leave() and onDestroy unregister it, so the callbacks below fire only between
 * those points.
 */
public class AgoraWithFUVideo2Activity extends BaseActivity implements View.OnClickListener, RtcEngineEventHandler {
    /**
     * Also used as the fragment tag when the full-screen gift animation dialog is shown.
     */
    private static final String isWhat = "AgoraWithFUVideo2Activity";
    private RelativeLayout mVideoStartLayout;
    private SimpleDraweeView mStartPhoto, mBackground;
    private TextView mStartName;
    private TextView mStartCost;
    private TextView mStartCountDownTimeText;
    /**
     * A three-minute ringing countdown in one-second ticks that shows whole seconds left (179500
     * ms left displays "179"). The "request" and "response" messages start it, and "startvideo",
     * leave() and onDestroy cancel it. When it finishes it only hides the countdown and hint; it
     * does not end the call.
     */
    private CountDownTimer mStartCountDownTimer = new CountDownTimer(180000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mStartCountDownTimeText.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            mStartCountDownTimeText.setVisibility(View.GONE);
            mStartHint.setVisibility(View.GONE);
        }
    };
    private TextView mStartHint;
    private View mCallerCancelButton;
    private Button mCalleeCancelButton, mCalleeAnswerButton;
    private FrameLayout mLocalVideoView;
    private AgoraTextureView mRemoteVideoView;
    private TextView mVideoDuration;
    private LinearLayout mVideoSocialBoard, mBackAndCost;
    private ImageView mVideoEnd;
    private ImageView mVideoCameraSwitcher, mVideoSwitcher, mIvVideoBeauty;
    private ImageView mVideoMuteSwitcher, mVideoGift;
    private ImageView mVideoChat;
    private ImageView mVideoFinish;
    private LoadMoreListView mVideoChatList;
    /**
     * Read from the Intent. It decides whether the guard button appears, whether Back cancels or
     * refuses, which snapshot upload endpoint is used and which wording the hang-up toasts use.
     */
    private boolean isCaller;
    private String mSocketUrl;
    /**
     * Sent as room_id in every socket request and, as a decimal string, used as the Agora channel
     * name.
     */
    private int mRoomId;
    private String mAvatar;
    private String mNickName;
    private String mPrice;
    /**
     * Seconds the server reports as already elapsed when the call starts. The call clock adds it
     * to local elapsed time, so a rejoined call keeps counting from the server's value.
     */
    private int mRoomDuration;
    /**
     * SystemClock.elapsedRealtime() captured when the call clock starts. Because that clock
     * ignores wall-clock changes, the displayed duration is unaffected by the user changing the
     * system time.
     */
    private long mBaseTime;
    private Timer mCallingTimer;
    private TimerTask mCallingTimerTask;
    /**
     * myTimer/task send a heartbeat every 30 s; countTimer/countTask tick the watchdog once a
     * second. stopTimer() clears all four so they can be recreated after a reconnect.
     */
    private Timer myTimer, countTimer;
    private TimerTask task, countTask;
    /**
     * Watchdog budget in seconds. Each server heartbeat resets it to 40 and each watchdog tick
     * subtracts one, so about 40 s without a server heartbeat triggers a reconnect.
     */
    private int count = 40;
    /**
     * enableVideo is true while the local stream is being sent. isStarted becomes true on
     * "startvideo" and switches the Back key from cancel/refuse to the hang-up confirmation.
     */
    private boolean enableVideo = true, isStarted;
    private boolean isCameraSwitch;
    private boolean isMute;
    /**
     * Custom video source created in setRtcVideos. setupRemoteVideo reuses its EGL context for the
     * remote view, so it must exist before a remote stream is bound.
     */
    private IVideoSource mSource;
    /**
     * Frame sink handed over by the SDK when the capturer opens. The GL thread pushes
     * beauty-processed frames into it, but only while mVideoFrameConsumerReady is true.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;
    /**
     * Last remote video mute state reported by the SDK. While it is true the callee skips its
     * snapshot uploads.
     */
    private boolean mMuted;
    private VideoAdapter mVideoChatAdapter;
    /**
     * Backing list of the chat overlay adapter, kept to at most the five newest entries.
     */
    private List<WebSocketChatBean> mChatBeanList = new ArrayList<>();
    private LinearLayout mLlBeautyContainer, mLlEdit, mLlShowTime;
    private BottomGiftDialog mGiftDialog;
    private BaseMessageDialog mMessageDialog;
    /**
     * 288 dp in pixels: how far the control layout is lifted while the gift dialog is open.
     */
    private int mDialogHeight;
    private RelativeLayout mRlVideoStartLayout, mRlVideoLayout, mRlDealLayout;
    private EditText mChatEdit;
    private TextView mEditSubmitButton;
    /**
     * Holds the trimmed text last accepted by the watcher on mChatEdit; the send button posts it.
     */
    private String chatText;
    /**
     * True when the local preview fills the screen and the remote picture is the small top-right
     * window. Every layout swap flips it.
     */
    private boolean isLocalMain;
    private GLSurfaceView mGLSurfaceViewLocal;
    private CameraRenderer mGLRenderer;
    /**
     * Camera rotation reported by CameraRenderer. It is passed with every frame pushed to the SDK
     * so the receiving side can orient the picture.
     */
    private int mCameraOrientation;
    private FURenderer mFURenderer;
    private View mLayoutFuBeauty;
    private BeautyControlView mBeautyControl;
    /**
     * Set and cleared from MyTextureSource's capture callbacks; read on the GL thread before each
     * frame is pushed.
     */
    private boolean mVideoFrameConsumerReady;
    private MediaPlayer mMediaPlayer;
    /**
     * Screen width in pixels. The side panels slide left by exactly this distance to leave the
     * screen.
     */
    private int mWidth;
    private PornCheckBeanV2 mPornCheckBeanV2;
    /**
     * Snapshot settings from the Intent bean: isOpenDetection == 1 turns snapshots on,
     * detectionTime is the interval in seconds, the list holds time windows consumed from the
     * head, and check_from_user == 1 lets the callee take snapshots. When no bean is passed, all
     * stay 0/null and snapshots are off.
     */
    private int isOpenDetection;
    private int detectionTime;
    private List<PornCheckBeanV2.PornCheckV2> mPornCheckV2List;
    private int check_from_user;
    /**
     * Starts true. Each upload response resets it to (is_upload == 1), so a single other answer
     * stops every later snapshot.
     */
    private boolean needChatShoot = true;
    private View mLlRemainTime;
    private TextView mTvRemainTime;
    private int mRemainTime;
    private Timer mRemainTimer;
    private TimerTask mRemainTimerTask;
    /**
     * startActivityForResult code for the recharge screen. A RESULT_OK reply makes
     * onActivityResult send "cancalltime".
     */
    private int REQUEST_RECHARGE = 1005;// 充值请求码
    private int mToUid;
    private ImageView mIv_guard;
    /**
     * Initial guard price and difference for the guard dialog. A successful guard request replaces
     * them with the server's new values.
     */
    private int mDiff_num;
    private int mGuard_price;
    private GuardDialog mGuardDialog;
    // 远端画面的单击/双击与滑动
    private int clickCount = 0;
    /**
     * Time of the pending first tap on the remote view. secondClick is measured against it to
     * detect a double tap.
     */
    private long firstClick = 0;
    private long secondClick = 0;
    /**
     * X positions at touch-down and touch-up on the remote view. A difference over 100 px counts
     * as a horizontal swipe.
     */
    private float remoteX1 = 0;
    private float remoteX2 = 0;
    // 本地画面的单击/双击与滑动
    private int localClickCount = 0;
    /**
     * Counterparts of the remote-view tap timestamps, kept separately so taps on the two views
     * never pair up.
     */
    private long localFirstClick = 0;
    private long localSecondClick = 0;
    /**
     * X positions at down and up on the local view, used for the same 100 px swipe test.
     */
    private float localX1 = 0;
    private float localX2 = 0;

    /**
     * Shrinks a frame to roughly 30 KB or less and returns it as Base64 text for the snapshot
     * upload. It first encodes at quality 100. While the result is 31 KB or more (integer division
     * makes 30,720 to 31,743 bytes pass), it re-encodes at 50, then 45, 40, and so on down to 5,
     * and stops after quality 5 even if the result is still large. Base64.DEFAULT inserts line
     * breaks into the output.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();//重新开辟一个byteArrayOutputStream 存放图片
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        int options = 50;
        // Integer KB, so the test is bytes >= 31 * 1024. For example, a 40,000-byte first pass
        // gives 39 and retries at quality 50.
        while (bos.toByteArray().length / 1024 > 30) {    //循环判断如果压缩后图片是否大于30kb,大于继续压缩
            bos.reset();    //清空bos
            bit.compress(Bitmap.CompressFormat.JPEG, options, bos);//这里压缩options%，把压缩后的数据存放到bos中
            // The re-encode at 5 has already happened at this point, so the break only stops
            // further attempts.
            if (options > 5) {
                options -= 5;  //每次都减少5
            } else {
                break;  //已到最低质量
            }
        }
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                sendHeartbeat();
            } else if (msg.what == 1) {
                // One watchdog tick per second; the "heartbeat" case resets count to 40.
                count--;
                if (count == 0) {
                    // Stopping both heartbeat timers here lets onOpen after the reconnect create a
                    // fresh heartbeat timer, since it only does so when myTimer and task are null.
                    stopTimer();
                    // 心跳超时，重连
                    MainManager.reconnectWebSocket(mSocketUrl + "&reconnect=1");
                }
            } else if (msg.what == 4) {
                mVideoDuration.setText(msg.obj + "");
            } else if (msg.what == 5) {
                ((Integer) msg.obj).intValue();
            }
        }
    };
    private final int totalTime = 500;
    /**
     * Delays socket reconnects after a failure. stopAdvisory removes its callbacks and nulls it,
     * so a failure reported after teardown schedules nothing.
     */
    private Handler mReHandler = new Handler(); // 重连 handler

    /**
     * A byte-array video source registered with the RTC engine. It only records the SDK's frame
     * consumer and whether capture is running; the frames themselves come from the camera
     * renderer's onDrawFrame, not from this class.
     */
    private class MyTextureSource extends TextureSource {
        public MyTextureSource(EglBase.Context context, int width, int height) {
            super(context, width, height);
        }

        @Override
        protected boolean onCapturerOpened() {
            // Takes the consumer out of the reference held by TextureSource so the GL thread can
            // use it later without going through the source.
            mIVideoFrameConsumer = mConsumer.get();
            return true;
        }

        @Override
        protected boolean onCapturerStarted() {
            // From here until stop or close, onDrawFrame forwards each processed frame to the SDK.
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

        public void setWidth(int width) {
            mWidth = width;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        @Override
        public int getBufferType() {
            // Reports byte-array buffers, matching the consumeByteArrayFrame calls used for
            // pushing frames.
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }

        public void setPixelFormat(MediaIO.PixelFormat format) {
            // setRtcVideos calls this with NV21, the same format each pushed frame declares.
            mPixelFormat = format.intValue();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ogora_with_fu_new);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        mWidth = dm.widthPixels;

        // Marks the app as in a video call (leave and onDestroy reset it) and starts the worker
        // thread that the getRtcEngine/getWorker/getConfig helpers depend on.
        BaseApplication.getInstance().setVideo(true);
        BaseApplication.getInstance().initWorkerThread();
        hideTitleBar();
        // Must run before initView, which uses isCaller, the avatar, the nickname and the guard
        // values.
        getIntentValue();
        // Looping ringtone. It starts on "request"/"response", stops on "startvideo" or any
        // answer/cancel button, and is released only in onDestroy.
        mMediaPlayer = MediaPlayer.create(this, R.raw.call_bg);// 播放音乐
        mMediaPlayer.setLooping(true);// 设置循环
        initView();

        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // The socket opens only once all four permissions are granted. If any is refused, no
        // socket is opened and the screen stays on its initial layout.
        PermissionHelper.request(permissions, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                connectSocket();
            }
        });
    }

    @Override
    public void onResume() {
        // Removes the status-bar notification with id 1 and marks every NIM session as the one
        // being viewed while this screen is in front; onPause resets it to none.
        super.onResume();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        NIMClient.getService(MsgService.class).setChattingAccount("all",
                SessionTypeEnum.None);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }

    /**
     * Reads the call parameters. Missing extras fall back to 0, null or false; a missing snapshot
     * bean leaves the snapshot fields at their zero defaults, so snapshots stay off.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        mSocketUrl = intent.getStringExtra("socket_url");
        mRoomId = intent.getIntExtra("roomId", 0);
        isCaller = intent.getBooleanExtra("isCaller", false);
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
        mDiff_num = intent.getIntExtra("diff_num", 0);
        mGuard_price = intent.getIntExtra("guard_price", 0);
    }

    /**
     * Binds the views, sets up the guard dialog for the caller, and installs the tap/swipe
     * handlers, the chat watcher and the keyboard listener.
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
        // Only the caller gets a guard dialog. The callee's mGuardDialog stays null, which is why
        // the guard click handler checks isCaller again.
        if (isCaller) {// 主动方才可以守护
            mIv_guard.setVisibility(View.VISIBLE);
            mGuardDialog = new GuardDialog(this);
            mGuardDialog.setData(mGuard_price, "" + mDiff_num);
            mGuardDialog.setOnClickGuard(new GuardDialog.OnClickGuard() {
                @Override
                public void onClickGuard(int guard_price, String diff_num) {
                    if (mGuardDialog != null) {
                        mGuardDialog.dismiss();
                    }
                    guard(mToUid, mRoomId, guard_price, diff_num);
                }
            });
        } else {
            mIv_guard.setVisibility(View.GONE);
        }
        // mAvatar is a relative path joined to a fixed media host. The same image fills the
        // blurred background and the round photo.
        mBackground.setImageURI("https://media.example/" + mAvatar);
        mStartPhoto.setImageURI("https://media.example/" + mAvatar);
        mStartName.setText(mNickName);
        // Fixed lift for the gift dialog: 288 dp, for example 864 px on a density-3 screen.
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
                String str = editable.toString();
                // chatText is updated only for text of 1 to 199 characters, and it is stored
                // trimmed. An empty field clears it; a longer one keeps the previous value.
                if (!TextUtils.isEmpty(str) && str.length() < 200) {
                    chatText = str.trim();
                } else if (TextUtils.isEmpty(str)) {
                    chatText = null;
                }
            }
        });

        // Tap state machine for the remote view. The first touch-down counts as tap 1 and, if the
        // local view is currently main, swaps so the remote view fills the screen. A second down
        // within 500 ms is a double tap that slides the control and time panels out or back. A
        // slower second down becomes a new tap 1. Example: downs at t = 1000 and t = 1300 toggle
        // the panels; downs at t = 1000 and t = 1700 instead restart the count at 1700.
        mRemoteVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    remoteX1 = event.getX();
                    clickCount++;
                    hideKeyBoard();
                    // Any touch on the video closes an open beauty panel and restores the hidden
                    // control and time layouts.
                    if (mLlBeautyContainer != null && mLlBeautyContainer.getVisibility() == View.VISIBLE) {
                        mLlBeautyContainer.setVisibility(View.GONE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mLlShowTime.setVisibility(View.VISIBLE);
                    }
                    if (1 == clickCount) {
                        firstClick = System.currentTimeMillis();
                        if (isLocalMain) {
                            swapLocalRemoteDisplay();
                        }
                    } else if (2 == clickCount) {
                        secondClick = System.currentTimeMillis();
                        if (secondClick - firstClick < 500) {
                            // isScreen true means the panels are on-screen. They slide from 0 to
                            // -mWidth to leave and back from -mWidth to 0, over 500 ms.
                            if (isScreen) {
                                isScreen = false;
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationX", new float[]{0, -mWidth}).setDuration(500).start();
                                ObjectAnimator.ofFloat(mLlShowTime, "translationX", new float[]{0, -mWidth}).setDuration(500).start();
                            } else {
                                isScreen = true;
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationX", new float[]{-mWidth, -0}).setDuration(500).start();
                                ObjectAnimator.ofFloat(mLlShowTime, "translationX", new float[]{-mWidth, -0}).setDuration(500).start();
                            }
                            clickCount = 0;
                            firstClick = 0;
                        } else {
                            firstClick = secondClick;
                            clickCount = 1;
                            if (isLocalMain) {
                                swapLocalRemoteDisplay();
                            }
                        }
                        secondClick = 0;
                    }
                }
                // Horizontal swipe on release: more than 100 px left hides the panels and more
                // than 100 px right shows them. Each direction only animates if the panels are in
                // the opposite state, so a repeated swipe does not replay the animation.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    remoteX2 = event.getX();
                    if (remoteX1 - remoteX2 > 100) {// 左滑
                        if (isScreen) {
                            isScreen = false;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", new float[]{0, -mWidth}).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", new float[]{0, -mWidth}).setDuration(500).start();
                        }
                    } else if ((remoteX2 - remoteX1 > 100)) {// 右滑
                        if (!isScreen) {
                            isScreen = true;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", new float[]{-mWidth, 0}).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", new float[]{-mWidth, 0}).setDuration(500).start();
                        }
                    }
                }
                // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP used
                // for swipe detection.
                return true;
            }
        });

        // Mirror of the remote-view logic with its own counters. A first tap here makes the local
        // preview main if it isn't already.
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
                    if (1 == localClickCount) {
                        localFirstClick = System.currentTimeMillis();
                        if (!isLocalMain) {
                            swapLocalRemoteDisplay();
                        }
                    } else if (2 == localClickCount) {
                        localSecondClick = System.currentTimeMillis();
                        if (localSecondClick - localFirstClick < 500) {
                            if (isScreen) {
                                isScreen = false;
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationX", new float[]{0, -mWidth}).setDuration(500).start();
                                ObjectAnimator.ofFloat(mLlShowTime, "translationX", new float[]{0, -mWidth}).setDuration(500).start();
                            } else {
                                isScreen = true;
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationX", new float[]{-mWidth, -0}).setDuration(500).start();
                                ObjectAnimator.ofFloat(mLlShowTime, "translationX", new float[]{-mWidth, -0}).setDuration(500).start();
                            }
                            localClickCount = 0;
                            localFirstClick = 0;
                        } else {
                            localFirstClick = localSecondClick;
                            localClickCount = 1;
                            if (!isLocalMain) {
                                swapLocalRemoteDisplay();
                            }
                        }
                        localSecondClick = 0;
                    }
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    localX2 = event.getX();
                    if (localX1 - localX2 > 100) {
                        if (isScreen) {
                            isScreen = false;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", new float[]{0, -mWidth}).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", new float[]{0, -mWidth}).setDuration(500).start();
                        }
                    } else if ((localX2 - localX1 > 100)) {
                        if (!isScreen) {
                            isScreen = true;
                            ObjectAnimator.ofFloat(mRlDealLayout, "translationX", new float[]{-mWidth, 0}).setDuration(500).start();
                            ObjectAnimator.ofFloat(mLlShowTime, "translationX", new float[]{-mWidth, 0}).setDuration(500).start();
                        }
                    }
                }
                return true;
            }
        });

        // The adapter holds mChatBeanList itself, so the "notice" handler mutates the list and
        // then calls notifyDataSetChanged.
        mVideoChatAdapter = new VideoAdapter(this);
        mVideoChatAdapter.setChatBeanList(mChatBeanList);
        mVideoChatList.setAdapter(mVideoChatAdapter);
        // Strips the list's empty view and load-more footer so only the chat lines show.
        mVideoChatList.dimissEmptyView();
        mVideoChatList.removeFooterView(mVideoChatList.getLoadMoreView());

        // With zero-duration animations, the edit bar jumps up by the keyboard height and the
        // control layout by that height plus 150 px. For an 800 px keyboard the offsets are -800
        // and -950; hiding reverses both to 0.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {// 键盘显示时
                mLlEdit.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mLlEdit, "translationY", new float[]{0, -height}).setDuration(0).start();
                ObjectAnimator.ofFloat(mRlDealLayout, "translationY", new float[]{0, -(height + 150)}).setDuration(0).start();
            }

            @Override
            public void keyBoardHide(int height) {// 键盘隐藏时
                mLlEdit.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mLlEdit, "translationY", new float[]{-height, 0}).setDuration(0).start();
                ObjectAnimator.ofFloat(mRlDealLayout, "translationY", new float[]{-(height + 150), 0}).setDuration(0).start();
            }
        });
    }

    /**
     * Posts a guard purchase for the other user in this room. On success it refreshes the dialog
     * with the price and difference the server returns, so a repeated guard shows the new values.
     */
    private void guard(int toUid, int roomId, int guard_price, String diff_num) {
        MainManager.postVideoGuard(this, toUid, roomId, guard_price, diff_num,
                new HttpUiCallBack<VideoGuardBean>() {
                    @Override
                    public void onSuccess(BaseActivity context, VideoGuardBean result) {
                        if (mGuardDialog != null) {
                            mGuardDialog.setData(result.getGuard_price(), result.getDiff_num() + "");
                        }
                        MaleToast.showMessage(context, "守护成功");
                    }

                    @Override
                    public void onException(BaseActivity context, Throwable t) {
                        MaleToast.showFailureMsg(context, "守护失败");
                    }

                    @Override
                    public void onFailure(BaseActivity context, String msg) {
                        MaleToast.showFailureMsg(context, msg);
                    }
                });
    }

    /**
     * Uses the chat box's window token, which belongs to the activity window, so it hides the
     * keyboard whichever view has focus.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChatEdit.getWindowToken(), 0); //隐藏键盘
    }

    /**
     * Opens the signalling socket with reconnect=0; every later reconnect, from the watchdog or
     * from onFailure, uses reconnect=1. onMessage dispatches on the "method" field of each
     * message, and methods not listed are ignored.
     */
    private void connectSocket() {
        MainManager.createWebSocket(new CaiWebSocket.WebSocketListener() {
            @Override
            public void onOpen() {
                // The heartbeat timer is created only when none exists, so a reopened socket does
                // not get a second 30 s heartbeat. The first beat fires immediately.
                if (myTimer == null && task == null) {
                    myTimer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }
                    };
                    myTimer.schedule(task, 0, 30000);
                }
            }

            @Override
            public void onMessage(String text) {
                Gson gson = new Gson();
                // Every "@@" is removed before parsing, and the cleaned text is reparsed below
                // into the payload type of each method.
                final String finalText = text.replaceAll("@@", "");
                WebSocketResultBean baseBean = gson.fromJson(finalText, WebSocketResultBean.class);
                switch (baseBean.getMethod()) {
                    // Caller side while ringing: shows the countdown and hint with only a cancel
                    // button, sends the NIM call notification and starts the ringtone.
                    case "request"://发送请求者
                        mStartCountDownTimeText.setVisibility(View.VISIBLE);
                        mStartHint.setVisibility(View.VISIBLE);
                        mCallerCancelButton.setVisibility(View.VISIBLE);
                        mCalleeCancelButton.setVisibility(View.GONE);
                        mCalleeAnswerButton.setVisibility(View.GONE);
                        mVideoFinish.setVisibility(View.GONE);
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.start();
                        }
                        sendCustomNotificationCall();
                        // MediaPlayer.start is called from a short-lived background thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start(); // 启动音乐
                                }
                            }
                        }).start();
                        break;
                    // Callee side while ringing: shows the answer and refuse buttons, without the
                    // hint, and starts the same countdown.
                    case "response"://接收邀请者
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start(); // 启动音乐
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
                    // Replaces the ringing hint with server-provided text.
                    case "updatetip":
                        WebSocketResultBean<TipBean> tipBeanResultBean = gson.fromJson(finalText, new TypeToken<WebSocketResultBean<TipBean>>() {
                        }.getType());
                        mStartHint.setText(tipBeanResultBean.getData().getTip());
                        break;
                    // Moves from ringing to the live call: stops the ringtone, swaps the start
                    // layout for the video layout, and hides the local-video toggle for the
                    // callee.
                    case "startvideo":
                        isStarted = true;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop(); // 停止音乐
                        }
                        mRlVideoStartLayout.setVisibility(View.GONE);
                        mRlVideoLayout.setVisibility(View.VISIBLE);
                        mRemoteVideoView.setVisibility(View.VISIBLE);
                        mLocalVideoView.setVisibility(View.VISIBLE);
                        mRlDealLayout.setVisibility(View.VISIBLE);
                        mBackAndCost.setVisibility(View.VISIBLE);
                        if (!isCaller) {
                            mVideoSwitcher.setVisibility(View.GONE);
                        }
                        // data.duration is read directly from the JSON. If it is missing or
                        // malformed the clock starts from 0 instead of failing.
                        mRoomDuration = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(finalText);
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            mRoomDuration = dataJsonObject.getInt("duration");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Order matters: audio is enabled, then initUIAndEvent joins the channel
                        // with the beauty source, then the call clock starts, whose first tick
                        // already counts from mRoomDuration.
                        getRtcEngine().enableAudio();
                        initUIAndEvent();
                        startCallingTimer();
                        if (mStartCountDownTimer != null) {
                            mStartCountDownTimer.cancel();
                        }
                        break;
                    // leave() runs first so the RTC channel, timers and socket are released
                    // whatever the hang-up type. The type then picks the toast and whether
                    // VideoFinishActivity opens: types 4, 5, 6 and 10 always open it; 11 opens it
                    // only for the caller; 1, 2, 3 and 7 do not.
                    case "hangup":
                        leave();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebSocketResultBean<HangUpBean> hangUpBeanResultBean = gson.fromJson(finalText, new TypeToken<WebSocketResultBean<HangUpBean>>() {
                                }.getType());
                                HangUpBean hangUpBean = hangUpBeanResultBean.getData();
                                switch (hangUpBean.getType()) {
                                    case 1://取消
                                        MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "已取消");
                                        finish();
                                        break;
                                    case 2://拒绝邀请
                                        MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "已拒绝");
                                        finish();
                                        break;
                                    case 3://超时
                                        MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "超时无应答");
                                        finish();
                                        break;
                                    // Types 4 and 5 are the two hang-up directions; the wording
                                    // swaps on isCaller. For example, a caller receiving type 4
                                    // sees "对方已挂断" and the callee sees "通话已结束".
                                    case 4://挂断
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "对方已挂断");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "通话已结束");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 5://挂断
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "通话已结束");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "对方已挂断");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 6://费用不足断开
                                        MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "费用不足已断开");
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 7:
                                        finish();
                                        break;
                                    case 10:// 因本次违规，视频中断
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "本次视频违规，请遵守平台相关规则");
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "因对方视频通话违规系统挂断，请严格遵守平台相关规定。");
                                        }
                                        toVideoFinish();
                                        finish();
                                        break;
                                    case 11:// 因对方本次违规，视频中断
                                        if (isCaller) {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "因对方视频通话违规系统挂断，请严格遵守平台相关规定。");
                                            toVideoFinish();
                                        } else {
                                            MaleToast.showMessage(AgoraWithFUVideo2Activity.this, "本次视频违规，请遵守平台相关规则");
                                        }
                                        finish();
                                        break;
                                }
                            }
                        });
                        // Finishes even for types not listed in the inner switch. The inner
                        // finish() calls run later on the UI thread.
                        finish();
                        break;
                    // Appends the notice to the chat overlay and drops the oldest entry once there
                    // are more than five. A notice of type 3 carries gift JSON in its content; if
                    // that gift has an animation path, it plays full screen.
                    case "notice":
                        WebSocketResultBean<NoticeBean> noticeBeanResultBean = gson.fromJson(finalText, new TypeToken<WebSocketResultBean<NoticeBean>>() {
                        }.getType());
                        WebSocketChatBean<NoticeBean> serviceBaseBean = new WebSocketChatBean<>();
                        serviceBaseBean.setData(noticeBeanResultBean.getData());
                        mChatBeanList.add(serviceBaseBean);
                        if (mChatBeanList.size() > 5) {
                            mChatBeanList.remove(0);
                        }
                        mVideoChatAdapter.notifyDataSetChanged();
                        // 礼物
                        if (noticeBeanResultBean.getData().getType() == 3) {
                            Gson newGson = new Gson();
                            NoticeGiftBean noticeGiftBean = newGson.fromJson(noticeBeanResultBean.getData().getContent(), NoticeGiftBean.class);
                            // 礼物svga 链接不为空
                            if (!TextUtils.isEmpty(noticeGiftBean.getGiftsvga())) {
                                SvgAFullScreenDialog svgaFullScreenDialog = new SvgAFullScreenDialog();
                                svgaFullScreenDialog.newInstance("https://media.example/" + noticeGiftBean.getGiftsvga()).show(getSupportFragmentManager(), isWhat);
                            }
                        }
                        break;
                    // Any server heartbeat refills the 40-second budget. The one-second watchdog
                    // is created on the first heartbeat only, so the watchdog runs only while the
                    // server has answered at least once.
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
                    // tip is remaining call time in seconds, shown as HH:MM:SS. For example, 3725
                    // gives 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5, shown as "01:02:05".
                    // It also reveals the strip whose tap opens recharge.
                    case "cancalltime"://返回剩余时间
                        WebSocketResultBean<TimeRemainingBean> timeRemainingBean = gson.fromJson(finalText, new TypeToken<WebSocketResultBean<TimeRemainingBean>>() {
                        }.getType());
                        mLlRemainTime.setVisibility(View.VISIBLE);
                        int tip = timeRemainingBean.getData().getTip();// 剩余时间（秒）
                        DecimalFormat decimalFormat1 = new DecimalFormat("00");
                        DecimalFormat decimalFormat2 = new DecimalFormat("00");
                        DecimalFormat decimalFormat3 = new DecimalFormat("00");
                        String a = decimalFormat1.format(tip / 3600);
                        String b = decimalFormat2.format(tip % 3600 / 60);
                        String c = decimalFormat3.format(tip % 60);
                        String h1 = a + ":" + b + ":" + c;
                        mTvRemainTime.setText(h1);
                        break;
                }
            }

            @Override
            public void onClosing() {

            }

            @Override
            public void onClosed() {

            }

            // Schedules a reconnect 3 s after any socket failure. Once stopAdvisory has nulled
            // mReHandler, no reconnect is scheduled.
            @Override
            public void onFailure(String error) {
                //异常处理，3 秒后重连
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
     * Builds the local beauty pipeline and joins the call. A previous CameraRenderer is paused and
     * destroyed first, so a second "startvideo" does not leave two cameras open. The FURenderer
     * tracks up to four faces, renders inside the GLSurfaceView's EGL context rather than its own,
     * and does not read back images.
     */
    protected void initUIAndEvent() {
        if (mGLRenderer != null) {
            mGLRenderer.onPause();
            mGLRenderer.onDestroy();
        }
        mFURenderer = new FURenderer.Builder(this)
                .maxFaces(4)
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

        // The renderer needs OpenGL ES 2.0, so the context version must be set before setRenderer.
        mGLSurfaceViewLocal = new GLSurfaceView(this);
        mGLSurfaceViewLocal.setEGLContextClientVersion(2);
        mGLRenderer = new CameraRenderer(this, mGLSurfaceViewLocal, new CameraRenderer.OnRendererStatusListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                mFURenderer.onSurfaceCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            // 美颜处理后的 NV21 数据交给 Agora 视频源
            @Override
            public int onDrawFrame(byte[] data, int texId, int w, int h, float[] mtx, long timeStamp) {
                byte[] buffer = new byte[data.length];
                int fuTex = mFURenderer.onDrawFrame(data, texId, w, h, buffer, w, h);
                if (mVideoFrameConsumerReady) {
                    mIVideoFrameConsumer.consumeByteArrayFrame(buffer, MediaIO.PixelFormat.NV21.intValue(), w, h, mCameraOrientation, System.currentTimeMillis());
                }
                return fuTex;
            }

            @Override
            public void onSurfaceDestroy() {
                mFURenderer.onSurfaceDestroyed();
            }

            @Override
            public void onCameraChange(int frontCamera, int cameraOrientation) {
                mFURenderer.onCameraChange(frontCamera, cameraOrientation);
                mCameraOrientation = cameraOrientation;
            }
        });

        mGLSurfaceViewLocal.setRenderer(mGLRenderer);
        // Frames are drawn only when requestRender is called, not on a continuous loop.
        mGLSurfaceViewLocal.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Removes any surface left from an earlier call of this method so only one preview remains
        // in the frame.
        if (mLocalVideoView.getChildCount() > 0) {
            mLocalVideoView.removeAllViews();
        }
        // -1, -1 are MATCH_PARENT for both dimensions, so the preview fills the local frame.
        mLocalVideoView.addView(mGLSurfaceViewLocal, -1, -1);

        // When beauty is switched off ("isClose"), every parameter is zeroed but chin and
        // forehead, which get the neutral 0.5, and the nature_beauty filter is applied at level 0.
        // Otherwise the saved values are restored. Either way, the shared BeautyParameterModel
        // statics are overwritten, not just this renderer.
        if (BeautySPUtils.getBoolean("isClose")) {
            BeautyParameterModel.sSkinDetect = 0;
            BeautyParameterModel.sHeavyBlur = 0;
            BeautyParameterModel.sHeavyBlurLevel = 0;
            BeautyParameterModel.sBlurLevel = 0;
            BeautyParameterModel.sColorLevel = 0;
            BeautyParameterModel.sRedLevel = 0;
            BeautyParameterModel.sEyeBright = 0;
            BeautyParameterModel.sToothWhiten = 0;
            BeautyParameterModel.sFaceShape = 0;
            BeautyParameterModel.sEyeEnlarging = 0;
            BeautyParameterModel.sEyeEnlargingOld = 0;
            BeautyParameterModel.sCheekThinning = 0;
            BeautyParameterModel.sCheekThinningOld = 0;
            BeautyParameterModel.sIntensityChin = 0.5f;
            BeautyParameterModel.sIntensityForehead = 0.5f;
            BeautyParameterModel.sIntensityNose = 0;
            BeautyParameterModel.sIntensityMouth = 0;
            BeautyParameterModel.sFilterName = FilterEnum.nature_beauty.filter();
            if (BeautyParameterModel.sFilterLevel != null) {
                BeautyParameterModel.sFilterLevel.put(
                        "FilterLevel_" + BeautyParameterModel.sFilterName.filterName(),
                        0f);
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
            mFURenderer.onFilterLevelSelected(0f);
        } else {
            // Maps the saved filter key to a preset. An unrecognised key leaves filterType at -1,
            // which matches no case below, so sFilterName keeps its previous value.
            int filterType = -1;
            String string = BeautySPUtils.getString("filter");
            switch (string) {
                case "origin":
                    filterType = 0;
                    break;
                case "ziran":
                    filterType = 1;
                    break;
                case "danya":
                    filterType = 2;
                    break;
                case "fennen":
                    filterType = 3;
                    break;
                case "qingxin":
                    filterType = 4;
                    break;
                case "hongrun":
                    filterType = 5;
                    break;
            }
            switch (filterType) {
                case 0:
                    BeautyParameterModel.sFilterName = FilterEnum.nature_beauty.filter();
                    break;
                case 1:
                    BeautyParameterModel.sFilterName = FilterEnum.ziran.filter();
                    break;
                case 2:
                    BeautyParameterModel.sFilterName = FilterEnum.danya.filter();
                    break;
                case 3:
                    BeautyParameterModel.sFilterName = FilterEnum.fennen.filter();
                    break;
                case 4:
                    BeautyParameterModel.sFilterName = FilterEnum.qingxin.filter();
                    break;
                case 5:
                    BeautyParameterModel.sFilterName = FilterEnum.hongrun.filter();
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
            // The level is stored under a key built from the filter just chosen, so it must run
            // after the filter switch above.
            BeautyParameterModel.sFilterLevel.put(
                    "FilterLevel_" + BeautyParameterModel.sFilterName.filterName(),
                    BeautySPUtils.getFloat("filterLevel"));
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

        // Registered before joining so that join, decode and mute callbacks reach this activity.
        getEventHandler().addEventHandler(this);
        getRtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        // Agora encoder settings: 840x480 at 15 fps, 610 kbps, with orientation following the
        // captured frames.
        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_840x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 610, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
        // The channel name is the room id and the uid is the saved "zb_user_id"; both sides must
        // use the same room id to meet.
        getWorker().joinChannel(mRoomId + "", SPUtils.getInt(this, "zb_user_id"));
        // The custom source replaces the SDK's own camera capture, so only the beauty-processed
        // frames from onDrawFrame are sent.
        setRtcVideos();

        // The camera starts last, after the source is set, so the first frames already have
        // somewhere to go once the consumer is ready.
        mGLRenderer.onCreate();
        mGLRenderer.onResume();
    }

    /**
     * Opens the post-call summary with the room and role. The calling code finishes this activity
     * straight after.
     */
    private void toVideoFinish() {
        Intent vfIntent = new Intent(this, VideoFinishActivity.class);
        vfIntent.putExtra("roomId", mRoomId);
        vfIntent.putExtra("isCaller", isCaller);
        startActivity(vfIntent);
    }

    /**
     * Restarts the call clock. It ticks at a fixed rate every 1000 ms on a Timer thread and
     * computes duration as local elapsed seconds plus mRoomDuration. For example, mRoomDuration 65
     * and 10 s elapsed give 75, shown as "00:01:15" through handler message 4.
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
                DecimalFormat decimalFormat1 = new DecimalFormat("00");
                DecimalFormat decimalFormat2 = new DecimalFormat("00");
                DecimalFormat decimalFormat3 = new DecimalFormat("00");
                String a = decimalFormat1.format(time / 3600);
                String b = decimalFormat2.format(time % 3600 / 60);
                String c = decimalFormat3.format(time % 60);
                String h1 = a + ":" + b + ":" + c;
                Message message = new Message();
                message.what = 4;
                message.obj = h1;
                mHandler.sendMessage(message);
                // 截屏
                shootScreen(time);
            }
        };
        mCallingTimer.scheduleAtFixedRate(mCallingTimerTask, 0, 1000);
    }

    /**
     * Takes at most one snapshot per second-tick. A snapshot needs all of these: needChatShoot is
     * still true, detection is on (isOpenDetection == 1), and time falls inside the first period
     * of mPornCheckV2List, with both ends inclusive. Only the head of the list is checked. Later
     * periods are reached only by removing the head; periods already past are dropped first.
     */
    private void shootScreen(int time) {
        if (!needChatShoot) {
            return;
        }
        // Windows that ended before the current second are dropped first, so the head is always
        // the current or next window.
        if (isOpenDetection == 1) {// 是否检测
            while (mPornCheckV2List != null && mPornCheckV2List.size() > 0
                    && time > mPornCheckV2List.get(0).getEnd()) {
                mPornCheckV2List.remove(0);
            }
            if (mPornCheckV2List != null && mPornCheckV2List.size() > 0) {// 不为空
                PornCheckBeanV2.PornCheckV2 pornCheckV2 = mPornCheckV2List.get(0);
                long start = pornCheckV2.getStart();
                long end = pornCheckV2.getEnd();
                // Worked example with windows [0,60] and [120,180] and a 30 s interval: a shot at
                // 30; a shot at 60 that also removes the first window; nothing at 90, because the
                // head is now [120,180]; a shot again at 120.
                if (time >= start && time <= end) {// 在时间内
                    if (time == end) {
                        mPornCheckV2List.remove(0);
                    }
                    // detectionTime 0 disables shooting, and second 0 is skipped. Otherwise a shot
                    // happens on each exact multiple of the interval.
                    if (detectionTime != 0 && time != 0 && time % detectionTime == 0) {// 时间到，可以截屏了
                        // Both roles capture mRemoteVideoView, the other party's picture. Only the
                        // upload endpoint differs.
                        if (isCaller) {// 主动方截屏被动方
                            if (mRemoteVideoView != null) {
                                Bitmap bitmap = mRemoteVideoView.getBitmap();
                                if (bitmap != null) {
                                    String base64 = Bitmap2StrByBase64(bitmap);
                                    if (!TextUtils.isEmpty(base64)) {
                                        // The upload request is posted to the UI thread. Each
                                        // response decides whether any further snapshot is taken.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MainManager.postChatShootTo(AgoraWithFUVideo2Activity.this, mRoomId, base64,
                                                        new HttpUiCallBack<ChatShootBean>() {
                                                            @Override
                                                            public void onSuccess(BaseActivity context, ChatShootBean result) {
                                                                int is_upload = result.getIs_upload();
                                                                needChatShoot = is_upload == 1;
                                                            }

                                                            @Override
                                                            public void onException(BaseActivity context, Throwable t) {

                                                            }

                                                            @Override
                                                            public void onFailure(BaseActivity context, String msg) {

                                                            }
                                                        });
                                            }
                                        });
                                    }
                                }
                            }
                        } else {// 被动方截屏主动方
                            // The callee shoots only while the remote video is not muted and the
                            // server allowed callee checks (check_from_user == 1).
                            if (!mMuted && check_from_user == 1) {// 正常连接
                                if (mRemoteVideoView != null) {
                                    Bitmap bitmap = mRemoteVideoView.getBitmap();
                                    if (bitmap != null) {
                                        String base64 = Bitmap2StrByBase64(bitmap);
                                        if (!TextUtils.isEmpty(base64)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MainManager.postChatShootFrom(AgoraWithFUVideo2Activity.this, mRoomId, base64,
                                                            new HttpUiCallBack<ChatShootBean>() {
                                                                @Override
                                                                public void onSuccess(BaseActivity context, ChatShootBean result) {
                                                                    int is_upload = result.getIs_upload();
                                                                    needChatShoot = is_upload == 1;
                                                                }

                                                                @Override
                                                                public void onException(BaseActivity context, Throwable t) {

                                                                }

                                                                @Override
                                                                public void onFailure(BaseActivity context, String msg) {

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
        }
    }

    /**
     * Sends the callee a NIM custom notification with id 11, carrying the call time in whole
     * seconds and the room id as strings.
     */
    private void sendCustomNotificationCall() {
        VideoRequestBean videoRequestBean = new VideoRequestBean();
        videoRequestBean.setId(11);
        videoRequestBean.setData(new VideoRequestDataBean());
        videoRequestBean.getData().setCallTime(TimeZoneUtils.getTime() / 1000 + "");
        videoRequestBean.getData().setRoomid(mRoomId + "");
        Gson gson = new Gson();
        String content = gson.toJson(videoRequestBean);
        ChatManager.getInstance().sendVideoRequest(content, mToUid + "");
    }

    /**
     * Stops heartbeat sending and the watchdog, and nulls all four fields so onOpen and the
     * "heartbeat" case can build them again.
     */
    private void stopTimer() {
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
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
     * Stops the call clock and the remaining-time timer, and disables pending and future socket
     * reconnects by clearing and dropping mReHandler.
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

    @Override
    public void onDestroy() {
        BaseApplication.getInstance().setVideo(false);
        getEventHandler().removeEventHandler(this);
        getWorker().leaveChannel(getConfig().mChannel);

        if (mGLRenderer != null) {
            mGLRenderer.onPause();
            mGLRenderer.onDestroy();
        }

        if (mStartCountDownTimer != null) {
            mStartCountDownTimer.cancel();
            mStartCountDownTimer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release(); // 释放音乐
            mMediaPlayer = null;
        }
        stopTimer();
        stopAdvisory();
        super.onDestroy();
    }

    /**
     * Tears down the call without finishing the activity; callers finish it themselves. The
     * ringtone is only stopped here, because onDestroy releases it. Unlike onDestroy, it also
     * closes the signalling socket.
     */
    private void leave() {
        BaseApplication.getInstance().setVideo(false);
        getEventHandler().removeEventHandler(this);
        getWorker().leaveChannel(getConfig().mChannel);

        if (mGLRenderer != null) {
            mGLRenderer.onPause();
            mGLRenderer.onDestroy();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop(); // 停止音乐
        }

        if (mStartCountDownTimer != null) {
            mStartCountDownTimer.cancel();
            mStartCountDownTimer = null;
        }
        stopTimer();
        stopAdvisory();
        MainManager.closeWebSocket();
    }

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
                    } else {
                        if (isCaller) {
                            callerCancelVideo();
                        } else {
                            calleeRefuseVideo();
                        }
                    }
                }
            } else {
                if (isStarted) {
                    showLeaveMessage();
                } else {
                    if (isCaller) {
                        callerCancelVideo();
                    } else {
                        calleeRefuseVideo();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive button only sends "hangup"; teardown waits for the server's hangup message.
     */
    public void showLeaveMessage() {
        mMessageDialog = new BaseMessageDialog.Builder(this).setMessage("是否挂断？").setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//挂断
                        hangUpVideo();
                        mMessageDialog.dismiss();
                    }
                }).setNegative("取消").setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageDialog.dismiss();
                    }
                }).build();
        mMessageDialog.show();
    }

    /**
     * Fetches the gift list on every press and builds a new dialog from it. Picking a gift sends
     * one unit; fetch errors are silently ignored.
     */
    private void getGiftData() {
        MainManager.getGiftBeans(this, new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity cxt, GiftListBean result) {
                mGiftDialog = new BottomGiftDialog(AgoraWithFUVideo2Activity.this, R.style.SelectiveDialog);
                mGiftDialog.setGiftListBean(result);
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
                        // Started without a result code, so a recharge from here does not send
                        // "cancalltime".
                        Intent intent = new Intent(AgoraWithFUVideo2Activity.this, CaibeiRechargeActivity.class);
                        startActivity(intent);
                    }
                });
                // Lifts the control layout by the dialog height 100 ms after the dialog shows, and
                // dismiss drops it back to 0.
                mGiftDialog.setOnShowListener(new DialogInterface.OnShowListener() {// 显示时处理屏幕
                    @Override
                    public void onShow(DialogInterface dialog) {
                        hideKeyBoard();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator.ofFloat(mRlDealLayout, "translationY", new float[]{0, -mDialogHeight}).setDuration(0).start();
                            }
                        }, 100);
                    }
                });
                mGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ObjectAnimator.ofFloat(mRlDealLayout, "translationY", new float[]{-mDialogHeight, -0}).setDuration(0).start();
                    }
                });
                mGiftDialog.show();
            }

            @Override
            public void onException(BaseActivity cxt, Throwable t) {

            }

            @Override
            public void onFailure(BaseActivity cxt, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mCallerCancelButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop(); // 停止音乐
            }
            callerCancelVideo();
        } else if (v == mCalleeCancelButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop(); // 停止音乐
            }
            calleeRefuseVideo();
        } else if (v == mCalleeAnswerButton) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop(); // 停止音乐
            }
            calleeAgreeVideo();
        } else if (v == mVideoEnd) {
            showLeaveMessage();
        } else if (v == mVideoCameraSwitcher) {
            if (mGLRenderer != null) {
                mGLRenderer.changeCamera();
            }
            if (isCameraSwitch) {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_camera_switch_direction);
            } else {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_video_photo);
            }
            isCameraSwitch = !isCameraSwitch;
        } else if (v == mVideoSwitcher) {
            // muteLocalVideoStream(enableVideo) mutes when video is currently on and unmutes when
            // it is off. When turning video off while the local preview is main, the remote view
            // is first made full screen, then the preview is hidden.
            getRtcEngine().muteLocalVideoStream(enableVideo);
            if (!enableVideo) {
                mVideoSwitcher.setImageResource(R.drawable.ic_video_video);
                mLocalVideoView.setVisibility(View.VISIBLE);
            } else {
                mVideoSwitcher.setImageResource(R.drawable.ic_camera_switch_off);
                RelativeLayout.LayoutParams localLayoutParams;
                RelativeLayout.LayoutParams remoteLayoutParams;
                if (isLocalMain) {
                    localLayoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                    localLayoutParams.height = convert(160);
                    localLayoutParams.width = convert(90);
                    localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    localLayoutParams.rightMargin = convert(16);
                    localLayoutParams.topMargin = convert(34);
                    mLocalVideoView.setLayoutParams(localLayoutParams);
                    mLocalVideoView.bringToFront();

                    remoteLayoutParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
                    remoteLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    remoteLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    remoteLayoutParams.height = -1;
                    remoteLayoutParams.width = -1;
                    remoteLayoutParams.rightMargin = 0;
                    remoteLayoutParams.topMargin = 0;
                    mRemoteVideoView.setLayoutParams(remoteLayoutParams);
                    mRemoteVideoView.getParent().requestLayout();
                    isLocalMain = !isLocalMain;
                }
                mLocalVideoView.setVisibility(View.GONE);
            }
            enableVideo = !enableVideo;
        } else if (v == mVideoMuteSwitcher) {
            // Turns the engine's audio module on or off, not just the microphone, and the icon
            // follows isMute.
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
            // Focuses the edit bar and toggles the soft keyboard; the keyboard listener then lifts
            // the bar into view.
            mLlEdit.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v == mIvVideoBeauty) {
            // Opens the beauty panel in place of the controls and time. The panel view is inflated
            // only on the first press.
            mLlBeautyContainer.setVisibility(View.VISIBLE);
            mRlDealLayout.setVisibility(View.GONE);
            mLlShowTime.setVisibility(View.GONE);
            hideKeyBoard();
            addBeautyPanel();
            mFURenderer.setDefaultEffect(null);
            mFURenderer.setNeedFaceBeauty(false);
        } else if (v == mEditSubmitButton) {
            // Sends only non-empty accepted text. Clearing the field makes the watcher null
            // chatText, so a second press sends nothing.
            if (!TextUtils.isEmpty(chatText)) {
                submitMessage(chatText);
                mChatEdit.setText("");
            }
        } else if (v == mVideoFinish) {
            // The finish button skips the server: it tears down locally and closes at once.
            leave();
            finish();
        } else if (v == mLlRemainTime) {
            // 去充值
            Intent intent = new Intent(this, CaibeiRechargeActivity.class);
            // RESULT_OK from this launch makes onActivityResult send "cancalltime".
            startActivityForResult(intent, REQUEST_RECHARGE);
        } else if (v == mIv_guard) {
            // Re-checked because mGuardDialog exists only for the caller.
            if (isCaller) {
                mGuardDialog.show();
            }
        }
    }

    /**
     * Inflates the beauty controls once and wires them to the FURenderer current at that time;
     * later presses only show the container.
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
     * Shared by both views' tap and swipe handlers: true while the control and time panels are
     * on-screen.
     */
    private boolean isScreen = true;

    /**
     * Swaps which picture fills the screen. The small one is 90x160 dp, aligned top-right with 16
     * dp right and 34 dp top margins, and brought to front so it draws over the full-screen one.
     * The full-screen one drops those rules and uses MATCH_PARENT. isLocalMain flips at the end.
     */
    private void swapLocalRemoteDisplay() {
        RelativeLayout.LayoutParams localLayoutParams;
        RelativeLayout.LayoutParams remoteLayoutParams;
        if (isLocalMain) {
            localLayoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            localLayoutParams.height = convert(160);
            localLayoutParams.width = convert(90);
            localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            localLayoutParams.rightMargin = convert(16);
            localLayoutParams.topMargin = convert(34);
            mLocalVideoView.setLayoutParams(localLayoutParams);
            mLocalVideoView.bringToFront();

            remoteLayoutParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            remoteLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            remoteLayoutParams.height = -1;
            remoteLayoutParams.width = -1;
            remoteLayoutParams.rightMargin = 0;
            remoteLayoutParams.topMargin = 0;
            mRemoteVideoView.setLayoutParams(remoteLayoutParams);
            mRemoteVideoView.getParent().requestLayout();
        } else {
            localLayoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            localLayoutParams.height = -1;
            localLayoutParams.width = -1;
            localLayoutParams.rightMargin = 0;
            localLayoutParams.topMargin = 0;
            mLocalVideoView.setLayoutParams(localLayoutParams);
            mLocalVideoView.getParent().requestLayout();

            remoteLayoutParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            remoteLayoutParams.height = convert(160);
            remoteLayoutParams.width = convert(90);
            remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            remoteLayoutParams.rightMargin = convert(16);
            remoteLayoutParams.topMargin = convert(34);
            mRemoteVideoView.setLayoutParams(remoteLayoutParams);
            mRemoteVideoView.bringToFront();
        }
        isLocalMain = !isLocalMain;
    }

    /**
     * dp to pixels for the current display; at density 3, 160 dp becomes 480 px.
     */
    private int convert(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //被动方同意
    private void calleeAgreeVideo() {
        // Answer, refuse, cancel and hangup all send a {method, data{room_id}} request. The server
        // answers with "startvideo" or "hangup", which drive the screen.
        WebSocketRequestBean<RoomIdBean> roomIdBeanWebSocketRequestBean = new WebSocketRequestBean<>();
        roomIdBeanWebSocketRequestBean.setData(new RoomIdBean());
        roomIdBeanWebSocketRequestBean.getData().setRoom_id(mRoomId);
        roomIdBeanWebSocketRequestBean.setMethod("agree");
        MainManager.sendWebSocketMessage(roomIdBeanWebSocketRequestBean);
    }

    /**
     * Callee declines while ringing.
     */
    private void calleeRefuseVideo() {
        WebSocketRequestBean<RoomIdBean> roomIdBeanWebSocketRequestBean = new WebSocketRequestBean<>();
        roomIdBeanWebSocketRequestBean.setData(new RoomIdBean());
        roomIdBeanWebSocketRequestBean.getData().setRoom_id(mRoomId);
        roomIdBeanWebSocketRequestBean.setMethod("refuse");
        MainManager.sendWebSocketMessage(roomIdBeanWebSocketRequestBean);
    }

    /**
     * Caller withdraws the call while ringing.
     */
    private void callerCancelVideo() {
        WebSocketRequestBean<RoomIdBean> roomIdBeanWebSocketRequestBean = new WebSocketRequestBean<>();
        roomIdBeanWebSocketRequestBean.setData(new RoomIdBean());
        roomIdBeanWebSocketRequestBean.getData().setRoom_id(mRoomId);
        roomIdBeanWebSocketRequestBean.setMethod("cancel");
        MainManager.sendWebSocketMessage(roomIdBeanWebSocketRequestBean);
    }

    /**
     * Ends a call in progress; teardown follows when the server replies with "hangup".
     */
    private void hangUpVideo() {
        WebSocketRequestBean<RoomIdBean> roomIdBeanWebSocketRequestBean = new WebSocketRequestBean<>();
        roomIdBeanWebSocketRequestBean.setData(new RoomIdBean());
        roomIdBeanWebSocketRequestBean.getData().setRoom_id(mRoomId);
        roomIdBeanWebSocketRequestBean.setMethod("hangup");
        MainManager.sendWebSocketMessage(roomIdBeanWebSocketRequestBean);
    }

    /**
     * Sent every 30 s by the heartbeat timer through handler message 0.
     */
    private void sendHeartbeat() {
        WebSocketRequestBean<RoomIdBean> webSocketRequestBean = new WebSocketRequestBean<>();
        webSocketRequestBean.setMethod("heartbeat");
        webSocketRequestBean.setData(new RoomIdBean());
        webSocketRequestBean.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(webSocketRequestBean);
    }

    /**
     * Sends a chat line for this room. It appears in the overlay only when the server sends it
     * back as a "notice".
     */
    public void submitMessage(String text) {
        WebSocketRequestBean<TextBean> textBeanWebSocketRequestBean = new WebSocketRequestBean<>();
        TextBean textBean = new TextBean();
        textBean.setTxt(text);
        textBean.setRoom_id(mRoomId);
        textBeanWebSocketRequestBean.setMethod("message");
        textBeanWebSocketRequestBean.setData(textBean);
        MainManager.sendWebSocketMessage(textBeanWebSocketRequestBean);
    }

    /**
     * Sends one unit of the chosen gift. Any animation plays when the server's gift notice
     * returns.
     */
    private void sendGift(int id) {
        WebSocketRequestBean<GiftBean> giftWebSocketRequestBean = new WebSocketRequestBean<>();
        GiftBean giftBean = new GiftBean();
        giftBean.setGift_count(1);
        giftBean.setGift_id(id + "");
        giftBean.setRoom_id(mRoomId);
        giftWebSocketRequestBean.setMethod("gift");
        giftWebSocketRequestBean.setData(giftBean);
        MainManager.sendWebSocketMessage(giftWebSocketRequestBean);
    }

    /**
     * Binds the remote view as the renderer for this uid, sharing the custom source's EGL context
     * and taking I420 byte frames. mSource must already exist, so this must follow setRtcVideos.
     */
    private void setupRemoteVideo(int uid) {
        mRemoteVideoView.init(((TextureSource) mSource).getEglContext());
        mRemoteVideoView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        mRemoteVideoView.setPixelFormat(MediaIO.PixelFormat.I420);
        getRtcEngine().setRemoteVideoRenderer(uid, mRemoteVideoView);
    }

    /**
     * Creates the 640x480 NV21 byte-array source and registers it through the worker thread in
     * place of camera capture.
     */
    private void setRtcVideos() {
        mSource = new MyTextureSource(null, 640, 480);
        ((MyTextureSource) mSource).setPixelFormat(MediaIO.PixelFormat.NV21);
        getWorker().setVideoSource(mSource);
    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        mMuted = muted;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (muted) {
                    RelativeLayout.LayoutParams localLayoutParams;
                    RelativeLayout.LayoutParams remoteLayoutParams;
                    if (!isLocalMain) {
                        localLayoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                        localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        localLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        localLayoutParams.height = -1;
                        localLayoutParams.width = -1;
                        localLayoutParams.rightMargin = 0;
                        localLayoutParams.topMargin = 0;
                        mLocalVideoView.setLayoutParams(localLayoutParams);
                        mLocalVideoView.getParent().requestLayout();

                        remoteLayoutParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
                        remoteLayoutParams.height = convert(160);
                        remoteLayoutParams.width = convert(90);
                        remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        remoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        remoteLayoutParams.rightMargin = convert(16);
                        remoteLayoutParams.topMargin = convert(34);
                        mRemoteVideoView.setLayoutParams(remoteLayoutParams);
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

    @Override
    public void onConnectionStateChanged(int state, int reason, String message) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupRemoteVideo(uid);
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    /**
     * These helpers reach the engine, worker, config and event dispatcher through the
     * application's worker thread, started in onCreate.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECHARGE && resultCode == Activity.RESULT_OK) {
            sendRechargeSucceed();
        }
    }

    // 充值成功
    private void sendRechargeSucceed() {
        // Tells the server a recharge succeeded for this room, using the same "cancalltime" method
        // that carries the remaining-time updates.
        WebSocketRequestBean<RoomIdBean> roomIdBeanWebSocketRequestBean = new WebSocketRequestBean<>();
        roomIdBeanWebSocketRequestBean.setMethod("cancalltime");
        roomIdBeanWebSocketRequestBean.setData(new RoomIdBean());
        roomIdBeanWebSocketRequestBean.getData().setRoom_id(mRoomId);
        MainManager.sendWebSocketMessage(roomIdBeanWebSocketRequestBean);
    }
}
