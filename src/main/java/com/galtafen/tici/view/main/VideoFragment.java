/*
 * Runs one side of a one-to-one paid video call, as caller or callee, inside the hosting video
 * activity. onCreateView reads the intent extras, shows the ringing screen with a looping ringtone
 * and a 60-second countdown, and asks for camera and microphone permission; once granted it
 * fetches the call info over HTTP, and handleCallInfo fills every screen and opens a websocket.
 * Server messages on that socket drive the call: request/response add the local preview,
 * startvideo joins the RTC channel and starts the timer, and hangup either closes the activity or
 * fetches the fee and shows the end screen. mRoomId, isCaller and isLeave are shared by the HTTP
 * callbacks, the socket listener, the heartbeat loop and onDestroy. Handlers move RTC and timer
 * callbacks onto the main thread before any view is touched.
 */
package com.galtafen.tici.view.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.VideoAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.controller.video.manager.VideoManager;
import com.galtafen.tici.model.main.CallBean;
import com.galtafen.tici.model.main.VideoFeeBean;
import com.galtafen.tici.model.main.VideoRequestBean;
import com.galtafen.tici.model.main.VideoRequestDataBean;
import com.galtafen.tici.model.main.websocket.GiftBean;
import com.galtafen.tici.model.main.websocket.HangUpBean;
import com.galtafen.tici.model.main.websocket.NoticeBean;
import com.galtafen.tici.model.main.websocket.RoomIdBean;
import com.galtafen.tici.model.main.websocket.TextBean;
import com.galtafen.tici.model.main.websocket.TipBean;
import com.galtafen.tici.model.main.websocket.WebSocketChatBean;
import com.galtafen.tici.model.main.websocket.WebSocketRequestBean;
import com.galtafen.tici.model.main.websocket.WebSocketResultBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseApplication;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.news.messaging.ChatManager;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.galtafen.uikit.dialog.DialogGiftBean;
import com.galtafen.uikit.dialog.GiftListBean;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import io.agora.rtc.IRtcEngineEventHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also the single click listener for every button, star and video container; onClick tells them
 * apart by object identity.
 */
