/*
 * Shows the settings menu and sends each row tap to another screen or an action. Clearing cached
 * data and clearing chat history each ask for confirmation in a dialog first. The activity
 * registers with the default EventBus when created and unregisters when destroyed, and in between
 * a KidEvent closes it. The cache size label is filled once at start from DataCleanManager and set
 * to a fixed zero after a confirmed clean. Dialogs are kept in fields so their own button
 * listeners and onDestroy can dismiss them.
 */
package com.galtafen.tici.view.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.eventBus.KidEvent;
import com.galtafen.tici.controller.eventBus.UnReadCountEvent;
import com.galtafen.tici.controller.settings.manager.DataCleanManager;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.model.user.bean.BaseUserInfo;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.main.KidModelActivity;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import de.greenrobot.event.EventBus;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private View mBindPhoneView;
    private View mBlackListView;
    private View mClearChatView;
    private View mCleanDataView;
    private View mAboutView;
    private View mLogoutView;

    private View mRlMessageNotice;

    private View mSystem_setting_guard;
    private TextView mBindPhoneTextView;

    private TextView mCleanDataTextView;

    private BaseMessageDialog mCleanDialog;
    private BaseMessageDialog mMessageDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("设置");
        setContentView(R.layout.activity_system_setting);
        // Must stay paired with the unregister in onDestroy; until then this instance receives
        // every posted KidEvent.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Looks up every row and label before any is used, then makes this activity the one click
     * listener for all eight rows, so onClick must tell them apart by reference.
     */
    private void initView() {
        mBindPhoneView = findViewById(R.id.system_setting_bind_phone);
        mSystem_setting_guard = findViewById(R.id.system_setting_guard);
        mBlackListView = findViewById(R.id.system_setting_blacklist);
        mClearChatView = findViewById(R.id.system_setting_clear_chat);
        mCleanDataView = findViewById(R.id.system_setting_clean_data);
        mAboutView = findViewById(R.id.system_setting_about);
        mLogoutView = findViewById(R.id.system_setting_logout);
        mRlMessageNotice = findViewById(R.id.rl_message_notice);

        mBindPhoneTextView = (TextView) findViewById(R.id.system_setting_bind_phone_text);
        mCleanDataTextView = (TextView) findViewById(R.id.system_setting_clean_data_text);

        try {
            mCleanDataTextView.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            // cache size label is simply left unset
        }

        mBindPhoneView.setOnClickListener(this);
        mSystem_setting_guard.setOnClickListener(this);
        mBlackListView.setOnClickListener(this);
        mCleanDataView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
        mClearChatView.setOnClickListener(this);
        mRlMessageNotice.setOnClickListener(this);
    }

    /**
     * Compares the clicked view with each stored row by identity; a view matching none of them is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == mBindPhoneView) {
            startActivity(new Intent(this, BindPhoneActivity.class));
        } else if (view == mBlackListView) {
            startActivity(new Intent(this, BlackListActivity.class));
        } else if (view == mCleanDataView) {
            // The button listeners read mCleanDialog, which build() assigns before show() makes
            // the buttons clickable, so the field is set by the time either fires.
            mCleanDialog = new BaseMessageDialog.Builder(this).setMessage("是否删除" + getString(R.string.app_name) + "数据？").setNegative("取消").setNegativeButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCleanDialog.dismiss();
                }
            }).setPositiveButtonListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCleanDialog.dismiss();
                    DataCleanManager.clearAllCache(SystemSettingActivity.this);
                    // The label is set to a fixed zero rather than recomputed from
                    // DataCleanManager after the clean.
                    mCleanDataTextView.setText("0M");
                }
            }).build();
            mCleanDialog.show();

        } else if (view == mAboutView) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (view == mLogoutView) {
            // Logging out pushes a fresh, empty BaseUserInfo to UserManager in place of the
            // current user, then closes this screen.
            UserManager.getInstance().notifyUserInfoChanged(new BaseUserInfo());
            finish();
        } else if (view == mClearChatView) {
            showLeaveMessage();
        } else if (view == mRlMessageNotice) {
            startActivity(new Intent(this, NewMessageNoticeActivity.class));
        } else if (view == mSystem_setting_guard) {
            startActivity(new Intent(this, KidModelActivity.class));
        }
    }

    /**
     * Confirming clears the NIM SDK's local message database, shows a toast and posts an unread
     * count of zero on the default EventBus so subscribers holding a count can reset it; either
     * button then dismisses the dialog held in mMessageDialog.
     */
    public void showLeaveMessage() {

        mMessageDialog = new BaseMessageDialog.Builder(this).setMessage("是否确认清空？").setCancelable(true).setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                MaleToast.showMessage(SystemSettingActivity.this, "清空聊天记录成功");
                EventBus.getDefault().post(new UnReadCountEvent(0));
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
     * EventBus calls this on the main thread for each KidEvent posted while the activity is
     * registered, and it closes the settings screen.
     */
    public void onEventMainThread(KidEvent event) {
        finish();
    }

    /**
     * Unregistering stops events reaching a destroyed activity, and a dialog still showing is
     * dismissed so its window does not outlive the activity; the clean dialog is checked before
     * the chat dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mCleanDialog != null && mCleanDialog.isShowing()) {
            mCleanDialog.dismiss();
        } else if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
    }
}
