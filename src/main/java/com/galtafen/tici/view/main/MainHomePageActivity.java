/*
 * Shows a user's profile page for the id passed in the "userId" intent extra. onCreate binds the
 * views, then starts two independent requests: one for the profile and one for the gift catalogue.
 * The profile callback in getMainPageData fills the header, banner album, gift wall and status
 * area; when the user has skills and guard data, it also builds the two guard dialogs that later
 * clicks open. getPageData is a narrower refresh that runs after a guard or a gift succeeds, and
 * it reuses those dialogs. The activity is the click listener for every button, and onClick routes
 * each tap to a dialog, a network action or another screen, several of which need data that only
 * exists after the responses arrive.
 */
package com.galtafen.tici.view.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.dynamics.manager.DynamicsManager;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.model.main.BlackBean;
import com.galtafen.tici.model.main.CallBean;
import com.galtafen.tici.model.main.FollowResultBean;
import com.galtafen.tici.model.main.GiftBean;
import com.galtafen.tici.model.main.MainPageBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.view.GuardDialog;
import com.galtafen.tici.view.base.utils.view.OtherGuardDialog;
import com.galtafen.tici.view.diooto.Diooto;
import com.galtafen.tici.view.diooto.config.DiootoConfig;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;
import com.galtafen.uikit.adboard.AdPagesManager;
import com.galtafen.uikit.dialog.BottomGiftDialog;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.dialog.DialogGiftBean;
import com.galtafen.uikit.dialog.GiftListBean;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

/**
 * 个人中心主页
 */

