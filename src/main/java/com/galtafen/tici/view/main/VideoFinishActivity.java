/*
 * Summary screen shown after a video call for the "roomId" extra. getVideoFee loads the cost or
 * income, the duration and the skill, and pull-to-refresh calls it again. The star rating shows
 * only when the call lasted over 180 seconds, and isMax records that case. Leaving through
 * finishActivity or the back key then sends the rating with evaluate, which finishes on any
 * result; otherwise the screen finishes directly.
 */
package com.galtafen.tici.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.main.VideoFeeBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

public class VideoFinishActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv_cost;
    private TextView mTv_duration;
    private TextView mTv_skill;
    private LinearLayout mEvaluateView;

    /**
     * Index i holds the view for star i + 1. onClick and doStar rely on that order.
     */
    private ImageView[] mStartViews = new ImageView[5];

    /**
     * 奖励星级数
     */
    private int mStars = 5;

    /**
     * Set only by a successful getVideoFee. It decides whether leaving the screen first sends a
     * rating.
     */
    private boolean isMax;

    /**
     * 当前得房间号
     */
    private int mRoomId;

    /**
     * 是否呼叫者
     */
    private boolean mIsCaller;

    private SwipeRefreshLayout mRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_finish);
        setTitleName("通话结束");
        Intent intent = getIntent();
        // A missing extra gives room 0. Both requests send the room id as a String, for example 17
        // becomes "17".
        mRoomId = intent.getIntExtra("roomId", 0);
        mIsCaller = intent.getBooleanExtra("isCaller", false);
        initView();
        getVideoFee();
    }

    private void initView() {
        mTv_cost = (TextView) findViewById(R.id.tv_cost);
        mTv_duration = (TextView) findViewById(R.id.tv_duration);
        mTv_skill = (TextView) findViewById(R.id.tv_skill);

        mEvaluateView = (LinearLayout) findViewById(R.id.video_evaluate_layout);

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.sr_refresh);
        // Every callback of getVideoFee ends with setRefreshing(false), so the spinner stops
        // whatever the result.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVideoFee();
            }
        });

        mStartViews[0] = (ImageView) findViewById(R.id.video_evaluate_star_1);
        mStartViews[1] = (ImageView) findViewById(R.id.video_evaluate_star_2);
        mStartViews[2] = (ImageView) findViewById(R.id.video_evaluate_star_3);
        mStartViews[3] = (ImageView) findViewById(R.id.video_evaluate_star_4);
        mStartViews[4] = (ImageView) findViewById(R.id.video_evaluate_star_5);

        mStartViews[0].setOnClickListener(this);
        mStartViews[1].setOnClickListener(this);
        mStartViews[2].setOnClickListener(this);
        mStartViews[3].setOnClickListener(this);
        mStartViews[4].setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mStartViews[0] == v) {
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
     * Stars 1 to i get ic_video_star2 and the rest get ic_video_star1. For example, doStar(3)
     * gives three star2 images and two star1 images. mStars stays 5 until a star is tapped, so
     * that is the rating sent if none is chosen.
     */
    private void doStar(int i) {
        mStars = i;
        switch (i) {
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

        }
    }

    private void evaluate() {
        // The screen finishes on success, on failure and on exception, so a request error never
        // keeps the user on this page.
        MainManager.evaluateVideo(this, mRoomId + "", mStars, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object o) {
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                finish();
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                finish();
            }
        });
    }

    private void getVideoFee() {
        MainManager.getVideoFee(this, mRoomId + "", new HttpUiCallBack<VideoFeeBean>() {
            @Override
            public void onSuccess(BaseActivity activity, VideoFeeBean o) {
                // The caller's pay_money String is parsed and truncated, for example "12.8"
                // becomes 12. An empty string leaves the cost text unchanged. The callee sees
                // income_money truncated to an int instead.
                String fee_desc = o.getPay_money();
                if (mIsCaller) {
                    if (!TextUtils.isEmpty(fee_desc)) {
                        int money = (int) (Double.parseDouble(fee_desc));
                        mTv_cost.setText("本次花费" + money + "云钻");
                    }
                } else {
                    int get_fee = (int) o.getIncome_money();
                    mTv_cost.setText("本次收入" + get_fee + "云钻");
                }
                mTv_duration.setText(secondToTime(o.getCall_time()));
                mTv_skill.setText(o.getSkill().getName());
                // Only calls longer than 180 seconds get a rating: 181 shows the stars, 180 hides
                // them.
                if (o.getCall_time() > 180L) {
                    isMax = true;
                    mEvaluateView.setVisibility(View.VISIBLE);
                } else {
                    isMax = false;
                    mEvaluateView.setVisibility(View.GONE);
                }
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(VideoFinishActivity.this, message);
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                MaleToast.showMessage(VideoFinishActivity.this, "请重试");
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Splits seconds into days, hours, minutes and seconds. 90061 becomes "1天1小时1分1秒", and 65
     * becomes "0小时1分5秒", because hours are always printed and days only when greater than zero.
     */
    private String secondToTime(long time) {
        long day = time / (24 * 3600);
        long hour = (time % (24 * 3600)) / 3600;
        long minute = (time % 3600) / 60;
        long second = time % 60;
        if (day > 0) {
            return day + "天" + hour + "小时" + minute + "分" + second + "秒";
        }
        return hour + "小时" + minute + "分" + second + "秒";
    }

    @Override
    public void finishActivity() {
        if (isMax) {
            evaluate();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first starts evaluate or finish. The event is then still passed to super.onKeyDown
        // below, not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMax) {
                evaluate();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
