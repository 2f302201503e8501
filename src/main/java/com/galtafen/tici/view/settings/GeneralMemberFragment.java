/*
 * Builds the ordinary-membership page and runs its purchase flow. getData fetches member info
 * through SettingManager and fills the profile header, up to four price slots, the banner, the
 * privilege grid and two privilege switches. A buy tap opens a PayDialog, whose choice of method
 * leads to confirmToPay; the server response then picks either the in-app Alipay or WeChat SDK
 * (platform_type 1) or a browser intent (platform_type 2). An Alipay success comes back from a
 * worker thread through mHandler, and a WeChat result arrives as a PayEvent; both lead to getData
 * to refresh the page. EventBus registration in onCreateView is paired with unregistration in
 * onDestroy.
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
import com.bumptech.glide.Glide;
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

/**
 * 普通会员页面
 */
public class GeneralMemberFragment extends Fragment implements View.OnClickListener {
    /**
     * Order string from the payToRecharge response; it is set just before mPayRunnable starts, and
     * the runnable reads it on its worker thread.
     */
    private String mOrderInfo;
    private SimpleDraweeView mMemberMyPhoto;
    private TextView mTvName, mTvResDay;
    private RelativeLayout mRlRankHide, mRlNoGreet;
    private Switch mStRankSwitch, mStGreetSwitch;
    private RecyclerView mOptionView;
    private GeneralOptionsRecyclerAdapter mAdapter;
    /**
     * Tags the message that mPayRunnable posts, so that mHandler can recognise a finished Alipay
     * payment.
     */
    public static int SDK_PAY_FLAG = 101;
    private PayDialog mPayDialog;
    private ImageView mIvMemberSign;
    /**
     * These six arrays run in parallel: index i holds the views of price slot i and is filled from
     * mList.get(i), so at most four tiers can be shown.
     */
    private RelativeLayout mRlPrice[] = new RelativeLayout[4];
    private SimpleDraweeView mIvPerpetual[] = new SimpleDraweeView[4];
    private TextView mTvDes[] = new TextView[4];
    private TextView mTvUnitPrice[] = new TextView[4];
    private TextView mTvTotalPrice[] = new TextView[4];
    private TextView mTvBuy[] = new TextView[4];
    private ImageView mSvBanner;
    /**
     * The adapter keeps this same list instance, so getData refills it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private List<MemberPrivilegesInfo> mPrivileges = new ArrayList<>();
    /**
     * Overwritten by the PayDialog callbacks immediately before confirmToPay reads it.
     */
    private String mSelectedPayMethod = "alipay";//默认选择的支付方式：支付宝
    /**
     * Tiers from the last successful getData; onClick indexes into it and checks the size first.
     * It is null if the response carries no list.
     */
    private List<MemberInfoList> mList = new ArrayList<>();
    /**
     * Never reassigned in this class, so every getData call here requests type 0.
     */
    private int type = 0;
    /**
     * Equals 1 for a member; it gates the switch listeners and the non-member toast.
     */
    private int mOn;//是否是会员
    /**
     * Last values the server confirmed, as 0 or 1; memberAuthority restores a switch to these when
     * a change fails.
     */
    private int mRank_hide, mNo_greet;//排行,问候开关
    /**
     * When this is 1, buy slot 0 opens the super-member page instead of taking a payment.
     */
    private int mLongs;//1：永久普通会员

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered guard stops the same instance from being registered twice when the view
        // is created again.
        View view = inflater.inflate(R.layout.fragment_general_member, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before getData, because the response callback writes into the views
        // and into mAdapter.
        initView(view);
        getData(type);
        return view;
    }

