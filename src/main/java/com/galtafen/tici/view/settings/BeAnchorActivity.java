/*
 * Shows four steps toward becoming an anchor: contract, selfie, album and skills, each with a
 * button that opens its screen. Status is fetched from the server on creation. If the user is
 * already an anchor or under review, all four buttons are greyed; a rejection only sets the
 * message; otherwise each step reported as 1 is greyed on its own. Every step screen is started
 * with REQUEST_BE_ANCHOR, and a RESULT_OK return fetches the status again. Greyed buttons stay
 * clickable.
 */
package com.galtafen.tici.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.BeAnchorStatusBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;

public class BeAnchorActivity extends BaseActivity implements View.OnClickListener {

    private Button mContractButton;
    /**
     * The contract flag from the last status load, passed to ContractActivity as the "agree"
     * extra; 0 before any load.
     */
    private int agree;
    private Button mSelfieButton;
    private Button mAlbumButton;
    private Button mSkillButton;
    /**
     * One request code shared by all four step screens.
     */
    public static int REQUEST_BE_ANCHOR = 100;
    private TextView mAbnormalStatus;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_be_daka);
        setDefaultTitle();
        setTitleName("成为主播");
        initView();
        getAnchorStatus();
    }

    private void initView() {
        mContractButton = findViewById(R.id.be_anchor_button_contract);
        mSelfieButton = findViewById(R.id.be_anchor_button_selfie);
        mAlbumButton = findViewById(R.id.be_anchor_button_album);
        mSkillButton = findViewById(R.id.be_anchor_button_skill);
        mAbnormalStatus = findViewById(R.id.be_anchor_abnormal_status);
        mSelfieButton.setOnClickListener(this);
        mAlbumButton.setOnClickListener(this);
        mSkillButton.setOnClickListener(this);
        mContractButton.setOnClickListener(this);
    }

    private void getAnchorStatus() {
        SettingManager.getAnchorStatus(this, new HttpUiCallBack<BeAnchorStatusBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, BeAnchorStatusBean beAnchorStatusBean) {

                // Order matters: anchor_status is checked first, then apply_status 1, 2, 3;
                // per-step flags are read only if none match. E.g. anchor 0, apply 0, camera 1,
                // skill 1 greys only the selfie and skill buttons.
                if (1 == beAnchorStatusBean.getAnchor_status()) {
                    anchorStatus("你已经是主播");
                } else if (1 == beAnchorStatusBean.getApply_status()) {
                    anchorStatus("正在审核中，可联系客服尽早帮你审核");
                } else if (2 == beAnchorStatusBean.getApply_status()) {
                    // Buttons are left as they are, so each step can be redone.
                    mAbnormalStatus.setText("抱歉，审核不通过，请重新完成选项");
                } else if (3 == beAnchorStatusBean.getApply_status()) {
                    anchorStatus("你已经是主播");
                } else {
                    // agree is only updated in this branch.
                    agree=beAnchorStatusBean.getAgree_protocol();
                    if (1 == beAnchorStatusBean.getAgree_protocol()) {
                        readyStatus(0);
                    }
                    if (1 == beAnchorStatusBean.getCamera_status()) {
                        readyStatus(1);
                    }
                    if (1 == beAnchorStatusBean.getPhoto_status()) {
                        readyStatus(2);
                    }
                    if (1 == beAnchorStatusBean.getSkill_status()) {
                        readyStatus(3);
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String msg) {
                // Falls back to a default message when msg is null or empty.
                mAbnormalStatus.setText(msg == null || msg.isEmpty() ? "获取状态失败，请稍后重试" : msg);
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable throwable) {
                mAbnormalStatus.setText("获取状态失败，请稍后重试");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as backing out of a step, skip the refetch; a refetch can grey
        // buttons but never restores them.
        if(requestCode==REQUEST_BE_ANCHOR&&resultCode==Activity.RESULT_OK){
            getAnchorStatus();
        }
    }

    /**
     * Marks all four steps done and shows the given message.
     */
    private void anchorStatus(String anchorStauts) {
        mContractButton.setBackgroundResource(R.drawable.be_gray);
        mContractButton.setText("已完成");

        mSelfieButton.setBackgroundResource(R.drawable.be_gray);
        mSelfieButton.setText("已完成");
        mAlbumButton.setBackgroundResource(R.drawable.be_gray);
        mAlbumButton.setText("已完成");
        mSkillButton.setBackgroundResource(R.drawable.be_gray);
        mSkillButton.setText("已完成");
        mAbnormalStatus.setText(anchorStauts);
    }

    /**
     * Index 0 to 3 maps to contract, selfie, album and skill; any other value does nothing.
     */
    private void readyStatus(int index) {
        switch (index) {
            case 0:
                mContractButton.setBackgroundResource(R.drawable.be_gray);
                mContractButton.setText("已完成");
                break;
            case 1:
                mSelfieButton.setBackgroundResource(R.drawable.be_gray);
                mSelfieButton.setText("已完成");
                break;
            case 2:
                mAlbumButton.setBackgroundResource(R.drawable.be_gray);
                mAlbumButton.setText("已完成");
                break;
            case 3:
                mSkillButton.setBackgroundResource(R.drawable.be_gray);
                mSkillButton.setText("已完成");
                break;
            default:
                break;

        }

    }

    @Override
    public void onClick(View v) {
        // Only the contract screen gets an extra.
        if (v == mContractButton) {
            Intent intent=new Intent(this, ContractActivity.class);
            intent.putExtra("agree",agree);
            startActivityForResult(intent, REQUEST_BE_ANCHOR);
        } else if (v == mSelfieButton) {
            startActivityForResult(new Intent(this, PreSelfieActivity.class),REQUEST_BE_ANCHOR);
        } else if (v == mAlbumButton) {
            startActivityForResult(new Intent(this, InfoEditActivity.class),REQUEST_BE_ANCHOR);
        } else if (v == mSkillButton) {
            startActivityForResult(new Intent(this, AddSkillActivity.class),REQUEST_BE_ANCHOR);
        }
    }
}
