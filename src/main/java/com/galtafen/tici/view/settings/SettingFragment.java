/*
 * Builds the profile tab: it shows the signed-in user's profile, social counters, wallet balances,
 * a grid of setting shortcuts and, for some users, a membership row or a call-answering switch.
 * The layout depends on the server reply: gender 2 gets the membership row and loses the CONTRACT
 * option; gender 1 hides the membership row and, if an anchor, gets the answering switch. Data
 * comes from three requests (home user, wallet index, main page data) whose callbacks write
 * straight into views bound in initView. Profile data is reloaded on creation, on being shown
 * again, on a user-info change, on a social result and on a SocialToSettingEvent; the wallet is
 * reloaded on resume.
 */
package com.galtafen.tici.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.eventBus.SocialToSettingEvent;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.controller.settings.adapter.SettingOptionRecyclerAdapter;
import com.galtafen.tici.controller.settings.adapter.constant.SettingOptions;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.im.uikit.common.util.storage.SysSPUtils;
import com.galtafen.tici.model.main.MainPageAnchorBean;
import com.galtafen.tici.model.main.MainPageBean;
import com.galtafen.tici.model.settings.UserHomeBean;
import com.galtafen.tici.model.settings.WalletIndexBean;
import com.galtafen.tici.model.user.bean.BaseUserInfo;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************
 * <p>
 * 首页-男/女主播-设置 页面，根据男女生展示不同的界面，主播与非主播看到的不同
 *
 *****************************************************************/