    private void initView(View rootView) {
        mMemberMyPhoto = rootView.findViewById(R.id.member_my_photo);
        mTvName = rootView.findViewById(R.id.tv_name);
        mIvMemberSign = rootView.findViewById(R.id.iv_member_sign);
        mTvResDay = rootView.findViewById(R.id.tv_res_day);

        mRlPrice[0] = rootView.findViewById(R.id.rl_price1);
        mRlPrice[1] = rootView.findViewById(R.id.rl_price2);
        mRlPrice[2] = rootView.findViewById(R.id.rl_price3);
        mRlPrice[3] = rootView.findViewById(R.id.rl_price4);

        mIvPerpetual[0] = rootView.findViewById(R.id.iv_perpetual1);
        mIvPerpetual[1] = rootView.findViewById(R.id.iv_perpetual2);
        mIvPerpetual[2] = rootView.findViewById(R.id.iv_perpetual3);
        mIvPerpetual[3] = rootView.findViewById(R.id.iv_perpetual4);

        mTvDes[0] = rootView.findViewById(R.id.tv_des1);
        mTvDes[1] = rootView.findViewById(R.id.tv_des2);
        mTvDes[2] = rootView.findViewById(R.id.tv_des3);
        mTvDes[3] = rootView.findViewById(R.id.tv_des4);

        mTvUnitPrice[0] = rootView.findViewById(R.id.tv_unit_price1);
        mTvUnitPrice[1] = rootView.findViewById(R.id.tv_unit_price2);
        mTvUnitPrice[2] = rootView.findViewById(R.id.tv_unit_price3);
        mTvUnitPrice[3] = rootView.findViewById(R.id.tv_unit_price4);

        mTvTotalPrice[0] = rootView.findViewById(R.id.tv_total_price1);
        mTvTotalPrice[1] = rootView.findViewById(R.id.tv_total_price2);
        mTvTotalPrice[2] = rootView.findViewById(R.id.tv_total_price3);
        mTvTotalPrice[3] = rootView.findViewById(R.id.tv_total_price4);

        mTvBuy[0] = rootView.findViewById(R.id.tv_buy1);
        mTvBuy[1] = rootView.findViewById(R.id.tv_buy2);
        mTvBuy[2] = rootView.findViewById(R.id.tv_buy3);
        mTvBuy[3] = rootView.findViewById(R.id.tv_buy4);

        mSvBanner = rootView.findViewById(R.id.sv_banner);
        mRlRankHide = rootView.findViewById(R.id.rl_rank_hide);
        mRlNoGreet = rootView.findViewById(R.id.rl_no_greet);
        mStRankSwitch = rootView.findViewById(R.id.st_rank_switch);
        mStGreetSwitch = rootView.findViewById(R.id.st_greet_switch);
        mOptionView = rootView.findViewById(R.id.general_recycler_view);
        // Three spans with orientation 1, which is VERTICAL; canScrollVertically returns false, so
        // the privilege grid does not scroll on its own inside the page.
        mOptionView.setLayoutManager(new StaggeredGridLayoutManager(3, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }//禁止纵向滚动
        });
        // The adapter is created once and bound to the shared mPrivileges list, which is empty
        // until the first response arrives.
        if (null == mAdapter) {
            mAdapter = new GeneralOptionsRecyclerAdapter(getActivity());
            mAdapter.setOptions(mPrivileges);
            mOptionView.setAdapter(mAdapter);
            mOptionView.setNestedScrollingEnabled(true);
        }


