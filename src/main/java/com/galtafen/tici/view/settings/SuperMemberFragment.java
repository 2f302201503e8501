/*
 * Shows the user's super-member status, the purchasable membership tiers, two privilege switches
 * and a privilege grid, and runs the purchase flow. onCreateView subscribes to EventBus, initView
 * binds the views, and getData loads everything from the server. A buy button leads through
 * showPay's dialog to confirmToPay, which asks the server for an order and hands it to the Alipay
 * SDK, the WeChat SDK or a browser. Paid results come back two ways: Alipay through a worker
 * thread and mHandler, and WeChat through a PayEvent on EventBus. Both end in getData reloading
 * the screen. mOn, mList and the two switch values are shared between the load callback and the
 * click handlers.
 */
package com.galtafen.tici.view.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.eventBus.PayEvent;
import com.galtafen.tici.controller.settings.adapter.GeneralOptionsRecyclerAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.MemberBean;
import com.galtafen.tici.model.settings.MemberInfoList;
import com.galtafen.tici.model.settings.MemberPrivilegesInfo;
import com.galtafen.tici.model.settings.PayBean;
import com.galtafen.tici.model.settings.WeChatPayInfoBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.view.PayDialog;
import com.galtafen.uikit.toast.MaleToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperMemberFragment extends Fragment implements View.OnClickListener {

    private SimpleDraweeView mMemberMyPhoto;
    private TextView mTvName;
    private ImageView mIvMemberSign;
    private TextView mTvResDay;
    /**
     * Four fixed tier slots. Slot i shows item i of mList and its buy button buys that item. The
     * loop in getData writes slot i for every list item, so the server list must hold at most four
     * entries.
     */
    private RelativeLayout[] mRlPrice = new RelativeLayout[4];
    private SimpleDraweeView[] mIvPerpetual = new SimpleDraweeView[4];
    private TextView[] mTvDes = new TextView[4];
    private TextView[] mTvUnitPrice = new TextView[4];
    private TextView[] mTvTotalPrice = new TextView[4];
    private TextView[] mTvBuy = new TextView[4];
    private RelativeLayout mRlYongSuper;
    private RelativeLayout mRlRankHide;
    private RelativeLayout mRlNoGreet;
    private Switch mStRankSwitch;
    private Switch mStGreetSwitch;
    private RecyclerView mOptionView;
    /**
     * Passed to getMemberInfo on the first load and on every reload. Nothing in this class changes
     * it from 1.
     */
    private int type = 1;
    private List<MemberInfoList> mList;
    /**
     * Set from the server's "on" flag. 1 means the user is an active member; it gates the switch
     * listeners and the non-member toast. It stays 0 until the first load succeeds.
     */
    private int mOn;
    /**
     * Last switch values the server confirmed, 0 or 1. memberAuthority resets a switch to these
     * when a change request fails.
     */
    private int mRank_hide;
    private int mNo_greet;
    private GeneralOptionsRecyclerAdapter mAdapter;
    private List<MemberPrivilegesInfo> mPrivileges = new ArrayList<>();
    private String mSelectedPayMethod = "alipay";
    private PayDialog mPayDialog;
    /**
     * Message code that the Alipay worker posts to mHandler after a successful payment.
     */
    public static int SDK_PAY_FLAG = 102;
    /**
     * Order string handed from confirmToPay to mPayRunnable, which reads it on its own thread.
     */
    private String mOrderInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_super_member, container, false);
        // onCreateView can run again for the same fragment instance when its view is rebuilt. The
        // check stops a second subscription; the only unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        getData(type);
        return view;
    }

    private void initView(View view) {
        mMemberMyPhoto = (SimpleDraweeView) view.findViewById(R.id.member_my_photo);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mIvMemberSign = (ImageView) view.findViewById(R.id.iv_member_sign);
        mTvResDay = (TextView) view.findViewById(R.id.tv_res_day);
        mRlPrice[0] = (RelativeLayout) view.findViewById(R.id.rl_price1);
        mRlPrice[1] = (RelativeLayout) view.findViewById(R.id.rl_price2);
        mRlPrice[2] = (RelativeLayout) view.findViewById(R.id.rl_price3);
        mRlPrice[3] = (RelativeLayout) view.findViewById(R.id.rl_price4);
        mIvPerpetual[0] = (SimpleDraweeView) view.findViewById(R.id.iv_perpetual1);
        mIvPerpetual[1] = (SimpleDraweeView) view.findViewById(R.id.iv_perpetual2);
        mIvPerpetual[2] = (SimpleDraweeView) view.findViewById(R.id.iv_perpetual3);
        mIvPerpetual[3] = (SimpleDraweeView) view.findViewById(R.id.iv_perpetual4);
        mTvDes[0] = (TextView) view.findViewById(R.id.tv_des1);
        mTvDes[1] = (TextView) view.findViewById(R.id.tv_des2);
        mTvDes[2] = (TextView) view.findViewById(R.id.tv_des3);
        mTvDes[3] = (TextView) view.findViewById(R.id.tv_des4);
        mTvUnitPrice[0] = (TextView) view.findViewById(R.id.tv_unit_price1);
        mTvUnitPrice[1] = (TextView) view.findViewById(R.id.tv_unit_price2);
        mTvUnitPrice[2] = (TextView) view.findViewById(R.id.tv_unit_price3);
        mTvUnitPrice[3] = (TextView) view.findViewById(R.id.tv_unit_price4);
        mTvTotalPrice[0] = (TextView) view.findViewById(R.id.tv_total_price1);
        mTvTotalPrice[1] = (TextView) view.findViewById(R.id.tv_total_price2);
        mTvTotalPrice[2] = (TextView) view.findViewById(R.id.tv_total_price3);
        mTvTotalPrice[3] = (TextView) view.findViewById(R.id.tv_total_price4);
        mTvBuy[0] = (TextView) view.findViewById(R.id.tv_buy1);
        mTvBuy[1] = (TextView) view.findViewById(R.id.tv_buy2);
        mTvBuy[2] = (TextView) view.findViewById(R.id.tv_buy3);
        mTvBuy[3] = (TextView) view.findViewById(R.id.tv_buy4);
        mRlYongSuper = (RelativeLayout) view.findViewById(R.id.rl_yong_super);
        mRlRankHide = (RelativeLayout) view.findViewById(R.id.rl_rank_hide);
        mRlNoGreet = (RelativeLayout) view.findViewById(R.id.rl_no_greet);
        mStRankSwitch = (Switch) view.findViewById(R.id.st_rank_switch);
        mStGreetSwitch = (Switch) view.findViewById(R.id.st_greet_switch);
        mOptionView = (RecyclerView) view.findViewById(R.id.general_recycler_view);
        // Three spans with orientation 1, which is vertical. Vertical scrolling is turned off so
        // the grid lays out every item at full height inside the page's own scrolling container.
        mOptionView.setLayoutManager(new StaggeredGridLayoutManager(3, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter holds the mPrivileges list itself, and getData refills that list in place.
        if (null == mAdapter) {
            mAdapter = new GeneralOptionsRecyclerAdapter(getActivity());
            mAdapter.setOptions(mPrivileges);
            mOptionView.setAdapter(mAdapter);
            mOptionView.setNestedScrollingEnabled(true);
        }
        mStRankSwitch.setOnClickListener(this);
        mStGreetSwitch.setOnClickListener(this);
        mTvBuy[0].setOnClickListener(this);
        mTvBuy[1].setOnClickListener(this);
        mTvBuy[2].setOnClickListener(this);
        mTvBuy[3].setOnClickListener(this);
        mRlRankHide.setOnClickListener(this);
        mRlNoGreet.setOnClickListener(this);
        // Until getData confirms membership, taps go to the enclosing rows. onClick uses those
        // taps to tell non-members to subscribe.
        mStRankSwitch.setClickable(false);
        mStGreetSwitch.setClickable(false);
        mStRankSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked in getData and in the rollback paths also fires this listener.
                // isPressed limits requests to real user toggles. For example, loading rank_hide =
                // 1 calls setChecked(true) while nothing is pressed, so no request is sent.
                if (buttonView.isPressed() && 1 == mOn) {
                    if (isChecked) {
                        memberAuthority("rank", 1);
                    } else {
                        memberAuthority("rank", 0);
                    }
                }
            }
        });
        mStGreetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed() && 1 == mOn) {
                    if (isChecked) {
                        memberAuthority("greet", 1);
                    } else {
                        memberAuthority("greet", 0);
                    }
                }
            }
        });
    }

    /**
     * Fills the header, the tier rows, the switches and the privilege grid from a single response.
     * The exception and failure callbacks are empty, so on error the screen keeps whatever it
     * showed before.
     */
    private void getData(int type) {
        SettingManager.getMemberInfo((BaseActivity) getActivity(), type, new HttpUiCallBack<MemberBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, MemberBean memberBean) {
                mMemberMyPhoto.setImageURI("https://oss.example/" + memberBean.getInfo().getAvatar());
                mTvName.setText(memberBean.getInfo().getNickname());
                // Stored before the switches are set up so that the listeners and onClick see the
                // new membership state.
                mOn = memberBean.getInfo().getOn();
                if (1 == memberBean.getInfo().getOn()) {
                    mIvMemberSign.setVisibility(View.VISIBLE);
                    mStRankSwitch.setClickable(true);
                    mStGreetSwitch.setClickable(true);
                    if (1 == memberBean.getInfo().getLongs()) {//永久超级会员
                        mTvResDay.setText("永久超级会员");
                    } else {
                        mTvResDay.setText(memberBean.getInfo().getExpire_date() + "  到期");
                    }
                } else {
                    mIvMemberSign.setVisibility(View.GONE);
                    mStRankSwitch.setClickable(false);
                    mStGreetSwitch.setClickable(false);
                    mTvResDay.setText("未开通  特权升级");
                }
                mList = memberBean.getInfo().getList();
                if (null != mList && 0 != mList.size()) {
                    // A permanent member gets the single permanent panel and all four price rows
                    // hidden. An empty or null list leaves the rows exactly as they were.
                    if (1 == memberBean.getInfo().getLongs()) {//永久超级会员
                        mRlYongSuper.setVisibility(View.VISIBLE);
                        mRlPrice[0].setVisibility(View.GONE);
                        mRlPrice[1].setVisibility(View.GONE);
                        mRlPrice[2].setVisibility(View.GONE);
                        mRlPrice[3].setVisibility(View.GONE);
                    } else {
                        // The visible rows follow the list size. For example, three tiers show
                        // rows 0 to 2 and hide row 3. A size above four matches no branch.
                        if (1 == mList.size()) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.GONE);
                            mRlPrice[2].setVisibility(View.GONE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (2 == mList.size()) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.GONE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (3 == mList.size()) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.VISIBLE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (4 == mList.size()) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.VISIBLE);
                            mRlPrice[3].setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < mList.size(); i++) {
                            mIvPerpetual[i].setImageURI("https://oss.example/" + mList.get(i).getImg());
                            mTvDes[i].setText(mList.get(i).getName());
                            // The unit price gets a per-day suffix and the total price gets a
                            // currency sign, both taken as the server sends them.
                            mTvUnitPrice[i].setText(mList.get(i).getPer() + "元/天");
                            mTvTotalPrice[i].setText("¥" + mList.get(i).getPrice());
                        }
                    }
                }
                mRank_hide = memberBean.getOperation().getRank_hide();
                mNo_greet = memberBean.getOperation().getNo_greet();
                // A value other than 0 or 1 leaves the switch in its current state.
                if (0 == mRank_hide) {//排名隐藏
                    mStRankSwitch.setChecked(false);
                } else if (1 == mRank_hide) {
                    mStRankSwitch.setChecked(true);
                }
                if (0 == mNo_greet) {//不让打招呼
                    mStGreetSwitch.setChecked(false);
                } else if (1 == mNo_greet) {
                    mStGreetSwitch.setChecked(true);
                }
                // Clears and refills the list in place because the adapter keeps a reference to
                // this same list object.
                mPrivileges.clear();
                mPrivileges.addAll(memberBean.getPrivileges());
                mAdapter.setOptions(mPrivileges);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable e) {

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String error) {

            }
        });
    }

    /**
     * Buy button i buys mList item i. The size check ignores taps made before the data loads and
     * taps on slots that have no tier.
     */
    public void onClick(View view) {
        if (view == mTvBuy[0]) {
            if (null != mList && mList.size() > 0) {
                showPay(mList.get(0).getId());
            }
        } else if (view == mTvBuy[1]) {
            if (null != mList && mList.size() > 1) {
                showPay(mList.get(1).getId());
            }
        } else if (view == mTvBuy[2]) {
            if (null != mList && mList.size() > 2) {
                showPay(mList.get(2).getId());
            }
        } else if (view == mTvBuy[3]) {
            if (null != mList && mList.size() > 3) {
                showPay(mList.get(3).getId());
            }
        } else if (view == mRlRankHide || view == mRlNoGreet) {
            // Members tap the switches themselves, so these rows only react for non-members. mOn
            // is still 0 before the first load, so the toast appears then too.
            if (0 == mOn) {
                MaleToast.showMessage(getActivity(), "您还不是超级会员,请先开通超级会员");
            }
        }
    }

    /**
     * Each call builds a new dialog and replaces the field. onDestroy can therefore only dismiss
     * the most recent dialog.
     */
    private void showPay(final int id) {
        mPayDialog = new PayDialog(getActivity(), R.style.SelectiveDialog);
        mPayDialog.setOnClickPayListener(new PayDialog.OnClickPayListener() {
            public void onClickWeixinPayListener() {
                // The method is stored before the request, which sends it; the response handler
                // uses the value that was sent.
                mSelectedPayMethod = "wechat";
                confirmToPay(id);
                mPayDialog.dismiss();
            }

            public void onClickAliPayListener() {
                mSelectedPayMethod = "alipay";
                confirmToPay(id);
                mPayDialog.dismiss();
            }
        });
        mPayDialog.show();
    }

    private void confirmToPay(int id) {
        // Copied into a final local so the response handler still acts on the method this request
        // sent, even if the field changes before the response arrives.
        final String payMethod = mSelectedPayMethod;
        SettingManager.payToRecharge((BaseActivity) getActivity(), payMethod, id + "",
              1, new HttpUiCallBack<PayBean>() {
                    public void onSuccess(BaseActivity baseActivity, PayBean payBean) {
                        if ("alipay".equals(payMethod)) {
                            // platform_type 1 means the app's native payment SDK is used; 2 means
                            // payinfo is a URL opened in a browser. Any other value does nothing.
                            if (payBean.getPlatform_type() == 1) {
                                mOrderInfo = payBean.getPayinfo();
                                // payV2 blocks until the user finishes, so it runs on a worker
                                // thread. The order string travels to that thread through
                                // mOrderInfo.
                                new Thread(mPayRunnable).start();
                            } else if (payBean.getPlatform_type() == 2) {
                                toWebActivityPay(2, payBean.getPayinfo());
                            }
                        } else if ("wechat".equals(payMethod)) {
                            if (payBean.getPlatform_type() == 1) {
                                if (payBean.getWechatpayinfo() != null) {
                                    // The request is built from the signed fields the server
                                    // returns. The timestamp is converted to a string and
                                    // packageValue is the fixed value the WeChat SDK expects for
                                    // app payments.
                                    IWXAPI wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
                                    WeChatPayInfoBean weChatBean = payBean.getWechatpayinfo();
                                    PayReq payReq = new PayReq();
                                    payReq.appId = "YOUR_WECHAT_APP_ID";
                                    payReq.partnerId = weChatBean.getMch_id();
                                    payReq.prepayId = weChatBean.getPrepay_id();
                                    payReq.nonceStr = weChatBean.getNonce_str();
                                    payReq.timeStamp = weChatBean.getTimestamp() + "";
                                    payReq.packageValue = "Sign=WXPay";
                                    payReq.sign = weChatBean.getPaySign();
                                    // The payment outcome does not come back here. It arrives
                                    // later as a PayEvent handled by onEventMainThread.
                                    if (wxAPI.isWXAppInstalled()) {
                                        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
                                        wxAPI.sendReq(payReq);
                                    } else {
                                        MaleToast.showMessage(getActivity(), "未安装微信，不能支付");
                                    }
                                }
                            } else if (payBean.getPlatform_type() == 2) {
                                if (payBean.getPayinfo() != null) {
                                    toWebActivityPay(6, payBean.getPayinfo());
                                }
                            }
                        }
                    }

                    public void onException(BaseActivity baseActivity, Throwable throwable) {
                        MaleToast.showMessage(baseActivity, "请重试");
                    }

                    public void onFailure(BaseActivity baseActivity, String s) {
                        MaleToast.showMessage(baseActivity, s);
                    }
                });
    }

    /**
     * payType is not used. The URL opens through ACTION_VIEW in whichever app handles it, and
     * nothing reloads the screen when the user comes back.
     */
    public void toWebActivityPay(int payType, String url) {//普通web页面支付
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The worker posts only success messages, so each message here triggers a full reload.
            if (msg.what == SDK_PAY_FLAG) {
                getData(type);
            }
        }
    };

    /**
     * Runs on the worker thread started by confirmToPay. Only the status string "9000" posts to
     * mHandler. Any other status, or a missing one, ends silently with no reload.
     */
    private Runnable mPayRunnable = new Runnable() {
        public void run() {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(mOrderInfo, true);

            String resultStatus = result.get("resultStatus");
            if (!TextUtils.isEmpty(resultStatus)) {
                if ("9000".equals(resultStatus)) {
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * The switch already shows the new state when this is called. On success the new value becomes
     * the confirmed one. On failure the switch goes back to the confirmed value, and that
     * setChecked is not pressed, so it sends no new request. For example, with rank_hide 0, a
     * failed attempt to turn it on resets the switch to off and leaves mRank_hide at 0.
     */
    private void memberAuthority(String type, int value) {
        SettingManager.memberAuthority((BaseActivity) getActivity(), type, value, new HttpUiCallBack<Object>() {
            public void onSuccess(BaseActivity baseActivity, Object o) {
                // Any type other than "rank" updates the greeting value.
                if ("rank".equals(type)) mRank_hide = value; else mNo_greet = value;
            }

            public void onException(BaseActivity baseActivity, Throwable throwable) {
                if ("rank".equals(type)) mStRankSwitch.setChecked(mRank_hide == 1); else mStGreetSwitch.setChecked(mNo_greet == 1);
                MaleToast.showMessage(baseActivity, "请重试");
            }

            public void onFailure(BaseActivity baseActivity, String error) {
                if ("rank".equals(type)) mStRankSwitch.setChecked(mRank_hide == 1); else mStGreetSwitch.setChecked(mNo_greet == 1);
                MaleToast.showMessage(baseActivity, error);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the destroyed fragment gets no further
        // PayEvents.
        EventBus.getDefault().unregister(this);
        // Dismissing the dialog here keeps it from outliving its activity window.
        if (null != mPayDialog && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
    }

    /**
     * Receives the WeChat payment result. An error code of 0 reloads the membership data, -2 is
     * reported as a cancel, and any other code is reported as a failure. The onEventMainThread
     * method name makes this version of EventBus deliver the event on the main thread.
     */
    public void onEventMainThread(PayEvent event) {
        int code = event.getErrCode();
        if (code == 0) {
            MaleToast.showSuccessMsg(getActivity(), "充值成功");
            getData(type);
        } else if (code == -2) {
            MaleToast.showSuccessMsg(getActivity(), "充值取消");
        } else {
            MaleToast.showSuccessMsg(getActivity(), "充值失败");
        }
    }
}
