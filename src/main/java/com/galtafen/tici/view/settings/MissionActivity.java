/*
 * Shows three daily reward tasks, a sign-in and two shares, each with its reward amount and a
 * button. On creation it fetches the task list through SettingManager, fills the reward labels,
 * keeps the returned share data and disables the button of each task already finished. Tapping
 * sign-in posts the sign and locks its button on success; tapping either share button copies the
 * stored WeChat link to the clipboard, which does nothing until the task list has loaded. share
 * reports a share to the server and marks the matching button done.
 */
package com.galtafen.tici.view.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.MissionListBean;
import com.galtafen.tici.model.settings.ShareBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;
import com.umeng.socialize.UMShareAPI;

public class MissionActivity extends BaseActivity implements View.OnClickListener {

    private Button mSignButton, mQQShareButton, mWechatShareButton;
    private TextView mSignEarned, mQQShareEarned, mWechatShareEarned;
    /**
     * Share links from the last successful task-list load; null until then.
     */
    private ShareBean mShareData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        setDefaultTitle();
        setTitleName("每日奖励");
        initView();
        getMissionData();
    }

    private void initView() {
        mSignEarned = (TextView) findViewById(R.id.mission_cost);
        mSignButton = (Button) findViewById(R.id.mission_button);
        mQQShareEarned = (TextView) findViewById(R.id.mission_cost_2);
        mQQShareButton = (Button) findViewById(R.id.mission_button_2);
        mWechatShareEarned = (TextView) findViewById(R.id.mission_cost_1);
        mWechatShareButton = (Button) findViewById(R.id.mission_button_1);
        mSignButton.setOnClickListener(this);
        mQQShareButton.setOnClickListener(this);
        mWechatShareButton.setOnClickListener(this);

    }

    public void getMissionData() {
        SettingManager.missions(this, new HttpUiCallBack<MissionListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, MissionListBean missionListBean) {
                // The list must hold at least three tasks in the order sign-in, WeChat share, QQ
                // share; each label shows the task's reward followed by a fixed unit suffix.
                mSignEarned.setText(missionListBean.getList().get(0).getTask_reward() + "云钻");
                // list[1] is the WeChat share and list[2] the QQ share, as below and in share().
                mWechatShareEarned.setText(missionListBean.getList().get(1).getTask_reward() + "云钻");
                mQQShareEarned.setText(missionListBean.getList().get(2).getTask_reward() + "云钻");
                mShareData = missionListBean.getShare();
                // An is_finish of 1 marks a task done for the day; any other value leaves its
                // button enabled.
                if (1 == missionListBean.getList().get(0).getIs_finish()) {
                    mSignButton.setEnabled(false);
                    mSignButton.setText("已签到");
                }
                if (1 == missionListBean.getList().get(1).getIs_finish()) {
                    mWechatShareButton.setEnabled(false);
                    mWechatShareButton.setText("已分享");
                }
                if (1 == missionListBean.getList().get(2).getIs_finish()) {
                    mQQShareButton.setEnabled(false);
                    mQQShareButton.setText("已分享");
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String failureMsg) {

            }

            @Override
            public void onException(BaseActivity context, Throwable t) {

            }
        });
    }

    public void sign() {
        SettingManager.sign(this, new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String s) {
                // Locks the button the same way getMissionData locks an already finished sign-in,
                // so it can't be tapped again.
                mSignButton.setEnabled(false);
                mSignButton.setText("已签到");
                MaleToast.showMessage(MissionActivity.this, "签到成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String failureMsg) {
                // Uses the server's message when there is one, otherwise a generic sign-in failure
                // text.
                MaleToast.showMessage(MissionActivity.this, failureMsg != null ? failureMsg : "签到失败");
            }

            @Override
            public void onException(BaseActivity context, Throwable t) {
                MaleToast.showMessage(MissionActivity.this, "签到失败");
            }
        });
    }

    public void share(final int index) {
        // index is sent to the server; on success index 2 marks the QQ button shared and any other
        // index the WeChat button, matching the list positions used in getMissionData.
        SettingManager.share(this, index, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object o) {
                if (index == 2) {
                    mQQShareButton.setEnabled(false);
                    mQQShareButton.setText("已分享");
                } else {
                    mWechatShareButton.setEnabled(false);
                    mWechatShareButton.setText("已分享");
                }
                MaleToast.showMessage(MissionActivity.this, "分享成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String failureMsg) {
                MaleToast.showMessage(MissionActivity.this, failureMsg != null ? failureMsg : "分享失败");
            }

            @Override
            public void onException(BaseActivity context, Throwable t) {
                MaleToast.showMessage(MissionActivity.this, "分享失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mSignButton) sign();
        else if (view == mQQShareButton) copyUrl();
        else if (view == mWechatShareButton) copyUrl();
    }

    private void copyUrl() {
        // share data arrives with the mission list; nothing to copy before that
        if (mShareData == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip gets a null label; the toast confirms the copy as soon as setPrimaryClip
        // returns.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, mShareData.getUrl_wechat()));
        MaleToast.showMessage(this, "链接复制成功，快去粘贴吧！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the Umeng share API after the base class has handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