        mTvBuy[0].setOnClickListener(this);
        mTvBuy[1].setOnClickListener(this);
        mTvBuy[2].setOnClickListener(this);
        mTvBuy[3].setOnClickListener(this);
        mSvBanner.setOnClickListener(this);
        mRlRankHide.setOnClickListener(this);
        mRlNoGreet.setOnClickListener(this);
        // The switches stay unclickable until getData confirms membership; until then taps reach
        // the surrounding rows, whose click handler shows the non-member toast.
        mStRankSwitch.setClickable(false);
        mStGreetSwitch.setClickable(false);
        mStRankSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates a user toggle from the programmatic setChecked calls in
                // getData and in the memberAuthority rollback, so those calls never send a
                // request. mOn must also equal 1.
                if (buttonView.isPressed() && 1 == (mOn)) {
                    if (isChecked) {
                        //表示选中
                        memberAuthority("rank", 1);
                    } else {
                        memberAuthority("rank", 0);
                    }
                }

            }
        });
        mStGreetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same filter as the rank switch: only a user press by a member sends the greet
                // change.
                if (buttonView.isPressed() && 1 == (mOn)) {
                    if (isChecked) {
                        //表示选中
                        memberAuthority("greet", 1);
                    } else {
                        memberAuthority("greet", 0);
                    }
                }

            }
        });


    }

    /**
     * Loads member data and renders it in onSuccess. onFailure and onException do nothing, so the
     * page keeps whatever it showed before.
     */
    private void getData(int type) {
        SettingManager.getMemberInfo((BaseActivity) getActivity(), type, new HttpUiCallBack<MemberBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MemberBean result) {
                String url = "https://oss.example/" + result.getInfo().getAvatar();
                mMemberMyPhoto.setImageURI(url);
                mTvName.setText(result.getInfo().getNickname());
                mOn = result.getInfo().getOn();
                // Membership turns on the badge and the switches. The status text shows either the
                // permanent label or the expiry date followed by "到期".
                if (1 == (result.getInfo().getOn())) {
                    mIvMemberSign.setVisibility(View.VISIBLE);
                    mStRankSwitch.setClickable(true);
                    mStGreetSwitch.setClickable(true);
                    if (1 == (result.getInfo().getLongs())) {
                        mTvResDay.setText("永久普通会员");
                    } else {
                        mTvResDay.setText(result.getInfo().getExpire_date() + "  到期");
                    }


                } else {
                    mIvMemberSign.setVisibility(View.GONE);
                    mStRankSwitch.setClickable(false);
                    mStGreetSwitch.setClickable(false);
                    mTvResDay.setText("未开通  特权升级");
                }
                mList = result.getInfo().getList();
                mLongs = (result.getInfo().getLongs());
                // A null or empty list leaves the price slots exactly as they were.
                if (null != mList && mList.size() != 0) {
                    // For a permanent member only slot 0 is shown, with the first tier and the
                    // label "升级"; onClick then routes slot 0 to the super-member page.
                    if (1 == (result.getInfo().getLongs())) { //永久会员
                        mRlPrice[0].setVisibility(View.VISIBLE);
                        mRlPrice[1].setVisibility(View.GONE);
                        mRlPrice[2].setVisibility(View.GONE);
                        mRlPrice[3].setVisibility(View.GONE);
                        mIvPerpetual[0].setImageURI("https://oss.example/" + mList.get(0).getImg());
                        mTvDes[0].setText(mList.get(0).getName());
                        mTvUnitPrice[0].setText(mList.get(0).getPer() + "元/天");
                        mTvTotalPrice[0].setText("¥" + mList.get(0).getPrice());
                        mTvBuy[0].setText("升级");

                    } else {
                        // The number of visible slots equals the list size. For example, two tiers
                        // show slots 0 and 1 and hide slots 2 and 3.
                        if (1 == (mList.size())) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.GONE);
                            mRlPrice[2].setVisibility(View.GONE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (2 == (mList.size())) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.GONE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (3 == (mList.size())) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.VISIBLE);
                            mRlPrice[3].setVisibility(View.GONE);
                        } else if (4 == (mList.size())) {
                            mRlPrice[0].setVisibility(View.VISIBLE);
                            mRlPrice[1].setVisibility(View.VISIBLE);
                            mRlPrice[2].setVisibility(View.VISIBLE);
                            mRlPrice[3].setVisibility(View.VISIBLE);
                        }

                        // Fills the views of each visible slot from the tier at the same index.
                        for (int i = 0; i < mList.size(); i++) {
                            mIvPerpetual[i].setImageURI("https://oss.example/" + mList.get(i).getImg());
                            mTvDes[i].setText(mList.get(i).getName());
                            mTvUnitPrice[i].setText(mList.get(i).getPer() + "元/天");
                            mTvTotalPrice[i].setText("¥" + mList.get(i).getPrice());
                        }
                    }

                }


                // The banner is loaded with Glide and leads to the super-member page when tapped.
                Glide.with(getActivity()).load(url = "https://oss.example/" + result.getBanner().getPic()).into(mSvBanner);
                //参数选项
                mRank_hide = result.getOperation().getRank_hide();
                // Each flag maps to its switch: 0 turns it off and 1 turns it on, while any other
                // value leaves it as it is. These setChecked calls fire the listeners, but
                // isPressed is false, so no request is sent.
                mNo_greet = result.getOperation().getNo_greet();
                if (mRank_hide == 0) {
                    mStRankSwitch.setChecked(false);//关闭状态

                } else if (1 == (mRank_hide)) {
                    mStRankSwitch.setChecked(true);//开启状态
                }

                if (mNo_greet == 0) {
                    mStGreetSwitch.setChecked(false);//关闭状态

                } else if (1 == (mNo_greet)) {
                    mStGreetSwitch.setChecked(true);//开启状态
                }
                // Clears and refills the list in place so the adapter keeps the same reference.
                mPrivileges.clear();//清空数据源
                mPrivileges.addAll(result.getPrivileges());
                mAdapter.setOptions(mPrivileges);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each buy slot checks that the list has a tier at its index before reading it, so tapping
        // a slot with no tier does nothing.
        if (v == mTvBuy[0]) {
            if (null != mList && mList.size() > 0) {
                // A permanent member upgrades rather than buys again.
                if (1 == (mLongs)) { //永久会员，进入超级会员页面
                    ((MemberActivity) getActivity()).toSuperMemberFragment();
                } else {//弹出充值框
                    showPay(mList.get(0).getId());
                }

            }

        } else if (v == mTvBuy[1]) {
            if (null != mList && mList.size() > 1) {
                showPay(mList.get(1).getId());
            }

        } else if (v == mTvBuy[2]) {
            if (null != mList && mList.size() > 2) {
                showPay(mList.get(2).getId());
            }
        } else if (v == mTvBuy[3]) {
            if (null != mList && mList.size() > 3) {
                showPay(mList.get(3).getId());
            }
        } else if (v == mSvBanner) {
            ((MemberActivity) getActivity()).toSuperMemberFragment();
        } else if (v == mRlRankHide || v == mRlNoGreet) {
            // For a member, tapping the row does nothing here; once getData has made the switch
            // clickable, the switch's own listener handles the change.
            if (0 == (mOn)) {
                MaleToast.showMessage(getActivity(), "您还不是会员,请先开通会员");
            }
        }

    }

    /**
     * A new dialog is created on each call, and both listeners capture the tier id. Each listener
     * sets the method, starts confirmToPay and then dismisses the dialog.
     */
    private void showPay(int id) {
        mPayDialog = new PayDialog(getActivity(), R.style.SelectiveDialog);
        mPayDialog.setOnClickPayListener(new PayDialog.OnClickPayListener() {

            @Override
            public void onClickWeixinPayListener() {
                mSelectedPayMethod = "wechat";
                confirmToPay(id);
                mPayDialog.dismiss();
            }

            @Override
            public void onClickAliPayListener() {
                mSelectedPayMethod = "alipay";
                confirmToPay(id);
                mPayDialog.dismiss();
            }
        });
        mPayDialog.show();
    }

    /**
     * Runs on a background thread because payV2 blocks while the Alipay flow is on screen. Only
     * resultStatus "9000" posts a message; any other status ends silently.
     */
    private Runnable mPayRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(getActivity());
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(mOrderInfo, true);
            String resultStatus = result.get("resultStatus");
            if (!TextUtils.isEmpty(resultStatus) && "9000".equals(resultStatus)) {
                Message post = new Message();
                post.what = SDK_PAY_FLAG;
                post.obj = result;
                mHandler.sendMessage(post);
            }
        }
    };
    /**
     * Built while the fragment is constructed on the main thread, so handleMessage runs there and
     * getData may touch the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                getData(type);
            }
        }
    };

    /**
     * 确认支付
     */
    private void confirmToPay(int type) {
        // The method is captured when the request is sent, so the branch follows the method that
        // was sent, not whatever the dialog last set.
        final String payMethod = mSelectedPayMethod;
        // The type parameter here is the tier id from showPay, sent as a string.
        SettingManager.payToRecharge((BaseActivity) getActivity(), payMethod, "" + type, 1, new HttpUiCallBack<PayBean>() {
            @Override
            public void onSuccess(BaseActivity activity, PayBean result) {
                // platform_type 1 pays inside the app and 2 opens payinfo as a URL; any other
                // value does nothing. mOrderInfo is assigned before the thread starts, so the
                // runnable reads the current order.
                if ("alipay".equals(payMethod)) {
                    if (result.getPayinfo() != null) {
                        if (result.getPlatform_type() == 1) {
                            mOrderInfo = result.getPayinfo();
                            new Thread(mPayRunnable).start();
                        } else if (result.getPlatform_type() == 2) {
                            toWebActivityPay(2, result.getPayinfo());
                        }
                    }
                } else if ("wechat".equals(payMethod)) {
                    // Builds a PayReq from the server's prepay fields. The timestamp becomes a
                    // string and packageValue is the fixed "Sign=WXPay". The outcome arrives later
                    // as a PayEvent.
                    if (result.getPlatform_type() == 1) {
                        if (result.getWechatpayinfo() != null) {
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
                            WeChatPayInfoBean weChatPayInfoBean = result.getWechatpayinfo();
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WECHAT_APP_ID";
                            request.partnerId = weChatPayInfoBean.getMch_id();
                            request.prepayId = weChatPayInfoBean.getPrepay_id();
                            request.nonceStr = weChatPayInfoBean.getNonce_str();
                            request.timeStamp = weChatPayInfoBean.getTimestamp() + "";
                            request.packageValue = "Sign=WXPay";
                            request.sign = weChatPayInfoBean.getPaySign();
                            // Registers the app with WeChat before sendReq. Without WeChat
                            // installed, only a toast is shown.
                            if (msgApi.isWXAppInstalled()) {
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                // 将该app注册到微信
                                msgApi.sendReq(request);
                            } else {
                                MaleToast.showMessage(getActivity(), "未安装微信，不能支付");
                            }
                        }
                    } else if (result.getPlatform_type() == 2) {
                        // For the web route, payinfo is only opened when it is present.
                        if (result.getPayinfo() != null) {
                            toWebActivityPay(6, result.getPayinfo());
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                MaleToast.showMessage(activity, "请重试");
            }
        });

    }


    /**
     * Parses data as a URI and opens it with ACTION_VIEW.
     */
    public void toWebActivityPay(int type, String data) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
    }

    /**
     * 会员特权修改
     */
    private void memberAuthority(String type, int on) {
        // Works optimistically: the switch already shows the new state. Success stores on, while
        // failure or exception puts the switch back to the stored flag. For example, if rank was 0
        // and the user turns it on but the request fails, setChecked(false) runs. That rollback is
        // not a press, so it sends no request.
        SettingManager.memberAuthority((BaseActivity) getActivity(), type, on, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // A type other than "rank" is treated as greet.
                if ("rank".equals(type)) mRank_hide = on; else mNo_greet = on;
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                if ("rank".equals(type)) mStRankSwitch.setChecked(mRank_hide == 1); else mStGreetSwitch.setChecked(mNo_greet == 1);
                MaleToast.showMessage(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                if ("rank".equals(type)) mStRankSwitch.setChecked(mRank_hide == 1); else mStGreetSwitch.setChecked(mNo_greet == 1);
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    /**
     * EventBus delivers this method on the main thread. errCode 0 means success and refreshes the
     * page, -2 means the user cancelled, and any other code counts as a failure.
     */
    public void onEventMainThread(PayEvent event) {
        int errCode = event.getErrCode();
        if (errCode == 0) {
            MaleToast.showSuccessMsg(getActivity(), "充值成功");
            getData(type);//充值成功以后刷新页面数据
        } else if (errCode == -2) {
            MaleToast.showSuccessMsg(getActivity(), "充值取消");
        } else {
            MaleToast.showSuccessMsg(getActivity(), "充值失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. An open pay dialog is dismissed so it does
        // not outlive the fragment.
        EventBus.getDefault().unregister(this);
        if (null != mPayDialog && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
    }
}