public class MainHomePageActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private View mMore;
    private ImageView mIv_guard;
    private ImageView mIvMemberSign;
    private SimpleDraweeView mPhoto;
    private SimpleDraweeView mOtherPhoto;
    private TextView mName;
    private TextView mAge;
    private TextView mPersonal_main_page_remark_name;
    private TextView mSubInfo;
    private TextView mStatus;
    private Button mFocusButton;
    private TextView mFanNumber;
    private TextView mSkillCost;
    private TextView mSkillSuccessRate;
    private TextView mSkillScore;
    private TextView mPersonal_main_page_guard_people;
    private TextView mPersonal_main_page_guard_count;
    /**
     * Four fixed slots each for guard rows, guard avatars, dynamic thumbnails and gift thumbnails.
     * Every loader fills at most the first four list entries, so these array sizes cap how many
     * items are shown.
     */
    private RelativeLayout[] mRlGuard = new RelativeLayout[4];
    private SimpleDraweeView[] mSvGuardImages = new SimpleDraweeView[4];
    private SimpleDraweeView[] mDynamicImages = new SimpleDraweeView[4];
    private SimpleDraweeView[] mGiftImages = new SimpleDraweeView[4];

    /**
     * Clickable sections whose handlers open the rank, dynamic and gift-received screens using
     * mMainPageBean.
     */
    private View mGuardLayout; // 守护布局
    private View mDynamicLayout; // 动态布局
    private View mGiftLayout; // 礼物墙布局
    /**
     * Built once in initView, so the more button can open it before any response has arrived.
     */
    private BottomSelectiveDialog mSelectDialog; // 举报和拉黑
    /**
     * Created only in getMainPageData when the user has skills and guard data; null otherwise,
     * which is why onClick checks it before showing.
     */
    private GuardDialog mGuardDialog; // 守护
    private OtherGuardDialog mOtherGuardDialog; // TA守护的人

    private View mBottomLayout; // 底部留言去语音
    private View mMessage; //留言
    private View mGift;
    private LinearLayout mSkillLayout;
    /**
     * Created only when the gift catalogue request succeeds; until then, and after a failure, the
     * gift button does nothing.
     */
    private BottomGiftDialog mGiftDialog;
    private TextView mTv_integral_level;
    private View mLl_homepage_level;
    private View mVideo;
    /**
     * Latest profile response: null until the first getMainPageData success, then replaced by each
     * getPageData refresh. The guard, dynamic and gift layout handlers in onClick read it
     * directly.
     */
    private MainPageBean mMainPageBean; // 个人主页信息
    /**
     * Profile owner's id taken from the "userId" extra. It is the target of the follow, block,
     * report, message, gift, guard and call requests.
     */
    private String mUid; // 用户的id
    /**
     * Id of the first skill in the profile, set only when the skill list is non-empty; otherwise
     * it stays 0 and is still what getCallInfo sends.
     */
    private int mSkillId;

    // 图片展示相关
    private ViewPager mViewPager;
    private ViewGroup mGroup;

    /**
     * mBanners is refilled from the album on each addBanner run, while imageList receives the full
     * image URLs in pager order. clickImage pairs each entry index-by-index with the pager's
     * children.
     */
    private List<String> mBanners = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();
    /**
     * Drives the banner ViewPager together with its indicator group; built in initView before any
     * album data exists.
     */
    private AdPagesManager mManager;


    /**
     * Views must be bound before the requests start, because both callbacks write into them. mUid
     * is read before getMainPageData sends it, and the two requests finish in either order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        hideTitleBar();
        initView();
        mUid = getIntent().getStringExtra("userId");
        getMainPageData(mUid); // 获取主页信息
        getGiftData();
    }

    /**
     * Looks up every view and makes the banner container a screen-wide square. It registers this
     * activity as the shared click listener and prepares the banner manager and the report/block
     * dialog. The guard and gift dialogs are not built here, because they depend on network
     * responses.
     */
    private void initView() {
        RelativeLayout ad_photo_item = (RelativeLayout) findViewById(R.id.rl_bg);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Height equals widthPixels so the album area stays square on every screen; for example, a
        // 1080-pixel-wide display gives a 1080 by 1080 container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels);
        ad_photo_item.setLayoutParams(layoutParams);

        mViewPager = (ViewPager) findViewById(R.id.ad_pager);
        mGroup = (ViewGroup) findViewById(R.id.view_group);

        mBack = findViewById(R.id.personal_main_page_back);
        mMore = findViewById(R.id.personal_main_page_more);
        mIv_guard = (ImageView) findViewById(R.id.iv_guard);

        mPhoto = (SimpleDraweeView) findViewById(R.id.personal_main_page_photo);
        mOtherPhoto = (SimpleDraweeView) findViewById(R.id.personal_main_other_photo);
        mName = (TextView) findViewById(R.id.personal_main_page_name);
        mAge = (TextView) findViewById(R.id.personal_main_page_age);
        mIvMemberSign = (ImageView) findViewById(R.id.iv_member_sign);
        mLl_homepage_level = findViewById(R.id.ll_homepage_level);
        mTv_integral_level = (TextView) findViewById(R.id.tv_integral_level);
        mPersonal_main_page_remark_name = (TextView) findViewById(R.id.personal_remark_name);
        mSubInfo = (TextView) findViewById(R.id.personal_main_page_sub_info);
        mFocusButton = (Button) findViewById(R.id.personal_main_page_focus_button);
        mFanNumber = (TextView) findViewById(R.id.personal_main_page_fans_number);
        mSkillLayout = (LinearLayout) findViewById(R.id.ll_skill_layout);
        mSkillCost = (TextView) findViewById(R.id.personal_main_page_skill_cost);
        mSkillSuccessRate = (TextView) findViewById(R.id.personal_main_page_skill_success);
        mSkillScore = (TextView) findViewById(R.id.personal_main_page_skill_rate);
        mStatus = (TextView) findViewById(R.id.personal_main_page_status);


        mGuardLayout = findViewById(R.id.personal_main_page_guard_photo_layout);
        mPersonal_main_page_guard_people = (TextView) findViewById(R.id.personal_main_page_guard_people);
        mPersonal_main_page_guard_count = (TextView) findViewById(R.id.personal_main_page_guard_count);

        mRlGuard[0] = (RelativeLayout) findViewById(R.id.rl_guard_photo_1);
        mRlGuard[1] = (RelativeLayout) findViewById(R.id.rl_guard_photo_2);
        mRlGuard[2] = (RelativeLayout) findViewById(R.id.rl_guard_photo_3);
        mRlGuard[3] = (RelativeLayout) findViewById(R.id.rl_guard_photo_4);

        mSvGuardImages[0] = (SimpleDraweeView) findViewById(R.id.personal_main_page_guard_photo_1);
        mSvGuardImages[1] = (SimpleDraweeView) findViewById(R.id.personal_main_page_guard_photo_2);
        mSvGuardImages[2] = (SimpleDraweeView) findViewById(R.id.personal_main_page_guard_photo_3);
        mSvGuardImages[3] = (SimpleDraweeView) findViewById(R.id.personal_main_page_guard_photo_4);

        mDynamicLayout = findViewById(R.id.personal_main_page_dynamic_photo_layout);

        mDynamicImages[0] = (SimpleDraweeView) findViewById(R.id.personal_main_page_dynamic_photo_1);
        mDynamicImages[1] = (SimpleDraweeView) findViewById(R.id.personal_main_page_dynamic_photo_2);
        mDynamicImages[2] = (SimpleDraweeView) findViewById(R.id.personal_main_page_dynamic_photo_3);
        mDynamicImages[3] = (SimpleDraweeView) findViewById(R.id.personal_main_page_dynamic_photo_4);

        mGiftLayout = findViewById(R.id.personal_main_page_gift_layout);

        mGiftImages[0] = (SimpleDraweeView) findViewById(R.id.personal_main_page_gift_1);
        mGiftImages[1] = (SimpleDraweeView) findViewById(R.id.personal_main_page_gift_2);
        mGiftImages[2] = (SimpleDraweeView) findViewById(R.id.personal_main_page_gift_3);
        mGiftImages[3] = (SimpleDraweeView) findViewById(R.id.personal_main_page_gift_4);

        mBottomLayout = findViewById(R.id.main_personal_page_bottom_board);
        mMessage = findViewById(R.id.main_personal_page_message);
        mGift = findViewById(R.id.main_personal_page_gift);
        mVideo = findViewById(R.id.main_personal_page_video_button);


        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mIv_guard.setOnClickListener(this);
        mOtherPhoto.setOnClickListener(this);
        mFocusButton.setOnClickListener(this);
        mGuardLayout.setOnClickListener(this);
        mDynamicLayout.setOnClickListener(this);
        mGiftLayout.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mGift.setOnClickListener(this);
        mVideo.setOnClickListener(this);

        mManager = new AdPagesManager(mViewPager, mGroup, this);
        // 点击图片的监听事件
        mManager.setOnImageClickListener(new AdPagesManager.ImageClickListener() {
            @Override
            public void onClick(View v, int index) {
                // imageList is empty until the album loads, or stays empty when the album has no
                // photos, so taps on the pager do nothing then.
                if ((imageList == null) || (imageList.size() == 0)) {
                    return;
                }
                // The cast holds because the field is created as an ArrayList; the tapped index
                // becomes the viewer's starting page.
                clickImage((ArrayList<String>) imageList, index); // 查看大图
            }
        });

        // Adds the report and block buttons now, so mSelectDialog is never null when the more
        // button is tapped.
        selectMore(); // 设置更多的举报和拉黑功能;

    }





    /**
     * ViewPager添加图片
     */
    private void addBanner() {
        // Runs from the profile callback after mMainPageBean is set. Each album entry is a
        // relative path that gets the fixed image-host prefix and is added to both the pager and
        // imageList in the same order, so a pager index matches a list index.
        mBanners.clear();
        mBanners.addAll(mMainPageBean.getAlbum());
        for (String url : mBanners) {
            mManager.addImageViewByUrl("https://oss.example/" + url);
            imageList.add("https://oss.example/" + url);
        }
        // Runs only after every page has been added, so the manager starts from the complete
        // album.
        mManager.manage();
    }

    /**
     * 查看大图
     *
     * @param imageArr 图片url数组
     * @param curIndex 选中图片下标
     */
    private void clickImage(ArrayList<String> imageArr, int curIndex) {
        // Builds parallel URL and view arrays of equal length for the full-screen viewer. The
        // views are taken from the pager's current children, and getChildAt returns null for any
        // index at or past the child count, so some slots can be null.
        String[] urls = new String[imageArr.size()];
        View[] views = new View[imageArr.size()];
        for (int i = 0; i < imageArr.size(); i++) {
            urls[i] = imageArr.get(i);
            views[i] = mViewPager.getChildAt(i);
        }
        // Opens the photo viewer in immersive mode at curIndex, with the pager children as
        // transition sources.
        new Diooto(this)
                .urls(urls)// 图片url数据
                .type(DiootoConfig.PHOTO)// 图片查看
                .immersive(true) // 沉浸式
                .position(curIndex, 0) // 设置起始位置和切换的位置
                .views(views)// 设置图片控件,用于过渡动画
                .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {

                    @Override
                    public void loadView(SketchImageView imageView, int position) {
                        // Returning false leaves every long press in the viewer unconsumed, so it
                        // is passed on to any other handler.
                        imageView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return false;
                            }
                        });
                    }
                })
                .start();
    }

    /**
     * 选择拉黑、举报
     */
    private void selectMore() {

        // Each button closes the dialog before acting. Report opens ComplaintActivity with the
        // profile id and a type extra; block calls black().
        mSelectDialog = new BottomSelectiveDialog(this, R.style.SelectiveDialog);
        mSelectDialog.addSelectButton("举报", new BottomSelectiveDialog.OnButtonSelectListener() {
            @Override
            public void onClicked(View view, int position) {
                mSelectDialog.dismiss();
                Intent intent = new Intent(MainHomePageActivity.this, ComplaintActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        mSelectDialog.addSelectButton("拉黑", new BottomSelectiveDialog.OnButtonSelectListener() {
            @Override
            public void onClicked(View view, int position) {
                mSelectDialog.dismiss();
                black();
            }
        });
    }



    /**
     * 拉黑
     */
    private void black() {
        // A single request can report either outcome: the result's action is "add" when the user
        // was blacklisted and "delete" when the block was removed. Only those two values show a
        // toast; a null result, an empty action or any other action shows nothing.
        MainManager.doBlack(MainHomePageActivity.this, mUid, new HttpUiCallBack<BlackBean>() {
            @Override
            public void onSuccess(BaseActivity activity, BlackBean result) {
                if (result != null) {
                    String action = result.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("add")) {
                            MaleToast.showMessage(activity, "成功加入黑名单");
                        } else if (action.equals("delete")) {
                            MaleToast.showMessage(activity, "取消拉黑");
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                // Any exception shows a generic retry toast instead of the error.
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }


    /**
     * 守护
     *
     * @param uid            对方uid
     * @param guardPacketIds 守护符id
     * @param desc           描述
     */
    private void guard(final String uid, final int guardPacketIds, String desc) {
        // uid is final so the anonymous callback can capture it. On success the open guard dialog
        // is closed, and getPageData reloads the profile so the guard counts and avatars reflect
        // the new guard.
        MainManager.postGuard(MainHomePageActivity.this, uid, guardPacketIds, desc, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                MaleToast.showMessage(activity, "守护成功");
                if (mGuardDialog != null) {
                    mGuardDialog.dismiss(); // 关闭守护框
                }
                getPageData(uid); // 重新刷新数据
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    /**
     * 获取主页数据
     *
     * @param uid 需要获取的用户id
     */
    private void getPageData(String uid) {
        // Refresh used after a guard or gift succeeds. It updates only the guard avatar, guard
        // dialogs, guard counts, guard row and gift wall, leaving the header, banner and status
        // untouched. It expects mGuardDialog and mOtherGuardDialog to have been created by
        // getMainPageData under the same skill-and-guard conditions, because it calls setData on
        // them without a null check.
        MainManager.getMainPageData(MainHomePageActivity.this, uid, new HttpUiCallBack<MainPageBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MainPageBean result) {
                mMainPageBean = result;
                // The guard section is refreshed only for users with at least one skill, the same
                // gate getMainPageData uses when it builds the guard views.
                if((mMainPageBean.getSkill() != null)&&(mMainPageBean.getSkill().size() != 0)){
                    if ((mMainPageBean.getGuard() != null) ){
                        if (!TextUtils.isEmpty(mMainPageBean.getGuard().getAvatar())) {
                            // 守护人头像
                            mOtherPhoto.setImageURI("https://oss.example/" + mMainPageBean.getGuard().getAvatar());
                            mOtherPhoto.setVisibility(View.VISIBLE);
                        } else {
                            mOtherPhoto.setVisibility(View.GONE);
                        }

                        // 设置守护
                        mGuardDialog.setData(mMainPageBean.getGuard().getGuard_price(),mMainPageBean.getGuard().getDiff_num()+"");

                        // 他守护的人
                        mOtherGuardDialog.setData(mMainPageBean.getGuard(), mMainPageBean.getInfo().getAvatar(), mMainPageBean.getInfo().getNickname());
                        mPersonal_main_page_guard_people.setText("她的守护" + "(" + mMainPageBean.getGuard().getGuard_person_total() + "人)");
                        mPersonal_main_page_guard_count.setText("共" + mMainPageBean.getGuard().getGuard_symbol_total() + "个守护符");
                        // 设置头像列表,显示前四个守护人

                        if((mMainPageBean.getGuard().getList() != null)&&(mMainPageBean.getGuard().getList().size() != 0)){
                            mGuardLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < 4; i++) {
                                if (i < mMainPageBean.getGuard().getList().size()) {
                                    String url = mMainPageBean.getGuard().getList().get(i);
                                    mRlGuard[i].setVisibility(View.VISIBLE);
                                    mSvGuardImages[i].setImageURI("https://oss.example/" + url);
                                } else {
                                    mRlGuard[i].setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                }

                // 默认显示4个图片
                if((mMainPageBean.getGifts() != null)&&(mMainPageBean.getGifts().size() != 0)){
                    // Fills at most four gift slots: with six gifts, indexes 4 and 5 are skipped.
                    // With fewer than four, the remaining slots keep whatever image they had
                    // before.
                    mGiftLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mMainPageBean.getGifts().size(); i++) {
                        if (i >= 4) {
                        } else {
                            GiftBean bean = mMainPageBean.getGifts().get(i);
                            mGiftImages[i].setImageURI("https://oss.example/" + bean.getImg());
                        }

                    }
                }


            }

            // Refresh failures are ignored silently, and the page keeps its previous data.
            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
            }
        });
    }

    /**
     * 关注
     */
    private void focus() {
        // On success the button is disabled and greyed with the followed label, so the same user
        // cannot be followed twice from this page. No action here ever re-enables it.
        DynamicsManager.follow(MainHomePageActivity.this, mUid, new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity activity, FollowResultBean result) {
                mFocusButton.setEnabled(false);
                mFocusButton.setTextColor(Color.parseColor("#AAAAAA"));
                mFocusButton.setText("已关注");
                MaleToast.showMessage(MainHomePageActivity.this, "关注成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                MaleToast.showMessage(activity, "关注失败");
            }
        });
    }

    /**
     * 获取礼物列表
     */
    private void getGiftData() {
        // The gift dialog exists only after this request succeeds. onClick checks for null, so
        // before a success, or after a failure, tapping the gift button has no effect.
        MainManager.getGiftBeans(MainHomePageActivity.this, new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GiftListBean result) {
                // 展示礼物列表
                mGiftDialog = new BottomGiftDialog(MainHomePageActivity.this, R.style.SelectiveDialog);
                mGiftDialog.setGiftListBean(result);
                mGiftDialog.setOnGiftItemClickedListener(new BottomGiftDialog.OnGiftItemClickedListener() {
                    @Override
                    public void onGiftClicked(DialogGiftBean item) {
                        // A null item is ignored; any other item is sent to the profile owner by
                        // its id.
                        if (item == null) {
                            return;
                        }
                        sendGift(mUid, item.getId());
                    }

                    @Override
                    public void onWalletClicked() {
                        // The wallet entry in the gift dialog opens the recharge screen.
                        Intent mIntent = new Intent(MainHomePageActivity.this, CaibeiRechargeActivity.class);
                        startActivity(mIntent);
                    }
                });
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
            }
        });
    }

    /**
     * 赠送礼物
     */
    private void sendGift(String uid, int giftId) {
        // On success the response's coin balance is written into the dialog as text and the dialog
        // is closed. getPageData then refreshes the gift wall and guard data so the new gift can
        // appear.
        MainManager.sendGift(MainHomePageActivity.this, 1, uid, giftId, 1, new HttpUiCallBack<GiftListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GiftListBean giftListBean) {
                if (mGiftDialog != null) {
                    mGiftDialog.setCoin(giftListBean.getCoin() + "");
                    mGiftDialog.dismiss();
                }

                getPageData(mUid);

                MaleToast.showMessage(activity, "赠送成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);

            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    /**
     * 语音或视频通话
     */
    private void getCallInfo() {
        // Requests call details for the selected skill, then starts the call screen as the caller,
        // passing the session address, room, peer and price extras taken from the result.
        MainManager.getCallInfo(MainHomePageActivity.this,
                mUid, mSkillId, new HttpUiCallBack<CallBean>() {
                    @Override
                    public void onSuccess(BaseActivity activity, CallBean result) {
                        Intent intent = new Intent(MainHomePageActivity.this, AgoraWithFUVideo2Activity.class);
                        intent.putExtra("socket_url", result.getSocket_url());
                        intent.putExtra("isCaller", true);
                        // Integer.valueOf throws NumberFormatException if the room id is not a
                        // decimal integer string, so the call screen is not started in that case.
                        intent.putExtra("roomId", Integer.valueOf(result.getRoom_id()));
                        intent.putExtra("avatar", result.getTo_avatar());
                        // A non-empty remark name is shown in place of the nickname; for example,
                        // an empty remark falls back to the nickname.
                        if (result.getTo_remark_name().isEmpty()) {
                            intent.putExtra("nickName", result.getTo_nickname());
                        } else {
                            intent.putExtra("nickName", result.getTo_remark_name());
                        }
                        intent.putExtra("price", result.getSkill().getPrice());
                        intent.putExtra("toUid", result.getTo_uid());

                        intent.putExtra("porn_check_bean_v2", result.getPorn_checkV2());
                        // 守护时长和价格
                        intent.putExtra("diff_num",result.getGuard().getDiff_num());
                        intent.putExtra("guard_price", result.getGuard().getGuard_price());

                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(BaseActivity activity, String message) {
                        MaleToast.showMessage(activity, message);
                    }

                    @Override
                    public void onException(BaseActivity activity, Throwable error) {
                        MaleToast.showMessage(activity, "请重试");
                    }
                });
    }


    /**
     * 获取Main页面的信息
     *
     * @param uid 需要获取的用户id
     */
    private void getMainPageData(String uid) {
        // Initial full fill of the page; it runs once from onCreate. Order inside matters:
        // mMainPageBean is set before addBanner reads the album. The guard dialogs are created in
        // the skilled branch before any click or refresh can use them.
        MainManager.getMainPageData(MainHomePageActivity.this, uid, new HttpUiCallBack<MainPageBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MainPageBean bean) {
                mMainPageBean = bean;
                addBanner(); // 添加banner
                mPhoto.setImageURI("https://oss.example/" + mMainPageBean.getInfo().getAvatar());
                mName.setText(mMainPageBean.getInfo().getNickname());
                // Only gender 1 swaps the age badge background; any other value keeps the layout's
                // default badge.
                if (mMainPageBean.getInfo().getGender() == 1) { // 女性
                    mAge.setBackgroundResource(R.drawable.shape_age_girl_bg);
                }
                mAge.setText(mMainPageBean.getInfo().getAge() + "");

                // 备注名
                if (!TextUtils.isEmpty(mMainPageBean.getInfo().getRemarkName())) {
                    mPersonal_main_page_remark_name.setVisibility(View.VISIBLE);
                    mPersonal_main_page_remark_name.setText("备注名:" + mMainPageBean.getInfo().getRemarkName());
                } else {
                    mPersonal_main_page_remark_name.setVisibility(View.GONE);
                }

                mSubInfo.setText(mMainPageBean.getInfo().getCity() + " | " + getString(R.string.app_name) + "号:"
                        + mMainPageBean.getInfo().getUsercode());
                // 自己的主页去掉关注
                if (bean.getInfo().getUserId() == SPUtils.getInt(MainHomePageActivity.this, "zb_user_id")) {
                    mFocusButton.setEnabled(false);
                    mFocusButton.setTextColor(Color.parseColor("#AAAAAA"));
                    mBottomLayout.setVisibility(View.GONE); // 底部按钮
                    mMore.setVisibility(View.GONE); // 右上角按钮
                } else {
                    // is_follow 0 enables the follow button with the highlight colour; any other
                    // value shows it disabled as already followed.
                    if (bean.getInfo().getIs_follow() == 0) { // 未关注
                        mFocusButton.setEnabled(true);
                        mFocusButton.setTextColor(getResources().getColor(R.color.important_color));
                        mFocusButton.setText("+ 关注");
                    } else { // 已关注
                        mFocusButton.setEnabled(false);
                        mFocusButton.setTextColor(Color.parseColor("#AAAAAA"));
                        mFocusButton.setText("已关注");
                    }
                    mBottomLayout.setVisibility(View.VISIBLE); // 底部按钮
                    mMore.setVisibility(View.VISIBLE); // 右上角按钮
                }
                // 设置粉丝数
                mFanNumber.setText(mMainPageBean.getInfo().getFans_count() + "粉丝");


                // Same four-slot gift wall fill as in getPageData: entries past index 3 are
                // skipped and unused slots are not cleared.
                if((mMainPageBean.getGifts() != null)&&(mMainPageBean.getGifts().size() != 0)){
                    mGiftLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mMainPageBean.getGifts().size(); i++) {
                        if (i >= 4) {
                        } else {
                            GiftBean giftBean = mMainPageBean.getGifts().get(i);
                            // 默认显示4个图片
                            mGiftImages[i].setImageURI("https://oss.example/" + giftBean.getImg());
                        }
                    }
                }

                // Both status flags are read before the skill branch because both branches use
                // them; getAnchor() must be non-null for this line to pass.
                int video_status = bean.getAnchor().getVideo_status();// 0空闲
                int open_video_status = bean.getAnchor().getOpen_video_status();// 0勿扰

                if((bean.getSkill() != null)&&(bean.getSkill().size() != 0)){
                    // Only the first skill is used: its id for calls, and its price, service count
                    // and score for the skill block.
                    mSkillId = mMainPageBean.getSkill().get(0).getId(); // 设置技能为第一个

                    mIv_guard.setVisibility(View.VISIBLE);
                    mIvMemberSign.setVisibility(View.GONE);

                    mSkillLayout.setVisibility(View.VISIBLE);

                    mSkillCost.setText("聊天价格：" + mMainPageBean.getSkill().get(0).getPrice() + "云钻/分钟");

                    // An order switch of "1" hides the connect count; any other value shows it
                    // with the first skill's service count.
                    if (mMainPageBean.getAnchor().getOrderSwitch().equals("1")) {
                        mSkillSuccessRate.setVisibility(View.GONE);
                    } else {
                        mSkillSuccessRate.setVisibility(View.VISIBLE);
                        mSkillSuccessRate.setText("接通次数：" + mMainPageBean.getSkill().get(0).getService_count() + "次");
                    }
                    mSkillScore.setText("评分：" + mMainPageBean.getSkill().get(0).getScore() + "分");

                    if((mMainPageBean.getDynamic() != null)&&(mMainPageBean.getDynamic().size() != 0)){
                        // 显示动态,最多显示4条
                        mDynamicLayout.setVisibility(View.VISIBLE);
                        // 如果动态数量小于4,则显示对应数量
                        for (int i = 0; i < mMainPageBean.getDynamic().size(); i++) {
                            // At most four dynamic thumbnails are set. Fewer entries leave the
                            // later slots as they were, and a null or empty list leaves the layout
                            // hidden or unchanged.
                            if (i < 4) {
                                String url = mMainPageBean.getDynamic().get(i);
                                mDynamicImages[i].setImageURI("https://oss.example/" + url);
                            }
                        }
                    }


                    // Do-not-disturb takes priority over idle. For example, open_video_status 0
                    // with video_status 0 shows do-not-disturb and hides the video button, so the
                    // button is visible only when open_video_status is non-zero and video_status
                    // is 0.
                    if (open_video_status == 0) { // 勿扰
                        mStatus.setText("勿扰");
                        mStatus.setBackgroundResource(R.drawable.shape_button_disable);
                        mVideo.setVisibility(View.GONE); // 头像旁边的视频
                    } else if (video_status == 0) { // 空闲
                        mStatus.setText("空闲中");
                        mStatus.setBackgroundResource(R.drawable.shape_main_page_status);
                        mVideo.setVisibility(View.VISIBLE);
                    } else { // 忙碌
                        mStatus.setText("服务中");
                        mStatus.setBackgroundResource(R.drawable.shape_personal_main_start_video_button);
                        mVideo.setVisibility(View.GONE);
                    }

                    // 设置守护等相关数据

                    if ((mMainPageBean != null) && (mMainPageBean.getGuard() != null)) {
                        // 守护人头像
                        if (!TextUtils.isEmpty(mMainPageBean.getGuard().getAvatar())) {
                            // 守护人头像
                            mOtherPhoto.setImageURI("https://oss.example/" + mMainPageBean.getGuard().getAvatar());
                            mOtherPhoto.setVisibility(View.VISIBLE);
                        } else {
                            mOtherPhoto.setVisibility(View.GONE);
                        }

                        // Both dialogs are built here, and only here, once per profile load. A
                        // guard choice calls guard() with the selected id and description. The
                        // other-guard dialog's action opens mGuardDialog, so it relies on
                        // mGuardDialog having been created first, just above.
                        mGuardDialog = new GuardDialog(MainHomePageActivity.this);
                        mGuardDialog.setData(mMainPageBean.getGuard().getGuard_price(),mMainPageBean.getGuard().getDiff_num()+"");
                        mGuardDialog.setOnClickGuard(new GuardDialog.OnClickGuard() {
                            @Override
                            public void onClickGuard(int guardPacketIds, String desc) {
                                guard(mUid, guardPacketIds, desc);
                            }
                        });

                        // 他守护的人
                        mOtherGuardDialog = new OtherGuardDialog(MainHomePageActivity.this);
                        mOtherGuardDialog.setData(mMainPageBean.getGuard(), mMainPageBean.getInfo().getAvatar(), mMainPageBean.getInfo().getNickname());
                        mOtherGuardDialog.setOnClickOtherGuard(new OtherGuardDialog.OnClickOtherGuard() {
                            @Override
                            public void onClickOtherGuard() {
                                mGuardDialog.show();
                            }
                        });

                        // The person and symbol totals come from the guard summary, not from the
                        // length of its avatar list.
                        mPersonal_main_page_guard_people.setText("她的守护" + "(" + mMainPageBean.getGuard().getGuard_person_total() + "人)");
                        mPersonal_main_page_guard_count.setText("共" + mMainPageBean.getGuard().getGuard_symbol_total() + "个守护符");
                        // 设置头像列表,显示前四个守护人

                        if( (mMainPageBean.getGuard().getList() != null)&&(mMainPageBean.getGuard().getList().size() != 0)){
                            mGuardLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < 4; i++) {
                                if (i < mMainPageBean.getGuard().getList().size()) {
                                    String url = mMainPageBean.getGuard().getList().get(i);
                                    mRlGuard[i].setVisibility(View.VISIBLE);
                                    mSvGuardImages[i].setImageURI("https://oss.example/" + url);
                                } else {
                                    mRlGuard[i].setVisibility(View.INVISIBLE);
                                }
                            }
                        }



                    }

                } else {
                    // Users without skills get no guard avatar, skill block or video button. Their
                    // status depends on gender: gender 1 uses the same three-way do-not-disturb,
                    // idle or busy choice as skilled users. Others ignore open_video_status, show
                    // idle or a different busy label, and get a membership icon.
                    mOtherPhoto.setVisibility(View.GONE); // 守护头像
                    mIvMemberSign.setVisibility(View.GONE); // 会员头像
                    mSkillLayout.setVisibility(View.GONE); // 判断是否有技能
                    mVideo.setVisibility(View.GONE); // 头像旁边的视频
                    if (bean.getInfo().getGender() == 1) { // 女性
                        if (open_video_status == 0) { // 勿扰
                            mStatus.setText("勿扰");
                            mStatus.setBackgroundResource(R.drawable.shape_button_disable);
                        } else if (video_status == 0) { // 空闲
                            mStatus.setText("空闲中");
                            mStatus.setBackgroundResource(R.drawable.shape_main_page_status);
                        } else { // 忙碌
                            mStatus.setText("服务中");
                            mStatus.setBackgroundResource(R.drawable.shape_personal_main_start_video_button);
                        }
                    } else {  // 男性
                        if (video_status == 0) { // 空闲
                            mStatus.setText("空闲中");
                            mStatus.setBackgroundResource(R.drawable.shape_main_page_status);
                        } else { // 忙碌
                            mStatus.setText("咨询中");
                            mStatus.setBackgroundResource(R.drawable.shape_personal_main_start_video_button);
                        }

                        //男的会员标志
                        if (mMainPageBean.getInfo().getVip() == 0) {
                            // 普通会员
                            mIvMemberSign.setVisibility(View.VISIBLE);
                            mIvMemberSign.setImageResource(R.drawable.ic_pvip);
                        } else if (1 == mMainPageBean.getInfo().getVip()) {
                            // 高级会员
                            mIvMemberSign.setVisibility(View.VISIBLE);
                            mIvMemberSign.setImageResource(R.drawable.ic_gvip);
                        }else {
                            mIvMemberSign.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                MaleToast.showMessage(activity, "主页数据获取失败");
            }
        });
    }

    /**
     * Minimum gap in milliseconds between two accepted taps on the video button.
     */
    private final int MIN_DELAY_TIME = 5000;  // 两次点击间隔不能少于5000ms
    private long lastClickTime;

    /**
     * Returns true when less than 5000 ms have passed since the previous call, and updates
     * lastClickTime on every call, including rejected ones. Example: taps at 1000 and 4000 ms give
     * a gap of 3000, so the second tap is rejected and the clock resets to 4000. A tap at 8000
     * (gap 4000) is rejected too, and a tap at 13000 is accepted.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) { // 返回按钮
            finish();
        } else if (v == mMore) { // 更多按钮
            mSelectDialog.show();
        } else if (v == mIv_guard) {
            if(mGuardDialog!=null){
                mGuardDialog.show();
            }

        } else if (v == mOtherPhoto) { // 他的守护人
            if(mOtherGuardDialog!=null){
                mOtherGuardDialog.show();
            }
        } else if (v == mFocusButton) { // 关注
            focus();
        } else if (v == mGuardLayout) { // 守护布局
            Intent intent = new Intent(this, GuardRankActivity.class);
            intent.putExtra("name", mMainPageBean.getInfo().getNickname());
            intent.putExtra("userId", mMainPageBean.getInfo().getUserId());
            startActivity(intent);
        } else if (v == mDynamicLayout) { // 动态布局
            Intent intent = new Intent(this, MainDynamicActivity.class);
            intent.putExtra("userId", mMainPageBean.getInfo().getUserId());
            intent.putExtra("nickName", mMainPageBean.getInfo().getNickname());
            startActivity(intent);
        } else if (v == mGiftLayout) { // 礼物墙布局
            Intent intent = new Intent(this, GiftReceivedActivity.class);
            intent.putExtra("userId", mMainPageBean.getInfo().getUserId());
            startActivity(intent);

        } else if (v == mMessage) { // 发短信
            // Opens the one-to-one chat with the profile owner directly by mUid, without waiting
            // for profile data.
            NimUIKit.startP2PSession(MainHomePageActivity.this, mUid);
        } else if (v == mGift) { // 打赏礼物
            if(mGiftDialog!=null){
                mGiftDialog.show();
            }
        }
        if (v == mVideo) {
            // Throttled so that repeated taps within the delay window do not start several call
            // requests.
            if (isFastClick()) {
                return;
            }
            getCallInfo();
        }
    }

}