public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Clickable containers; each is registered in initView and matched by reference in onClick.
     */
    private View mInfoModifyLayout, mFocusView, mFanView, mVisitView, mTraceView;
    //余额
    private TextView mTvBugMibiCount;
    //购买按钮
    private TextView mTvBuyButton;
    //可提现余额
    private TextView mTvBuyWithdrawCount;
    //提现按钮
    private TextView mTvWithDraw;
    //账单明细
    private View mRlBillDetails;
    //开启接听布局（仅主播显示）
    private View mLlOpenVideo;
    //开启接听的按钮
    private Switch mStVideoSwitch;
    //开启接听
    private TextView mTvIsOpen;
    /**
     * A four-column grid of SettingOptions entries whose content is rebuilt after every profile
     * load.
     */
    private RecyclerView mOptionView;
    /**
     * Created on the first successful profile load; later loads reuse it through setAnchor instead
     * of replacing it.
     */
    private SettingOptionRecyclerAdapter mAdapter;
    /**
     * Answering state as the server reports it, 1 on and 0 off; changeVideoStatus requests the
     * opposite of this value and failure handlers use it to restore the switch.
     */
    private int mVideoEnableFlag;


    //玩家信息
    private SimpleDraweeView mPhoto;
    private TextView mName;
    private TextView mSettingMyAge;
    private TextView mSettingMyGender;
    private TextView mCaicaiNumber;
    private TextView mFocusText;
    private TextView mFanText;
    private TextView mSetting_visit, mSetting_foot;
    private TextView mVisiHintNumber, mFanHintNumber;
    /**
     * Subscription handle from the user-info observer, set in onSubscribe and disposed in
     * onDestroy.
     */
    private Disposable mDisponsable;
    /**
     * Only assigned in the gender 1 branch of getUserInfo, so it keeps its previous value for
     * other genders.
     */
    private int mIs_anchor;

    /**
     * Request code for the follow and fans screens; onActivityResult only reacts to this code.
     */
    public static int SETTING_SOCIAL_REQUEST = 1002;
    //购买会员、超级会员布局
    private View mLl_member;
    //购买会员、超级会员
    private TextView mTv_member;
    //会员标志
    private ImageView mIvMemberSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before getUserInfo is called, because its callback writes into every
        // field set up by initView.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);
        initTitle();
        getUserInfo();
        // Paired with the unregister call in onDestroy so that onEventMainThread receives events
        // only while the fragment exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads only when the fragment becomes visible again, not when it is being hidden.
        if (!hidden) {
            initTitle();
            getUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so balances are fetched again after returning from any screen this
        // fragment starts.
        getWalletIndex();
    }

    private void initView(View view) {
        mPhoto = view.findViewById(R.id.setting_my_photo);
        mName = view.findViewById(R.id.setting_my_name);
        mSettingMyAge = view.findViewById(R.id.setting_my_age);
        mSettingMyGender = view.findViewById(R.id.setting_my_gender);
        mIvMemberSign = view.findViewById(R.id.iv_member_sign);
        mCaicaiNumber = view.findViewById(R.id.setting_my_id);
        mInfoModifyLayout = view.findViewById(R.id.setting_modify_info_layout);
        mFocusView = view.findViewById(R.id.setting_focus_layout);
        mFocusText = view.findViewById(R.id.setting_focus);
        mFanView = view.findViewById(R.id.setting_fans_layout);
        mFanHintNumber = view.findViewById(R.id.setting_fans_hint_number);
        mFanText = view.findViewById(R.id.setting_fans);
        mVisitView = view.findViewById(R.id.setting_visit_layout);
        mSetting_visit = view.findViewById(R.id.setting_visit);
        mVisiHintNumber = view.findViewById(R.id.setting_visit_hint_number);
        mTraceView = view.findViewById(R.id.setting_view_layout);
        mSetting_foot = view.findViewById(R.id.setting_foot);
        mTvBugMibiCount = view.findViewById(R.id.tv_buy_mibi_count);
        mTvBuyButton = view.findViewById(R.id.tv_buy_button);
        mTvBuyWithdrawCount = view.findViewById(R.id.tv_buy_withdraw_count);
        mTvWithDraw = view.findViewById(R.id.tv_withdraw_button);
        mRlBillDetails = view.findViewById(R.id.rl_bill_details);
        mLlOpenVideo = view.findViewById(R.id.ll_open_video);
        mStVideoSwitch = view.findViewById(R.id.st_video_switch);
        mTvIsOpen = view.findViewById(R.id.tv_is_open);
        mOptionView = view.findViewById(R.id.setting_recycler_view);
        mLl_member = view.findViewById(R.id.ll_member);
        mTv_member = view.findViewById(R.id.tv_member);
        mInfoModifyLayout.setOnClickListener(this);
        mFocusView.setOnClickListener(this);
        mFanView.setOnClickListener(this);
        mVisitView.setOnClickListener(this);
        mTraceView.setOnClickListener(this);
        mTvBuyButton.setOnClickListener(this);
        mTvWithDraw.setOnClickListener(this);
        mRlBillDetails.setOnClickListener(this);
        mStVideoSwitch.setOnClickListener(this);
        mLl_member.setOnClickListener(this);
        // Four columns with vertical scrolling turned off, so the grid lays out all its rows
        // instead of scrolling inside the page; nested scrolling is disabled as well once the
        // adapter is attached.
        mOptionView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Any user-info change pushed by UserManager triggers a reload of both the profile and the
        // wallet.
        UserManager.getInstance().registerUserInfoObserver(new Observer<BaseUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisponsable = d;
            }

            @Override
            public void onNext(BaseUserInfo user) {
                // A null user or a user id of 0 is ignored, so no requests are made for such
                // updates.
                if (user == null || user.getUser_id() == 0) {
                    return;
                }
                getUserInfo();
                getWalletIndex();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // When the stored "withdraw" value is "0", the button is hidden with INVISIBLE, which
        // keeps its space in the layout.
        if (SysSPUtils.getString(requireContext(), "withdraw").equals("0")) {
            mTvWithDraw.setVisibility(View.INVISIBLE);
        }

    }

    private void initTitle() {
        ((BaseActivity) getActivity()).hideTitleBar();
    }


    /**
     * Requests the home-user data and applies it in onSuccess: it caches profile fields, fills the
     * header and counters, sets the badges, picks the gender-specific rows and refreshes the
     * option grid; failures and exceptions leave the screen unchanged.
     */
    public void getUserInfo() {
        SettingManager.getHomeUser((BaseActivity) getActivity(), new HttpUiCallBack<UserHomeBean>() {
            @Override
            public void onSuccess(BaseActivity activity, UserHomeBean data) {
                // Caches the profile fields in SPUtils before any view is updated.
                save(data);
                mPhoto.setImageURI("https://media.example/" + data.getUserinfo().getAvatar());
                mName.setText(data.getUserinfo().getNickname());
                mSettingMyAge.setText("" + data.getUserinfo().getAge());
                // The ID label is the app name, the suffix "号：" and the user code.
                mCaicaiNumber.setText(getString(R.string.app_name) + "号：" + data.getUserinfo().getUsercode());
                mFocusText.setText("" + data.getUsercount().getFollow_count());
                mFanText.setText("" + data.getUsercount().getFans_count());
                mSetting_visit.setText("" + data.getUsercount().getVisitor_count());
                mSetting_foot.setText("" + data.getUsercount().getViewer_count());
                // The new-fans badge shows the count only when it is non-zero; a zero count hides
                // it.
                if (data.getUsercount().getNew_fans_count() != 0) {
                    mFanHintNumber.setVisibility(View.VISIBLE);
                    mFanHintNumber.setText("" + data.getUsercount().getNew_fans_count());
                } else {
                    mFanHintNumber.setVisibility(View.GONE);
                }
                if (data.getUsercount().getNew_visitor_count() != 0) {
                    mVisiHintNumber.setVisibility(View.VISIBLE);
                    mVisiHintNumber.setText("" + data.getUsercount().getNew_visitor_count());
                } else {
                    mVisiHintNumber.setVisibility(View.GONE);
                }
                // Starts from all seven options; the gender branch below may remove one before the
                // list reaches the adapter.
                List<SettingOptions> list = new ArrayList<SettingOptions>() {{
                    add(SettingOptions.CONTRACT);
                    add(SettingOptions.INVITATION);
                    add(SettingOptions.BEAUTY);
                    add(SettingOptions.CUSTOMER);
                    add(SettingOptions.OFFICIAL);
                    add(SettingOptions.ADOLESCENT);
                    add(SettingOptions.SETTING);
                }};
                // Gender 2 drops CONTRACT (six options remain), hides the answering switch and
                // shows the membership row with a label chosen by vip: 0 and 1 show a badge icon,
                // and any other value hides the badge and shows the sign-up text.
                if (data.getUserinfo().getGender() == 2) {
                    list.remove(SettingOptions.CONTRACT);
                    mSettingMyGender.setText("男");
                    mLlOpenVideo.setVisibility(View.GONE);
                    mLl_member.setVisibility(View.VISIBLE);
                    //0普通会员 1超级会员
                    if (0 == data.getUserinfo().getVip()) {
                        mIvMemberSign.setVisibility(View.VISIBLE);
                        mIvMemberSign.setImageResource(R.drawable.ic_pvip);
                        mTv_member.setText("普通会员");
                    } else if (1 == data.getUserinfo().getVip()) {
                        mIvMemberSign.setVisibility(View.VISIBLE);
                        mIvMemberSign.setImageResource(R.drawable.ic_gvip);
                        mTv_member.setText("超级会员");
                    } else {
                        mIvMemberSign.setVisibility(View.GONE);
                        mTv_member.setText("开通会员");
                    }
                } else if (data.getUserinfo().getGender() == 1) {
                    // Gender 1 never shows the membership row; the answering switch appears only
                    // when is_anchor is 1, which also starts getMainPageData to load the switch
                    // state.
                    mLl_member.setVisibility(View.GONE);
                    mSettingMyGender.setText("女");
                    mIvMemberSign.setVisibility(View.GONE);
                    mIs_anchor = data.getUserinfo().getIs_anchor();
                    if (mIs_anchor == 1) {
                        mLlOpenVideo.setVisibility(View.VISIBLE);
                        getMainPageData();
                    } else {
                        mLlOpenVideo.setVisibility(View.GONE);
                    }
                }
                // For a gender other than 1 or 2, neither branch runs and all seven options are
                // passed on.
                if (mAdapter == null) {
                    mAdapter = new SettingOptionRecyclerAdapter(getActivity(), data.getUserinfo().getIs_anchor());
                    mAdapter.setOptions(list);
                    mOptionView.setAdapter(mAdapter);
                    mOptionView.setNestedScrollingEnabled(false);
                } else {
                    mAdapter.setAnchor(data.getUserinfo().getIs_anchor(), list);
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });

    }

    //余额
    private void getWalletIndex() {
        // Loads the coin balance and the withdrawable income; on failure or exception the previous
        // numbers stay.
        SettingManager.getWalletIndex((BaseActivity) getActivity(), new HttpUiCallBack<WalletIndexBean>() {
            @Override
            public void onSuccess(BaseActivity activity, WalletIndexBean data) {
                mTvBugMibiCount.setText("" + data.getAccount().getCoin());
                mTvBuyWithdrawCount.setText("" + data.getAccount().getIncome_coin());
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }

    private void changeVideoStatus() {
        // Sends the inverse of the current flag: 1 sends 0 and 0 sends 1.
        MainManager.changeVideoStatus((BaseActivity) getActivity(), mVideoEnableFlag == 1 ? 0 : 1, new HttpUiCallBack<MainPageAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MainPageAnchorBean data) {
                // The flag and the switch follow the server's reply rather than the value that was
                // requested.
                mVideoEnableFlag = data.getOpen_video_status();
                if (mVideoEnableFlag == 0) {
                    //关闭接听
                    mStVideoSwitch.setChecked(false);
                    mTvIsOpen.setText("已关闭接听");
                } else {
                    //开启接听
                    mStVideoSwitch.setChecked(true);
                    mTvIsOpen.setText("已开启接听");
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                // A Switch flips its checked state on click before onClick runs, so on failure it
                // is reset to match the unchanged flag.
                mStVideoSwitch.setChecked(mVideoEnableFlag == 1);
                MaleToast.showMessage(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                mStVideoSwitch.setChecked(mVideoEnableFlag == 1);
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    //获取主播接听状态与排序开关
    private void getMainPageData() {
        // Uses the user id stored under "zb_user_id", which save does not write, to fetch the
        // anchor's answering status and order switch.
        MainManager.getMainPageData((BaseActivity) getActivity(), SPUtils.getInt(getActivity(), "zb_user_id") + "", new HttpUiCallBack<MainPageBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MainPageBean data) {
                mVideoEnableFlag = data.getAnchor().getOpen_video_status();
                // The adapter may not exist yet, so the order switch is only passed on when it has
                // been created.
                if (mAdapter != null) {
                    mAdapter.setOrderSwitch(data.getAnchor().getOrderSwitch());
                }
                if (mVideoEnableFlag == 1) {
                    //已开启接听
                    mTvIsOpen.setText("已开启接听");
                    mStVideoSwitch.setChecked(true);
                } else {
                    //已关闭接听
                    mTvIsOpen.setText("已关闭接听");
                    mStVideoSwitch.setChecked(false);
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }

    /**
     * Writes is_anchor, avatar, nickname, age, birthday and city into SPUtils under "zb_"-prefixed
     * keys.
     */
    private void save(UserHomeBean body) {
        SPUtils.saveInt(getActivity(), "zb_is_anchor", body.getUserinfo().getIs_anchor());
        SPUtils.saveString(getActivity(), "zb_avatar", body.getUserinfo().getAvatar());
        SPUtils.saveString(getActivity(), "zb_nickname", body.getUserinfo().getNickname());
        SPUtils.saveInt(getActivity(), "zb_age", body.getUserinfo().getAge());
        SPUtils.saveString(getActivity(), "zb_birthday", body.getUserinfo().getBirthday());
        SPUtils.saveString(getActivity(), "zb_city", body.getUserinfo().getCity());
    }


    @Override
    public void onClick(View v) {
        // Social screens get socialType 0 for follows, 1 for fans, 2 for visitors and 3 for
        // footprints; only 0 and 1 are started for a result.
        if (mInfoModifyLayout == v) {
            startActivity(new Intent(getActivity(), InfoEditActivity.class));
        } else if (mFocusView == v) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("socialType", 0);
            // Started through the host activity, so the result reaches the activity's
            // onActivityResult first.
            getActivity().startActivityForResult(intent, SETTING_SOCIAL_REQUEST);
        } else if (mFanView == v) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("socialType", 1);
            getActivity().startActivityForResult(intent, SETTING_SOCIAL_REQUEST);
        } else if (mVisitView == v) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("socialType", 2);
            startActivity(intent);
        } else if (mTraceView == v) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("socialType", 3);
            startActivity(intent);
        } else if (v == mTvBuyButton) {
            //购买
            startActivity(new Intent(getActivity(), CaibeiRechargeActivity.class));
        } else if (v == mTvWithDraw) {
            //提现
            startActivity(new Intent(getActivity(), WithdrawActivity.class));
        } else if (v == mRlBillDetails) {
            //帐单明细
            Intent intent = new Intent(getActivity(), BillActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (v == mStVideoSwitch) {
            //开启/关闭接听开关
            changeVideoStatus();
        } else if (v == mLl_member) {
            //购买会员
            startActivity(new Intent(getActivity(), MemberActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the user-info observer so its callbacks no longer reach this fragment's views.
        mDisponsable.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread; type 1 hides the new-fans badge, type 2 hides the
     * new-visitors badge, and other types are ignored.
     */
    public void onEventMainThread(SocialToSettingEvent event) {
        int type = event.getType();
        if (type == 1) {
            mFanHintNumber.setVisibility(View.GONE);
        } else if (type == 2) {
            mVisiHintNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the follow or fans screen reloads the profile so the counters
        // match.
        if (requestCode == SETTING_SOCIAL_REQUEST && resultCode == Activity.RESULT_OK) {
            getUserInfo();
        }
    }

}
