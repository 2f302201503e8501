/*
 * Shows the chat settings for one peer, whose id arrives as the "userId" extra. The screen has a
 * profile header, up to three dynamic photos, and rows for complaint, clearing history, pinning
 * the chat and a remark name. Server data is reloaded on every onResume through
 * NewsManager.getChatSetting, whose success callback caches the info bean and the block and follow
 * flags that later clicks read. A single onClick dispatches by comparing the clicked view against
 * stored references. It launches other screens, toggles the block state through MainManager, or
 * uses the IM SDK's MsgService to clear history and pin the chat, with the pin state mirrored in
 * SPUtils under the peer id.
 */
package com.galtafen.tici.view.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.dynamics.manager.DynamicsManager;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.controller.news.manager.NewsManager;
import com.galtafen.tici.im.uikit.business.session.helper.MessageListPanelHelper;
import com.galtafen.tici.im.uikit.common.CommonUtil;
import com.galtafen.tici.model.main.BlackBean;
import com.galtafen.tici.model.main.FollowResultBean;
import com.galtafen.tici.model.news.ChatSettingBean;
import com.galtafen.tici.model.news.ChatSettingInfoBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.ComplaintActivity;
import com.galtafen.tici.view.main.MainDynamicActivity;
import com.galtafen.tici.view.main.MainHomePageActivity;
import com.galtafen.tici.view.main.dialog.FollowHintDialog;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.title.Title;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/*
* 聊天内部设置
* */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {

    private View mTitleView;
    private RelativeLayout mRl_complain;
    private RelativeLayout mRl_clear_chat,mRlRemark;
    private Switch mRl_top_switch;
    private View mBack;
    private View mpPullBlack;
    private String mUid;
    /**
     * Block and follow flags from the last chat-setting response, where 1 means set; both stay 0
     * until a load succeeds, so earlier clicks treat the peer as neither blocked nor followed.
     */
    private  int mIs_black,mIs_follow;
    private BottomSelectiveDialog mSelectDialog;

    /**
     * Three fixed image slots for dynamic photos, filled by index from the response list.
     */
    private SimpleDraweeView mSetting_my_photo, mDynamicImages[] = new SimpleDraweeView[3];

    private TextView mPersonal_main_page_name, mPersonal_main_page_age, mPersonal_caicai_number,mPersonal_remark_name;
    private LinearLayout mLl_to_main_page;
    private RelativeLayout mDynamic_photo_layout;
    /**
     * Info part of the latest response; it stays null until a load returns info, and that gates
     * the dynamic-photo click, the remark row and the follow confirm.
     */
    private ChatSettingInfoBean mMainPageInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        initTitle();
        // Read before initView because initView uses mUid as the preferences key for the pin
        // switch's starting state.
        mUid = getIntent().getStringExtra("userId");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than once in onCreate means a remark name or follow done on
        // another screen shows up on return.
        getChatSettingData(mUid);
    }

    private void initView() {
        mSetting_my_photo = (SimpleDraweeView) findViewById(R.id.setting_my_photo);
        mPersonal_main_page_name = (TextView) findViewById(R.id.personal_main_page_name);
        mPersonal_main_page_age = (TextView) findViewById(R.id.personal_main_page_age);
        mPersonal_caicai_number = (TextView) findViewById(R.id.personal_caicai_number);
        mPersonal_remark_name = (TextView) findViewById(R.id.personal_remark_name);


        mLl_to_main_page = (LinearLayout) findViewById(R.id.ll_to_main_page);
        mDynamic_photo_layout = (RelativeLayout) findViewById(R.id.personal_main_page_dynamic_photo_layout);
        mDynamicImages[0] = findViewById(R.id.personal_main_page_dynamic_photo_1);
        mDynamicImages[1] = findViewById(R.id.personal_main_page_dynamic_photo_2);
        mDynamicImages[2] = findViewById(R.id.personal_main_page_dynamic_photo_3);

        mRl_complain = (RelativeLayout) findViewById(R.id.rl_complain);
        mRl_clear_chat = (RelativeLayout) findViewById(R.id.rl_clear_chat);
        mRl_top_switch = (Switch) findViewById(R.id.rl_top_switch);
        mRlRemark=(RelativeLayout)findViewById(R.id.rl_remark);
        // The starting switch state comes from the locally stored pin flag keyed by the peer id
        // string; an unset key reads as not pinned.
        mRl_top_switch.setChecked(SPUtils.getBoolean(this, "" + mUid, false));

        mLl_to_main_page.setOnClickListener(this);
        mDynamic_photo_layout.setOnClickListener(this);
        mRlRemark.setOnClickListener(this);
        mRl_complain.setOnClickListener(this);
        mRl_clear_chat.setOnClickListener(this);
        // The switch is handled as a click, so onClick decides pin or unpin from the stored flag,
        // not from the switch's new checked state.
        mRl_top_switch.setOnClickListener(this);
    }

    /**
     * Fetches settings for the peer and fills the header, photos and flags; a null bean in
     * onSuccess leaves the screen unchanged, and failures only show a toast.
     */
    private void getChatSettingData(String id) {
        NewsManager.getChatSetting(ChatSettingActivity.this, id, new HttpUiCallBack<ChatSettingBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, ChatSettingBean chatSettingBean) {
                if (chatSettingBean != null) {

                    if (chatSettingBean.getInfo() != null) {
                        mMainPageInfoBean = chatSettingBean.getInfo();
                        mSetting_my_photo.setImageURI("https://cdn.example/" + chatSettingBean.getInfo().getAvatar());
                        mPersonal_main_page_name.setText(chatSettingBean.getInfo().getNickname());
                        // Concatenating with an empty string converts the age to a String before
                        // setText.
                        mPersonal_main_page_age.setText("" + chatSettingBean.getInfo().getAge());


                        if(!mMainPageInfoBean.getRemarkName().isEmpty())
                        {
                            mPersonal_remark_name.setVisibility(View.VISIBLE);
                            mPersonal_remark_name.setText("备注名:"+mMainPageInfoBean.getRemarkName());
                        }else{
                            mPersonal_remark_name.setVisibility(View.GONE);
                        }

                        // Gender 1 swaps the age badge background; any other value keeps the
                        // layout's default.
                        if (chatSettingBean.getInfo().getGender() == 1) {
                            mPersonal_main_page_age.setBackgroundResource(R.drawable.shape_age_girl_bg);
                        }
                        mPersonal_caicai_number.setText(ChatSettingActivity.this.getString(R.string.app_name) + "号:" + chatSettingBean.getInfo().getUsercode());
                    }
                    if (chatSettingBean.getDynamic() != null) {

                        // An empty list hides the photo row, while a null list leaves its
                        // visibility as it was.
                        if (chatSettingBean.getDynamic().size() == 0) {
                            mDynamic_photo_layout.setVisibility(View.GONE);
                        } else {
                            //dynamicList
                            for (int i = 0; i < chatSettingBean.getDynamic().size(); i++) {
                                // Entries past the third are skipped because only three slots
                                // exist; for example, five entries fill slots 0 to 2 and the last
                                // two are ignored.
                                if (i < 3) {
                                    String string = chatSettingBean.getDynamic().get(i);
                                    mDynamicImages[i].setImageURI("https://cdn.example/" + string);
                                }
                            }
                        }
                    }

                    mIs_black = chatSettingBean.getIs_black();
                    mIs_follow = chatSettingBean.getIs_follow();
                    // Runs after mMainPageInfoBean is stored, because notifyRemarkUi reads it.
                    notifyRemarkUi();

                }
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String s) {
                MaleToast.showMessage(baseActivity, s);
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable e) {
                MaleToast.showMessage(baseActivity, "请重试");
            }
        });
    }

    /**
     * Shows the remark row only when the stored "zb_is_anchor" value is 1 and the peer's gender is
     * 2; it never hides the row, so otherwise the layout's default visibility stands.
     */
    private void notifyRemarkUi(){
        //只能是主播重新用户设置
        int anchor = SPUtils.getInt(this,"zb_is_anchor");
        if(mMainPageInfoBean != null && anchor == 1 && mMainPageInfoBean.getGender() == 2){
            mRlRemark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Strips the shared title bar down and inserts a custom title view whose back and block
     * buttons are routed to onClick.
     */
    private void initTitle() {
        Title customTitle = getCustomTitle();
        View title_bg = customTitle.findViewById(R.id.title_bg);
        title_bg.setBackgroundResource(android.R.color.white);
        customTitle.dismissBottomLine();
        customTitle.dimissRight();
        customTitle.dismissLeft();
        customTitle.setTitle("");

        mTitleView = View.inflate(this, R.layout.chat_setting_title, null);
        mBack = mTitleView.findViewById(R.id.exchange_title_back);
        mpPullBlack = mTitleView.findViewById(R.id.rl_chat_pull_black);
        mBack.setOnClickListener(this);
        mpPullBlack.setOnClickListener(this);
        customTitle.addViewTo(mTitleView, 2);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mpPullBlack) {
            // A new dialog is built on each tap so its label follows the current mIs_black: 1
            // shows the unblock text, and any other value shows the block text.
            mSelectDialog = new BottomSelectiveDialog(this, R.style.SelectiveDialog);
            String blackHint = "拉黑";
            if(mIs_black == 1){
                blackHint = "取消拉黑";
            }
            mSelectDialog.addSelectButton(blackHint, new BottomSelectiveDialog.OnButtonSelectListener() {
                @Override
                public void onClicked(View v, int Position) {
                    mSelectDialog.dismiss();
                    // pullBlack sends the same request whichever label was shown; the action in
                    // the response decides whether the peer was added to or removed from the block
                    // list.
                    pullBlack();
                }
            });
            mSelectDialog.show();
        } else if (v == mLl_to_main_page) {
            Intent intent = new Intent(ChatSettingActivity.this, MainHomePageActivity.class);
            // The home page gets the peer id from the intent, while the dynamic screen below uses
            // the user id from the loaded info bean.
            intent.putExtra("userId", "" + mUid);
            startActivity(intent);

        } else if (v == mDynamic_photo_layout) {
            // Ignored until a load has produced info, since the dynamic screen needs its user id
            // and nickname.
            if (mMainPageInfoBean == null) {
                return;
            }
            Intent intent = new Intent(ChatSettingActivity.this, MainDynamicActivity.class);
            intent.putExtra("userId", mMainPageInfoBean.getUser_id());
            intent.putExtra("nickName", mMainPageInfoBean.getNickname());
            startActivity(intent);

        } else if (v == mRl_complain) {
            Intent intent = new Intent(ChatSettingActivity.this, ComplaintActivity.class);
            intent.putExtra("uid", "" + mUid);
            intent.putExtra("type", 4);
            startActivity(intent);
        } else if (v == mRl_clear_chat) {
            // The success toast is shown straight after the clear call, which returns no result
            // here.
            NIMClient.getService(MsgService.class).clearChattingHistory("" + mUid, SessionTypeEnum.P2P);
            MaleToast.showMessage(this,"删除聊天记录成功");
            MessageListPanelHelper.getInstance().notifyClearMessages("" + mUid);
        }else if (v == mRlRemark){
            // A remark needs a follow: a followed peer goes straight to RemarkNameActivity with
            // the info bean, otherwise a dialog offers to follow first.
            if(mIs_follow == 1){
                Intent intent = new Intent(ChatSettingActivity.this, RemarkNameActivity.class);
                intent.putExtra("remarkInfo", mMainPageInfoBean);
                startActivity(intent);
            }else{
                showFollowHintDialog();
            }
        } else if (v == mRl_top_switch) {
            // When the stored flag is false, this tags the recent contact with 1, creating an
            // empty one if none exists, and stores true. When the flag is true, it removes the tag
            // and stores false.
            RecentContact recent = NIMClient.getService(MsgService.class).
                    queryRecentContact("" + mUid, SessionTypeEnum.P2P);

            boolean isCheck = SPUtils.getBoolean(this, "" + mUid, false);
            if(!isCheck){
                if (recent == null) {
                    // No recent contact exists yet, so an empty one is created with tag 1 and the
                    // current time, so the pinned chat has an entry to show.
                    NIMClient.getService(MsgService.class).createEmptyRecentContact(
                            "" + mUid,
                            SessionTypeEnum.P2P,
                            1L,
                            System.currentTimeMillis(),
                            true);
                } else {
                    //tag = 1 置顶
                    CommonUtil.addTag(recent, 1L);
                    // updateRecentAndNotify saves the changed tag and notifies observers of recent
                    // contacts.
                    NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);
                }
                SPUtils.saveBoolean(ChatSettingActivity.this, "" + mUid, true);
            }else{
                if (recent != null) {
                    SPUtils.saveBoolean(ChatSettingActivity.this, "" + mUid, false);
                    CommonUtil.removeTag(recent, 1L);
                    NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);
                }
            }

        }
    }

    /**
     * Asks the user to follow; confirming follows the user id from the info bean, and does nothing
     * if no info has loaded.
     */
    private void showFollowHintDialog(){
        FollowHintDialog dialog = new FollowHintDialog(this);
        dialog.setConfirmListener(new FollowHintDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if(mMainPageInfoBean != null){
                    follow(String.valueOf(mMainPageInfoBean.getUser_id()));
                }
            }
        });
        dialog.show();
    }

    /**
     * On success this opens RemarkNameActivity directly; mIs_follow is not changed here, and the
     * next onResume reload picks up the new follow state.
     */
    private void follow(String userId){
        DynamicsManager.follow(this,
                userId,
                new HttpUiCallBack<FollowResultBean>() {
                    @Override
                    public void onSuccess(BaseActivity activity, FollowResultBean result) {
                        MaleToast.showMessage(
                                ChatSettingActivity.this,
                                "关注成功"
                        );
                        Intent intent = new Intent(ChatSettingActivity.this, RemarkNameActivity.class);
                        intent.putExtra("remarkInfo", mMainPageInfoBean);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(BaseActivity activity, String errorMsg) {
                        MaleToast.showMessage(ChatSettingActivity.this, errorMsg);
                    }

                    @Override
                    public void onException(BaseActivity activity, Throwable e) {
                        MaleToast.showMessage(ChatSettingActivity.this, "关注失败");

                    }
                });
    }

    /**
     * Sends the block toggle for the peer. The response action "add" sets mIs_black to 1 and
     * "delete" sets it to 0, so the next menu shows the matching label; an empty or other action
     * changes nothing.
     */
    private void pullBlack() {
        MainManager.doBlack(ChatSettingActivity.this, "" + mUid, new HttpUiCallBack<BlackBean>() {
            @Override
            public void onSuccess(BaseActivity activity, BlackBean result) {
                if (result != null) {
                    String action = result.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("add")) {
                            MaleToast.showMessage(ChatSettingActivity.this, "成功加入黑名单");
                            mIs_black = 1;
                        } else if (action.equals("delete")) {
                            MaleToast.showMessage(ChatSettingActivity.this, "取消拉黑");
                            mIs_black = 0;
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String errorMsg) {
                MaleToast.showMessage(activity, errorMsg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "拉黑失败");
            }
        });
    }
}