public class VideoFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to true only when the server sends startvideo; the host reads it through isStarted().
     */
    private boolean isStarted;

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isHangup() {
        return isHangup;
    }

    /**
     * Set to true as soon as a hangup message arrives, before its end reason is handled on the UI
     * thread.
     */
    private boolean isHangup;

    /**
     * The other party's uid: the caller takes it from the intent, the callee overwrites it with
     * from_uid from the call info.
     */
    private int mToUid;
    /**
     * Kept as a string but parsed with Integer.parseInt by the heartbeat and every send method, so
     * it must hold a decimal integer before those run. handleCallInfo replaces it with the
     * server's room id.
     */
    private String mRoomId;
    private int mSkillId;
    /**
     * Remote uid reported by the first decoded remote frame; reused to rebuild the remote surface
     * when the remote side unmutes its video.
     */
    private int mUid;

    /**
     * Chooses the ringing buttons, which call-info request is made, whose name and avatar are
     * shown, cancel versus refuse, and whether cost or income is shown at the end.
     */
    private boolean isCaller;

    private SimpleDraweeView mStartPhoto;
    private TextView mStartName;
    private TextView mStartHint;
    private TextView mStartCountDownTimeText;
    private TextView mStartCost;
    private SimpleDraweeView mBackground;

    private Button mCallerCancelButton;
    private Button mCalleeAnswerButton;
    private Button mCalleeCancelButton;

    private SimpleDraweeView mEndPhoto;
    private TextView mEndName;
    private TextView mEndDuration;
    private TextView mEndCost;
    private Button mEndFinishButton;

    private SimpleDraweeView mVideoPhoto;
    private TextView mVideoCost;
    private TextView mVideoDuration;
    private View mVideoEnd;

    private FrameLayout mLocalVideoView;
    private SurfaceView mLocalSurfaceView;
    private FrameLayout mRemoteVidoView;
    private SurfaceView mRemoteSuraceView;

    private LoadMoreListView mVideoChatList;
    private VideoAdapter mVideoChatAdapter;
    private ImageView mVideoSwitcher;
    private ImageView mVideoMuteSwitcher;
    private ImageView mVideoCameraSwitcher;
    private View mVideoGift;
    private View mVideoChat;

    private View mStartView;
    private View mEndView;
    private View mEvaluateView;

    /**
     * Five rating stars; onClick maps index i to a rating of i + 1.
     */
    private ImageView[] mStartViews = new ImageView[5];
    /**
     * Last rating chosen, 0 until a star is tapped; evaluate sends this value.
     */
    private int mStars = 0;

    /**
     * Passed to VideoManager.enableVideo on the next toggle tap and then flipped; starts true.
     */
    private boolean enableVideo = true;
    /**
     * True while the local surface sits in the big remote container. changeLocalView and the mute
     * handler use it to restore the default layout first.
     */
    private boolean isLocalMain;// 切换大小窗口
    private boolean isMute;
    /**
     * Becomes true once the channel is left and the socket closed; it stops the heartbeat loop and
     * keeps onDestroy from tearing down a second time.
     */
    private boolean isLeave;
    /**
     * Flipped on each camera switch and only picks which icon is shown.
     */
    private boolean isCameraSwitch;
    /**
     * elapsedRealtime taken when the call timer starts; each tick measures elapsed seconds from
     * it.
     */
    private long mBaseTime;

    /**
     * Written on every tick of the call timer.
     */
    private long mDuration;
    
    /**
     * Background timer for the call clock; created in startCallingTimer and cleared by
     * stopCallingTimer.
     */
    private Timer mCallingTimer;
    private TimerTask mCallingTimerTask;

    private BottomGiftDialog mGiftDialog;
    private BaseMessageDialog mMessageDialog;
    
    /**
     * Looping ringtone played while ringing. It is stopped when video starts or the call ends, and
     * released only in onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * The same list instance is given to the adapter, so appending here and notifying the adapter
     * updates the chat overlay. It holds at most the five newest notices.
     */
    private List<WebSocketChatBean> mChatBeanList = new ArrayList<>();

    /**
     * Puts the remote surface back in the big container and the local one in the small container,
     * drawn above it, then flips isLocalMain. Callers invoke it only while isLocalMain is true, so
     * the flip always returns it to false. The z-order flags are set before the views are
     * re-added.
     */
    private void changeLocalView() {
        mLocalSurfaceView.setZOrderOnTop(true);
        mLocalSurfaceView.setZOrderMediaOverlay(true);
        mRemoteSuraceView.setZOrderMediaOverlay(false);
        mRemoteSuraceView.setZOrderOnTop(false);
        mLocalVideoView.removeAllViews();
        mRemoteVidoView.removeAllViews();
        mRemoteVidoView.addView(mRemoteSuraceView);
        mLocalVideoView.addView(mLocalSurfaceView);
        isLocalMain = !isLocalMain;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Missing extras default to 0 or false; roomId is null when absent, which the callee
        // branch below checks.
        mToUid = getActivity().getIntent().getIntExtra("toUid", 0);
        mSkillId = getActivity().getIntent().getIntExtra("skillId", 0);
        isCaller = getActivity().getIntent().getBooleanExtra("isCaller", false);
        mRoomId = getActivity().getIntent().getStringExtra("roomId");

        initView(view);

        if (isCaller) {
            showCallerView();
        } else {
            showCalleeView();
        }

        // The call info is fetched only from the granted callback, so nothing is requested from
        // the server until both permissions are held.
        PermissionHelper.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new AbsPermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        if (isCaller) {
                            getCallInfo();
                        } else {
                            // A callee without a room id has no way to look up the call, so the
                            // activity closes with an error toast.
                            if (mRoomId == null) {
                                VideoFragment.this.getActivity().finish();
                                MaleToast.showMessage(VideoFragment.this.getActivity(), "视频打开错误，请重试");
                                return;
                            }
                            // Integer.parseInt throws NumberFormatException if the extra is not a
                            // decimal integer.
                            getCallInfoFromRoom(Integer.parseInt(mRoomId));
                        }
                    }
                });

        return view;
    }

    /**
     * Binds every view and wires the listeners. It also creates the ringtone, starts the ringing
     * countdown and registers the RTC event handler, so each call builds all of these again.
     */
    private void initView(View view) {
        mStartPhoto = (SimpleDraweeView) view.findViewById(R.id.video_start_photo);
        mStartName = (TextView) view.findViewById(R.id.video_start_name);
        mStartHint = (TextView) view.findViewById(R.id.video_start_hint);
        mStartCountDownTimeText = (TextView) view.findViewById(R.id.video_start_count_down);
        mBackground = (SimpleDraweeView) view.findViewById(R.id.video_background);
        mStartCost = (TextView) view.findViewById(R.id.video_start_cost);

        mCallerCancelButton = (Button) view.findViewById(R.id.video_caller_cancel);
        mCalleeAnswerButton = (Button) view.findViewById(R.id.video_callee_answer);
        mCalleeCancelButton = (Button) view.findViewById(R.id.video_callee_cancel);

        mEndPhoto = (SimpleDraweeView) view.findViewById(R.id.video_end_photo);
        mEndName = (TextView) view.findViewById(R.id.video_end_name);
        mEndDuration = (TextView) view.findViewById(R.id.video_end_duration);
        mEndCost = (TextView) view.findViewById(R.id.video_end_cost);
        mEndFinishButton = (Button) view.findViewById(R.id.video_end_button);

        mVideoPhoto = (SimpleDraweeView) view.findViewById(R.id.video_remote_photo);
        mVideoCost = (TextView) view.findViewById(R.id.video_remote_cost);
        mVideoDuration = (TextView) view.findViewById(R.id.video_remote_duration);
        mVideoEnd = view.findViewById(R.id.video_end);
        mLocalVideoView = (FrameLayout) view.findViewById(R.id.video_recent_view);
        mRemoteVidoView = (FrameLayout) view.findViewById(R.id.video_remote_view);
        mVideoChatList = (LoadMoreListView) view.findViewById(R.id.video_social_list);
        mVideoSwitcher = (ImageView) view.findViewById(R.id.video_open_camera);
        mVideoMuteSwitcher = (ImageView) view.findViewById(R.id.video_mute);
        mVideoCameraSwitcher = (ImageView) view.findViewById(R.id.video_shoot);
        mVideoGift = view.findViewById(R.id.video_gift);
        mVideoChat = view.findViewById(R.id.video_chat);

        mStartView = view.findViewById(R.id.video_start_layout);
        mEndView = view.findViewById(R.id.video_end_layout);
        mEvaluateView = view.findViewById(R.id.video_evaluate_layout);
        mStartViews[0] = (ImageView) view.findViewById(R.id.video_evaluate_star_1);
        mStartViews[1] = (ImageView) view.findViewById(R.id.video_evaluate_star_2);
        mStartViews[2] = (ImageView) view.findViewById(R.id.video_evaluate_star_3);
        mStartViews[3] = (ImageView) view.findViewById(R.id.video_evaluate_star_4);
        mStartViews[4] = (ImageView) view.findViewById(R.id.video_evaluate_star_5);

        mStartViews[0].setOnClickListener(this);
        mStartViews[1].setOnClickListener(this);
        mStartViews[2].setOnClickListener(this);
        mStartViews[3].setOnClickListener(this);
        mStartViews[4].setOnClickListener(this);

        // The screen starts on the ringing layout with the end layout hidden; startvideo and
        // remoteLeave switch between them later.
        mStartView.setVisibility(View.VISIBLE);
        mEndView.setVisibility(View.GONE);

        mBackground.setVisibility(View.VISIBLE);

        // The callee's video toggle is INVISIBLE rather than GONE, so it still takes its space in
        // the layout.
        if (!isCaller) {
            mVideoSwitcher.setVisibility(View.INVISIBLE);
        }

        mCallerCancelButton.setOnClickListener(this);
        mCalleeAnswerButton.setOnClickListener(this);
        mCalleeCancelButton.setOnClickListener(this);
        mEndFinishButton.setOnClickListener(this);
        mVideoEnd.setOnClickListener(this);
        mVideoChat.setOnClickListener(this);
        mVideoGift.setOnClickListener(this);
        mVideoSwitcher.setOnClickListener(this);
        mVideoMuteSwitcher.setOnClickListener(this);
        mVideoCameraSwitcher.setOnClickListener(this);
        mRemoteVidoView.setOnClickListener(this);
        mLocalVideoView.setOnClickListener(this);
        // Chat notices arrive over the websocket into mChatBeanList and are drawn by this adapter.
        mVideoChatAdapter = new VideoAdapter(getActivity());
        mVideoChatAdapter.setChatBeanList(mChatBeanList);
        mVideoChatList.setAdapter(mVideoChatAdapter);
        mVideoChatList.dimissEmptyView();

        // Must run before showCallerView or showCalleeView, which call start() on this player.
        mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.call_bg);
        mMediaPlayer.setLooping(true);
        // The countdown runs for both roles from the moment the view is built; startvideo, the fee
        // callbacks and onDestroy cancel it.
        mStartCountDownTimer.start();

        // The chat overlay never loads more, so the load-more footer is removed.
        mVideoChatList.removeFooterView(mVideoChatList.getLoadMoreView());

        // RTC callbacks do not touch views; each one posts a message to mVideoStatusHandler, using
        // what 0 for the first remote frame and what 2 for a remote video mute change.
        VideoManager.getInstance().init(getActivity(), new IRtcEngineEventHandler() {

            @Override
            public void onUserOffline(int uid, int reason) {

            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                // Carries the remote uid, which the handler stores and uses to build the remote
                // surface.
                Message message = mVideoStatusHandler.obtainMessage();
                message.what = 0;
                Bundle b = new Bundle();
                b.putInt("uid", uid);
                message.setData(b);
                message.sendToTarget();
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                // Carries the new mute flag; the handler rearranges both surfaces from it.
                Message message = mVideoStatusHandler.obtainMessage();
                message.what = 2;
                Bundle b = new Bundle();
                b.putBoolean("muted", muted);
                message.setData(b);
                message.sendToTarget();
            }
        });

        // A touch-down on the chat list asks the host to hide the keyboard. Returning false lets
        // the list still receive the event for scrolling.
        mVideoChatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v2 = getActivity().getCurrentFocus();
                    if (null != v2) {
                        if(!(v2 instanceof EditText)||!(v2 instanceof AppCompatEditText)){
                            ((VideoActivity)(getActivity())).dismissInput();
                        }
                    }
                }
                return false;
            }
        });

        // Same keyboard dismissal for touches on the remote video; returning false keeps its click
        // listener working, so a tap still swaps windows.
        mRemoteVidoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v2 = getActivity().getCurrentFocus();
                    if (null != v2) {
                        if(!(v2 instanceof EditText)||!(v2 instanceof AppCompatEditText)){
                            ((VideoActivity)(getActivity())).dismissInput();
                        }
                    }
                }
                return false;
            }
        });

        // 此类型不显示价格
        if (2 == SPUtils.getInt(getActivity(), "zb_type")) {
            mVideoCost.setVisibility(View.GONE);
            mStartCost.setVisibility(View.GONE);
        }
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it runs on the thread
     * that created the fragment. Message 0 builds the remote surface for the reported uid and
     * shows it large; message 2 reacts to the remote side muting or unmuting video.
     */
    private Handler mVideoStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                mUid = bundle.getInt("uid");
                mRemoteSuraceView = VideoManager.getInstance().setupRemoteVideo(mUid);
                mRemoteVidoView.addView(mRemoteSuraceView);
            } else if (msg.what == 2) {
                // A mute change that arrives before both surfaces exist is ignored, since there is
                // nothing to rearrange.
                if (mRemoteSuraceView == null || mLocalSurfaceView == null) {
                    return;
                }
                // Restores the remote-large, local-small layout first, so both branches below
                // start from a known arrangement.
                if (isLocalMain) {
                    changeLocalView();
                }
                // Muted: the remote surface goes into the hidden small container and the local
                // preview fills the big one. Unmuted: the small container is shown again and a
                // fresh remote surface is built for mUid.
                if (msg.getData().getBoolean("muted")) {
                    mRemoteVidoView.removeAllViews();
                    mLocalVideoView.removeAllViews();
                    mLocalVideoView.setVisibility(View.GONE);
                    mLocalVideoView.addView(mRemoteSuraceView);
                    mRemoteVidoView.addView(mLocalSurfaceView);
                } else {
                    mRemoteVidoView.removeAllViews();
                    mLocalVideoView.removeAllViews();
                    mLocalVideoView.setVisibility(View.VISIBLE);
                    mLocalVideoView.addView(mLocalSurfaceView);
                    mRemoteSuraceView = VideoManager.getInstance().setupRemoteVideo(mUid);
                    mRemoteVidoView.addView(mRemoteSuraceView);
                }

            }
        }
    };

    /**
     * Each message sends one heartbeat for the current room; the 30-second loop that posts these
     * messages is started in handleCallInfo's onOpen.
     */
    private Handler mHeartBeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WebSocketRequestBean<RoomIdBean> request = new WebSocketRequestBean<>();
            request.setMethod("heartbeat");
            RoomIdBean roomIdBean = new RoomIdBean();
            request.setData(roomIdBean);
            // mRoomId has been replaced by the server's room id in handleCallInfo before the
            // socket opens, so it is set by the first heartbeat.
            request.getData().setRoom_id(Integer.parseInt(mRoomId));
            MainManager.sendWebSocketMessage(request);
        }
    };

    //通话计时开始
    private void startCallingTimer() {
        mBaseTime = SystemClock.elapsedRealtime();
        mCallingTimer = new Timer();
        mCallingTimerTask = new TimerTask() {
            public void run() {
                int cost = (int) ((SystemClock.elapsedRealtime() - mBaseTime) / 1000);
                String hourText = new DecimalFormat("00").format(cost / 3600);
                String minuteText = new DecimalFormat("00").format(cost % 3600 / 60);
                String secondText = new DecimalFormat("00").format((cost % 3600) % 60);

                String timeText = hourText + ":" + minuteText + ":" + secondText;
                Message message = new Message();
                message.obj = timeText;
                mTimerHandler.sendMessage(message);
                mDuration = (cost - mBaseTime) / 1000;
            }
        };
        // Zero initial delay, so the first tick shows 00:00:00 at once; later ticks follow every
        // 1000 ms at a fixed rate.
        mCallingTimer.scheduleAtFixedRate(mCallingTimerTask, 0, 1000);
    }

    //通话计时结束
    private void stopCallingTimer() {
        if (mCallingTimer != null) {
            mCallingTimer.cancel();
            mCallingTimer = null;
        }
        if (mCallingTimerTask != null) {
            mCallingTimerTask.cancel();
            mCallingTimerTask = null;
        }
    }

    /**
     * Replaces the labelled placeholder that handleCallInfo put in the duration view with the bare
     * hh:mm:ss text.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mVideoDuration.setText((String) msg.obj);
        }
    };

    /**
     * Sixty seconds of ringing, updating the visible number once a second with whole seconds left.
     * On finish it hides the number and asks whether to hang up; the negative button only closes
     * the dialog and leaves the call ringing.
     */
    private CountDownTimer mStartCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            mStartCountDownTimeText.setText("" + millisUntilFinished / 1000);
        }

        public void onFinish() {
            mStartCountDownTimeText.setVisibility(View.GONE);
            mMessageDialog = new BaseMessageDialog.Builder(getActivity())
                    .setMessage("对方未接听，是否挂断？")
                    .setCancelable(true)
                    .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive answer leads on to the refuse confirmation instead of
                            // cancelling directly, so the user confirms twice.
                            showRefuseMessage();
                            mMessageDialog.dismiss();
                        }
                    })
                    .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMessageDialog.dismiss();
                        }
                    })
                    .build();
            mMessageDialog.show();
        }
    };

    /**
     * Invoked from the websocket listener, so the local preview surface is created and added to
     * the small container on the UI thread.
     */
    private void calling() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLocalSurfaceView = VideoManager.getInstance().setupLocalVideo();
                mLocalVideoView.addView(mLocalSurfaceView);
            }
        });
    }

    //主叫方，获取呼叫信息
    private void getCallInfo() {
        MainManager.getCallInfo((BaseActivity) (getActivity()), "" + mToUid, mSkillId, new HttpUiCallBack<CallBean>() {
            @Override
            public void onSuccess(BaseActivity Activity, CallBean result) {
                handleCallInfo(result);
            }

            @Override
            public void onFailure(BaseActivity Activity, String msg) {
                MaleToast.showMessage(getActivity(), msg);
                getActivity().finish();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            }

            @Override
            public void onException(BaseActivity Activity, Throwable e) {
                MaleToast.showMessage(getActivity(), "请重试");
                getActivity().finish();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            }
        });
    }

    //被叫方，根据打开参数获取呼叫信息
    private void getCallInfoFromRoom(int roomId) {
        MainManager.getCallInfoFromRoom((BaseActivity) (getActivity()), roomId, new HttpUiCallBack<CallBean>() {
            @Override
            public void onSuccess(BaseActivity Activity, CallBean result) {
                mToUid = result.getFrom_uid();
                mSkillId = result.getSkill().getId();
                handleCallInfo(result);
            }

            @Override
            public void onFailure(final BaseActivity Activity, String msg) {
                MaleToast.showMessage(getActivity(), msg);
                getActivity().finish();
            }

            @Override
            public void onException(BaseActivity Activity, Throwable e) {
                MaleToast.showMessage(getActivity(), "请重试");
                getActivity().finish();
            }
        });
    }

    /**
     * The caller sees what it paid and the callee sees what it earned. The rating panel appears
     * only for the caller, and only when call_time exceeds 180 seconds. On success, teardown
     * follows once the figures are set. On failure or exception, teardown runs without them.
     */
    private void getVideoFee(String roomId) {
        MainManager.getVideoFee((BaseActivity) (getActivity()), roomId, new HttpUiCallBack<VideoFeeBean>() {
            @Override
            public void onSuccess(BaseActivity Activity, VideoFeeBean result) {
                if (isCaller)
                    mEndCost.setText("咨询花费：" + String.valueOf(result.getPay_money()) + "云钻");
                else
                    mEndCost.setText("咨询收入：" + String.valueOf(result.getIncome_money()) + "云钻");

                mEndDuration.setText("咨询时间：" + secondToTime(result.getCall_time()));
                if (isCaller) {
                    if (result.getCall_time() > 180) {
                        mEvaluateView.setVisibility(View.VISIBLE);
                    }
                }
                remoteLeave();
                // The countdown is cancelled in every branch, because refuseMessage can request
                // the fee while the call is still ringing.
                if (mStartCountDownTimer != null) {
                    mStartCountDownTimer.cancel();
                }
            }

            @Override
            public void onFailure(BaseActivity Activity, String msg) {
                remoteLeave();
                if (mStartCountDownTimer != null) {
                    mStartCountDownTimer.cancel();
                }
            }

            @Override
            public void onException(BaseActivity Activity, Throwable e) {
                remoteLeave();
                if (mStartCountDownTimer != null) {
                    mStartCountDownTimer.cancel();
                }
            }
        });
    }

    /**
     * Splits seconds into days, hours, minutes and seconds. For example, 90061 gives 1 day,
     * remainder 3661 gives 1 hour, remainder 61 gives 1 minute and 1 second. The day part appears
     * only when non-zero, while hours always appear, even as 0.
     */
    private String secondToTime(long second) {
        long days = second / 86400;            //转换天数
        second = second % 86400;            //剩余秒数
        long hours = second / 3600;            //转换小时
        second = second % 3600;                //剩余秒数
        long minutes = second / 60;            //转换分钟
        second = second % 60;                //剩余秒数
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分" + second + "秒";
        } else {
            return hours + "小时" + minutes + "分" + second + "秒";
        }
    }

    //处理呼叫信息，初始化显示
    private void handleCallInfo(final CallBean result) {
        //主动呼叫，就是结果是被呼叫人信息，被叫相反
        String avatar;
        String name;

        if (isCaller) {
            avatar = result.getTo_avatar();
            if (result.getTo_remark_name().isEmpty()) {
                name = result.getTo_nickname();
            } else {
                name = result.getTo_remark_name();
            }
        } else {
            avatar = result.getFrom_avatar();
            if (result.getFrom_remark_name().isEmpty()) {
                name = result.getFrom_nickname();
            } else {
                name = result.getFrom_remark_name();
            }
        }

        mStartPhoto.setImageURI("https://media.example/" + avatar);
        mStartName.setText(name);
        mStartCost.setText(result.getSkill().getPrice() + "云钻/分");

        mVideoPhoto.setImageURI("https://media.example/" + avatar);
        mVideoCost.setText("价格：" + result.getSkill().getPrice() + "云钻/分");
        mVideoDuration.setText("时长：00:00:00");

        mEndPhoto.setImageURI("https://media.example/" + avatar);
        mEndName.setText(name);
        mEndCost.setText("通话费用：" + result.getSkill().getPrice() + "云钻/分");

        mBackground.setImageURI("https://media.example/" + avatar);

        // From here on, heartbeats, hangup, refuse, agree and the fee lookup all use the server's
        // room id.
        mRoomId = result.getRoom_id();

        // The listener below drives the whole call; its failure and close callbacks do nothing, so
        // a dropped socket leaves the screen as it was.
        MainManager.createWebSocket(new CaiWebSocket.WebSocketListener() {
            @Override
            public void onOpen() {
                // Only the caller sends the invitation, through ChatManager to the callee's uid,
                // as JSON carrying the call time in Unix seconds and the room id. The heartbeat
                // loop below starts for both roles.
                if (isCaller) {
                    VideoRequestBean videoRequestBean = new VideoRequestBean();
                    videoRequestBean.setId(11);
                    videoRequestBean.setData(new VideoRequestDataBean());
                    videoRequestBean.getData().setCallTime(System.currentTimeMillis() / 1000 + "");
                    videoRequestBean.getData().setRoomid(result.getRoom_id());
                    Gson gson = new Gson();
                    String json = gson.toJson(videoRequestBean);
                    ChatManager.getInstance().sendVideoRequest(json, mToUid + "");
                }
                // The runnable sends a heartbeat and reposts itself every 30 s while isLeave is
                // false; after teardown it stops rescheduling, and onDestroy also removes anything
                // still pending.
                mHeartBeatHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 首先判断状态，如果不为断开，30s发送一次心跳
                        if (!isLeave) {
                            mHeartBeatHandler.sendEmptyMessage(0);
                            mHeartBeatHandler.postDelayed(this, 30 * 1000);
                        }
                    }
                });
            }

            @Override
            public void onMessage(final String text) {
                // Every "@@" is stripped before parsing. The first parse reads only the method;
                // each branch then parses again with a TypeToken so that data has its concrete
                // type.
                final Gson gson = new Gson();
                final String finalText = text.replaceAll("@@", "");
                WebSocketResultBean baseBean = gson.fromJson(finalText, WebSocketResultBean.class);
                // Both request and response start the local preview.
                if ("request".equals(baseBean.getMethod())) {
                    calling();
                } else if ("response".equals(baseBean.getMethod())) {
                    calling();
                } else if ("updatetip".equals(baseBean.getMethod())) {
                    WebSocketResultBean<TipBean> result = gson.fromJson(finalText, new TypeToken<WebSocketResultBean<TipBean>>() {
                    }.getType());
                    // Unlike the other view updates in this listener, this setText is not posted
                    // to the UI thread.
                    mStartHint.setText(result.getData().getTip());
                } else if ("startvideo".equals(baseBean.getMethod())) {
                    // Joins the RTC channel named by the room id with the stored user id, switches
                    // to the in-call screen, stops the ringtone, starts the call clock and cancels
                    // the ringing countdown.
                    isStarted = true;
                    VideoManager.getInstance().joinChannel(result.getRoom_id(), SPUtils.getInt(getActivity(), "zb_user_id"));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoManager.getInstance().enableAudio();
                            VideoManager.getInstance().speak();
                            mStartView.setVisibility(View.GONE);
                            mEndView.setVisibility(View.GONE);
                            mBackground.setVisibility(View.GONE);
                            if (mMediaPlayer.isPlaying()) {
                                mMediaPlayer.stop();
                            }
                        }
                    });
                    startCallingTimer();
                    if (mStartCountDownTimer != null) {
                        mStartCountDownTimer.cancel();
                    }
                } else if ("hangup".equals(baseBean.getMethod())) {
                    isHangup = true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebSocketResultBean<HangUpBean> result =
                                    gson.fromJson(finalText, new TypeToken<WebSocketResultBean<HangUpBean>>() {
                                    }.getType());
                            // Types 1, 2, 3 and 7 toast and close the activity. Types 4, 5 and 6
                            // fetch the fee, which ends in remoteLeave and the end screen. Any
                            // other type tears down and closes immediately.
                            switch (result.getData().getType()) {
                                case 1:
                                    MaleToast.showMessage(getActivity(), "你取消了本次通话");
                                    getActivity().finish();
                                    break;
                                case 2:
                                    MaleToast.showMessage(getActivity(), "对方拒绝了本次通话");
                                    getActivity().finish();
                                    break;
                                case 3:
                                    MaleToast.showMessage(getActivity(), "呼叫超时");
                                    getActivity().finish();
                                    break;
                                case 4:
                                    MaleToast.showMessage(getActivity(), "已离线");
                                    getVideoFee(mRoomId);
                                    break;
                                case 5:
                                    MaleToast.showMessage(getActivity(), "已离线");
                                    getVideoFee(mRoomId);
                                    break;
                                case 6:
                                    MaleToast.showMessage(getActivity(), "费用不足");
                                    getVideoFee(mRoomId);
                                    break;
                                case 7:
                                    MaleToast.showMessage(getActivity(), "通话结束");
                                    getActivity().finish();
                                    break;
                                default:
                                    remoteLeave();
                                    getActivity().finish();
                                    break;
                            }
                        }
                    });
                } else if ("notice".equals(baseBean.getMethod())) {
                    // Each notice is appended, and the oldest is dropped once the size passes
                    // five. For example, a sixth notice removes index 0, leaving five.
                    WebSocketResultBean<NoticeBean> result =
                            gson.fromJson(finalText, new TypeToken<WebSocketResultBean<NoticeBean>>() {
                            }.getType());
                    WebSocketChatBean<NoticeBean> chatBean = new WebSocketChatBean<>();
                    chatBean.setData(result.getData());
                    mChatBeanList.add(chatBean);
                    if (mChatBeanList.size() > 5) {
                        mChatBeanList.remove(0);
                    }
                    mVideoChatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onClosing() {

            }

            @Override
            public void onClosed() {

            }
        }, result.getSocket_url(), getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v == mCallerCancelButton) {
            refuseMessage();
        } else if (v == mEndFinishButton) {
            // Clears the application-wide video flag before closing the activity.
            BaseApplication.getInstance().setVideo(false);
            getActivity().finish();
            ((VideoActivity) (getActivity())).dismissInput();
        } else if (v == mVideoEnd) {
            showLeaveMessage();
            ((VideoActivity) (getActivity())).dismissInput();
        } else if (v == mVideoChat) {
            ((VideoActivity) (getActivity())).showInput();
        } else if (v == mVideoGift) {
            getGiftData();
            ((VideoActivity) (getActivity())).dismissInput();
        } else if (v == mVideoCameraSwitcher) {
            ((VideoActivity) (getActivity())).dismissInput();
            // The icon is chosen from the flag before it flips, so it alternates on each tap.
            VideoManager.getInstance().switchCamera();
            if (isCameraSwitch) {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_camera_switch_direction);
            } else {
                mVideoCameraSwitcher.setImageResource(R.drawable.ic_video_photo);
            }
            isCameraSwitch = !isCameraSwitch;
        } else if (v == mVideoMuteSwitcher) {
            ((VideoActivity) (getActivity())).dismissInput();
            // When not muted, a tap disables audio and shows the muted icon, then the flag becomes
            // true; the next tap reverses both.
            if (isMute) {
                mVideoMuteSwitcher.setImageResource(R.drawable.ic_video_sound1);
                VideoManager.getInstance().enableAudio();
            } else {
                mVideoMuteSwitcher.setImageResource(R.drawable.ic_video_sound0);
                VideoManager.getInstance().disableAudio();
            }
            isMute = !isMute;
        } else if (v == mVideoSwitcher) {
            ((VideoActivity) (getActivity())).dismissInput();
            // The value passed is the flag before it flips, and the layout branch below reads that
            // same pre-flip value.
            VideoManager.getInstance().enableVideo(enableVideo);

            // Returning here skips the flip, so the next tap passes the same value again.
            if (mRemoteSuraceView == null || mLocalSurfaceView == null) {
                return;
            }

            if (isLocalMain) {
                changeLocalView();
            }

            // False restores the small local window above the remote one; true hides and empties
            // the small container.
            if (!enableVideo) {
                mLocalSurfaceView.setZOrderOnTop(true);
                mLocalSurfaceView.setZOrderMediaOverlay(true);
                mRemoteSuraceView.setZOrderMediaOverlay(false);
                mRemoteSuraceView.setZOrderOnTop(false);
                mLocalVideoView.setVisibility(View.VISIBLE);
                mLocalVideoView.removeAllViews();
                mRemoteVidoView.removeAllViews();
                mLocalVideoView.addView(mLocalSurfaceView);
                mRemoteVidoView.addView(mRemoteSuraceView);
                mVideoSwitcher.setImageResource(R.drawable.ic_video_video);
            } else {
                mLocalVideoView.setVisibility(View.GONE);
                mLocalVideoView.removeAllViews();
                mVideoSwitcher.setImageResource(R.drawable.ic_camera_switch_off);
            }
            enableVideo = !enableVideo;
        } else if (v == mCalleeAnswerButton) {
            sendAgreeMessage();
        } else if (v == mCalleeCancelButton) {
            refuseMessage();
        } else if (v == mLocalVideoView) {
            if (mRemoteSuraceView == null || mLocalSurfaceView == null) {
                return;
            }
            if (isLocalMain) {
                mLocalSurfaceView.setZOrderOnTop(true);
                mLocalSurfaceView.setZOrderMediaOverlay(true);
                mRemoteSuraceView.setZOrderMediaOverlay(false);
                mRemoteSuraceView.setZOrderOnTop(false);
                mLocalVideoView.removeAllViews();
                mRemoteVidoView.removeAllViews();
                mRemoteVidoView.addView(mRemoteSuraceView);
                mLocalVideoView.addView(mLocalSurfaceView);
            } else {
                mRemoteSuraceView.setZOrderOnTop(true);
                mRemoteSuraceView.setZOrderMediaOverlay(true);
                mLocalSurfaceView.setZOrderMediaOverlay(false);
                mLocalSurfaceView.setZOrderOnTop(false);
                mLocalVideoView.removeAllViews();
                mRemoteVidoView.removeAllViews();
                mRemoteVidoView.addView(mLocalSurfaceView);
                mLocalVideoView.addView(mRemoteSuraceView);
            }
            isLocalMain = !isLocalMain;
        } else if (mStartViews[0] == v) {
            // Taps on the stars rate from 1 to 5.
            doStar(1);
        } else if (mStartViews[1] == v) {
            doStar(2);
        } else if (mStartViews[2] == v) {
            doStar(3);
        } else if (mStartViews[3] == v) {
            doStar(4);
        } else if (mStartViews[4] == v) {
            doStar(5);
        }
    }

    /**
     * Fills the first num stars and empties the rest, then sends the rating at once, so every tap
     * sends a new rating. A value outside 1 to 5 leaves the icons unchanged but is still sent.
     */
    private void doStar(int num) {
        mStars = num;
        switch (num) {
            case 1:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star1);
                mStartViews[2].setImageResource(R.drawable.ic_video_star1);
                mStartViews[3].setImageResource(R.drawable.ic_video_star1);
                mStartViews[4].setImageResource(R.drawable.ic_video_star1);
                break;
            case 2:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star2);
                mStartViews[2].setImageResource(R.drawable.ic_video_star1);
                mStartViews[3].setImageResource(R.drawable.ic_video_star1);
                mStartViews[4].setImageResource(R.drawable.ic_video_star1);
                break;
            case 3:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star2);
                mStartViews[2].setImageResource(R.drawable.ic_video_star2);
                mStartViews[3].setImageResource(R.drawable.ic_video_star1);
                mStartViews[4].setImageResource(R.drawable.ic_video_star1);
                break;
            case 4:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star2);
                mStartViews[2].setImageResource(R.drawable.ic_video_star2);
                mStartViews[3].setImageResource(R.drawable.ic_video_star2);
                mStartViews[4].setImageResource(R.drawable.ic_video_star1);
                break;
            case 5:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star2);
                mStartViews[2].setImageResource(R.drawable.ic_video_star2);
                mStartViews[3].setImageResource(R.drawable.ic_video_star2);
                mStartViews[4].setImageResource(R.drawable.ic_video_star2);
                break;
            default:
                break;
        }
        evaluate();
    }

    private void evaluate() {
        // All three outcomes are ignored, so the user gets no feedback on the rating.
        MainManager.evaluateVideo((BaseActivity) (getActivity()), mRoomId, mStars, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity Activity, Object result) {
            }

            @Override
            public void onFailure(BaseActivity Activity, String msg) {
            }

            @Override
            public void onException(BaseActivity Activity, Throwable e) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
        if (mStartCountDownTimer != null) {
            mStartCountDownTimer.cancel();
            mStartCountDownTimer = null;
        }

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        stopCallingTimer();
        mHeartBeatHandler.removeCallbacksAndMessages(null);
        if (!isLeave) {
            isLeave = true;
            VideoManager.getInstance().leaveChannel();
            MainManager.closeWebSocket();
        }
    }

    /**
     * A confirmed hang-up only sends hangup. The end screen appears later, when the server's
     * hangup message reaches the socket listener.
     */
    public void showLeaveMessage() {
        mMessageDialog = new BaseMessageDialog.Builder(getActivity())
                .setMessage("是否挂断？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendLeaveMessage();
                        mMessageDialog.dismiss();
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageDialog.dismiss();
                    }
                })
                .build();
        mMessageDialog.show();
    }

    /**
     * Confirming calls refuseMessage, which sends cancel or refuse depending on the role.
     */
    public void showRefuseMessage() {
        mMessageDialog = new BaseMessageDialog.Builder(getActivity())
                .setMessage("拒绝通话？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refuseMessage();
                        mMessageDialog.dismiss();
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageDialog.dismiss();
                    }
                })
                .build();
        mMessageDialog.show();
    }

    public void showCallerView() {
        mCalleeCancelButton.setVisibility(View.GONE);
        mCalleeAnswerButton.setVisibility(View.GONE);
        mCallerCancelButton.setVisibility(View.VISIBLE);
        // The ringtone starts for both roles; it keeps looping until video starts or the call
        // ends.
        mMediaPlayer.start();
    }

    public void showCalleeView() {
        mCalleeCancelButton.setVisibility(View.VISIBLE);
        mCalleeAnswerButton.setVisibility(View.VISIBLE);
        mCallerCancelButton.setVisibility(View.GONE);
        mMediaPlayer.start();
    }

    /**
     * Switches to the end screen and stops the call clock, then leaves the channel and closes the
     * socket. Setting isLeave stops the heartbeat loop and keeps onDestroy from repeating the
     * teardown.
     */
    private void remoteLeave() {
        ((VideoActivity) (getActivity())).dismissInput();
        mRemoteVidoView.removeAllViews();
        mStartView.setVisibility(View.GONE);
        mEndView.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        stopCallingTimer();
        VideoManager.getInstance().leaveChannel();
        MainManager.closeWebSocket();
        isLeave = true;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    public void refuseMessage() {
            // Does nothing until the call info has supplied a room id. Otherwise it sends cancel
            // for the caller or refuse for the callee, then fetches the fee, which ends the
            // session on this side.
            if (!TextUtils.isEmpty(mRoomId)) {
                WebSocketRequestBean<RoomIdBean> request = new WebSocketRequestBean<>();
                request.setData(new RoomIdBean());
                request.getData().setRoom_id(Integer.parseInt(mRoomId));
                if (isCaller) {
                    request.setMethod("cancel");
                } else {
                    request.setMethod("refuse");
                }
                MainManager.sendWebSocketMessage(request);
                getVideoFee(mRoomId);
            }
    }

    //挂断，主动结束
    private void sendLeaveMessage() {
        WebSocketRequestBean<RoomIdBean> request = new WebSocketRequestBean<>();
        request.setData(new RoomIdBean());
        request.getData().setRoom_id(Integer.parseInt(mRoomId));
        request.setMethod("hangup");
        MainManager.sendWebSocketMessage(request);
    }

    //接受邀请
    private void sendAgreeMessage() {
        WebSocketRequestBean<RoomIdBean> request = new WebSocketRequestBean<>();
        request.setData(new RoomIdBean());
        request.getData().setRoom_id(Integer.parseInt(mRoomId));
        request.setMethod("agree");
        MainManager.sendWebSocketMessage(request);
    }

    //发送消息
    public void submitMessage(String text) {
        WebSocketRequestBean<TextBean> request = new WebSocketRequestBean<>();
        TextBean textBean = new TextBean();
        textBean.setTxt(text);
        request.setMethod("message");
        request.setData(textBean);
        MainManager.sendWebSocketMessage(request);
    }

    /**
     * Fetches the gift list on every tap and builds a new bottom dialog from it; a failure or
     * exception is silent.
     */
    private void getGiftData() {
        MainManager.getGiftBeans((BaseActivity) getActivity(), new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity Activity, GiftListBean result) {
                mGiftDialog = new BottomGiftDialog(getActivity(), R.style.SelectiveDialog);
                mGiftDialog.setGiftListBean(result);
                mGiftDialog.setOnGiftItemClickedListener(new BottomGiftDialog.OnGiftItemClickedListener() {
                    @Override
                    public void onGiftClicked(DialogGiftBean gift) {
                        if (gift != null) {
                            sendGift(gift.getId());
                        }
                    }

                    @Override
                    public void onWalletClicked() {
                        // The wallet entry opens the recharge screen without closing the call.
                        Intent intent = new Intent(getActivity(), CaibeiRechargeActivity.class);
                        startActivity(intent);
                    }
                });
                mGiftDialog.show();
            }

            @Override
            public void onFailure(BaseActivity Activity, String msg) {

            }

            @Override
            public void onException(BaseActivity Activity, Throwable e) {

            }
        });
    }

    /**
     * Each tap sends exactly one gift, with the id sent as a string.
     */
    private void sendGift(int id) {
        WebSocketRequestBean<GiftBean> request = new WebSocketRequestBean<>();
        GiftBean giftBean = new GiftBean();
        giftBean.setGift_count(1);
        giftBean.setGift_id(id + "");
        request.setMethod("gift");
        request.setData(giftBean);
        MainManager.sendWebSocketMessage(request);
    }

}
