/*
 * Edits four new-message preferences, master notice, ring, vibrate and a flutter flag, each shown
 * by a Switch and stored through NoClearSPUtils with true as the default. Ring and vibrate changes
 * save the new value and push to the NIM SDK a fresh status-bar notification config built from
 * both stored flags. The master switch first asks the NIM mix-push service to enable or disable
 * push, and only saves its flag and toggles SDK notifications once that request succeeds; other
 * outcomes roll the switch back. The flutter switch only saves its flag.
 */
package com.galtafen.tici.view.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.common.ToastHelper;
import com.galtafen.tici.utils.NoClearSPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

public class NewMessageNoticeActivity extends BaseActivity {

    private Switch mRl_notice_switch;
    private Switch mRl_voice_switch;
    private Switch mRl_shake_switch;
    private Switch mRl_flutter_switch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_notice);
        setTitleName("新消息通知");
        initView();
    }

    private void initView() {
        mRl_notice_switch = (Switch) findViewById(R.id.rl_notice_switch);
        mRl_voice_switch = (Switch) findViewById(R.id.rl_voice_switch);
        mRl_shake_switch = (Switch) findViewById(R.id.rl_shake_switch);
        mRl_flutter_switch = (Switch) findViewById(R.id.rl_flutter_switch);

        // Switches start from the stored values, defaulting to on; listeners are attached
        // afterwards, so these setChecked calls save nothing.
        mRl_notice_switch.setChecked(NoClearSPUtils.getBoolean(this, "new_message_notice", true));
        mRl_voice_switch.setChecked(NoClearSPUtils.getBoolean(this, "ring_notice", true));
        mRl_shake_switch.setChecked(NoClearSPUtils.getBoolean(this, "shake_notice", true));
        mRl_flutter_switch.setChecked(NoClearSPUtils.getBoolean(this, "flutter_notice", true));

        mRl_shake_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed is true only while the user touches the switch, so programmatic
                // changes, such as the rollbacks in setMessageNotify, neither save nor resend
                // anything; the other three listeners use the same check.
                if (compoundButton.isPressed()) {
                    setVibrate(b);
                }
            }
        });
        mRl_voice_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isPressed()) {
                    setRing(b);
                }
            }
        });
        mRl_notice_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isPressed()) {
                    setMessageNotify(b);
                }
            }
        });
        mRl_flutter_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isPressed()) {
                    NoClearSPUtils.saveBoolean(NewMessageNoticeActivity.this, "flutter_notice", b);
                }
            }
        });
    }

    private void setRing(boolean isChecked) {
        NoClearSPUtils.saveBoolean(NewMessageNoticeActivity.this, "ring_notice", isChecked);
        // The new ring value is paired with the stored vibrate flag so the config reflects both
        // switches; e.g. turning ring off with vibrate never touched gives getStatusConfig(false,
        // true).
        StatusBarNotificationConfig statusBarNotificationConfig = BaseApplication.getInstance().getStatusConfig(isChecked, NoClearSPUtils.getBoolean(this, "shake_notice", true));
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private void setVibrate(boolean isChecked) {
        NoClearSPUtils.saveBoolean(NewMessageNoticeActivity.this, "shake_notice", isChecked);
        // Mirror of setRing: the stored ring flag is read back and combined with the new vibrate
        // value.
        StatusBarNotificationConfig statusBarNotificationConfig = BaseApplication.getInstance().getStatusConfig(NoClearSPUtils.getBoolean(this, "ring_notice", true), isChecked);
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private void setMessageNotify(final boolean checkState) {
        // The request is asynchronous: the switch already shows the new state, but the stored flag
        // changes only in the callbacks that reach setToggleNotification.
        NIMClient.getService(MixPushService.class).enable(checkState).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) { // 更新本地状态
                setToggleNotification(checkState);
            }

            @Override
            public void onFailed(int code) {
                if (code == 2) { // 如果是已经设置了这个状态就不管
                    setToggleNotification(checkState);
                } else if (code == 416) { // 太频繁
                    // Rolls the switch back without touching the stored flag, so the shown and
                    // stored values agree again.
                    mRl_notice_switch.setChecked(!checkState);
                    ToastHelper.showToast(NewMessageNoticeActivity.this, "操作太频繁");
                } else { // 其它失败，都重置UI，不更新本地状态
                    mRl_notice_switch.setChecked(!checkState);
                    ToastHelper.showToast(NewMessageNoticeActivity.this, "设置失败，请重试");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                mRl_notice_switch.setChecked(!checkState);
                ToastHelper.showToast(NewMessageNoticeActivity.this, "设置失败，请重试");
            }
        });
    }

    private void setToggleNotification(boolean checkState) {
        try {
            // The flag is saved before the SDK toggle, so if toggleNotification throws, the stored
            // value has still changed and the exception is only printed.
            setNotificationToggle(checkState);
            NIMClient.toggleNotification(checkState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNotificationToggle(boolean on) {
        NoClearSPUtils.saveBoolean(this, "new_message_notice", on);
    }
}
