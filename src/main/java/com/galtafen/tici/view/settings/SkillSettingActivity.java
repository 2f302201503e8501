/*
 * Shows the user's first configured skill (icon, name, score, service count and price) and a
 * switch that sets whether the user is hidden. onCreate builds the views, then asks SettingManager
 * for the skill list. The add-skill and price screens are opened for a result, and a RESULT_OK
 * return from either fetches the list again. mSkillId and mPrice come from that fetch and are
 * passed to the price screen. The switch sends "1" (hidden) or "2" (not hidden) to the server, and
 * notifyHideStatus keeps the switch and its label in step with the outcome.
 */
package com.galtafen.tici.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.SkillSettingBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

import java.util.List;

public class SkillSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult; a RESULT_OK return under either code reloads the
     * skill info.
     */
    public static int REQUEST_SET_PRICE = 208;
    public static int REQUEST_ADD_SKLL = 210;

    private View mSkillView;
    private View mAddSkillView;
    private View mCostSettingView;
    private View mInfoEditView;
    private SimpleDraweeView mSkillLogo;
    private TextView mSkillName;
    private TextView mSkillScore;
    private TextView mSkillRate;
    private TextView mSkillCost;

    /**
     * Set only when a fetch returns a non-empty list; until then the price screen receives 0 and
     * null.
     */
    private int mSkillId;
    private String mPrice;

    private TextView mTvHideStatus;
    private Switch mStHide;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_setting);
        setDefaultTitle();
        setTitleName("主播设置");
        initView();
        getSkillInfo();
    }


    private void initView() {
        mAddSkillView = findViewById(R.id.skill_setting_add);
        mSkillView = findViewById(R.id.skill_setting_layout);
        mSkillLogo = (SimpleDraweeView) findViewById(R.id.skill_setting_logo);
        mSkillName = (TextView) findViewById(R.id.skill_setting_name);
        mSkillScore = (TextView) findViewById(R.id.skill_setting_rate);
        mSkillRate = (TextView) findViewById(R.id.skill_setting_success);
        mSkillCost = (TextView) findViewById(R.id.skill_setting_cost);
        mCostSettingView = findViewById(R.id.skill_setting_cost_setting);
        mInfoEditView = findViewById(R.id.skill_setting_info_edit);
        mTvHideStatus = (TextView) findViewById(R.id.tv_hide_status);
        mStHide = (Switch) findViewById(R.id.st_hide_switch);
        mStHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only touch-driven changes reach the server; the later setChecked calls from
                // notifyHideStatus happen while the switch is not pressed, so they do not send the
                // value again.
                if(compoundButton.isPressed())
                    if(b) {
                        setOrderSwitch("1");
                    } else {
                        setOrderSwitch("2");
                    }
            }
        });

        mAddSkillView.setOnClickListener(this);
        mCostSettingView.setOnClickListener(this);
        mInfoEditView.setOnClickListener(this);

        /**游戏主播隐藏技能收费*/
        if (2 == SPUtils.getInt(this,"zb_type")){
            // getSkillInfo still fills in the cost text; only its visibility changes here.
            mSkillCost.setVisibility(View.GONE);
        }

        String orderSwitch = getIntent().getStringExtra("mOrderSwitch");
        // A missing or empty extra counts as "2", so the switch starts unchecked with the
        // not-hidden label.
        orderSwitch = TextUtils.isEmpty(orderSwitch) ? "2" : orderSwitch;
        notifyHideStatus(orderSwitch);
    }


    private void getSkillInfo() {
        SettingManager.getSkillInfo(this, new HttpUiCallBack<List<SkillSettingBean>>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, List<SkillSettingBean> skillSettingBeen) {
                // An empty list hides the whole skill block; otherwise only the first element is
                // shown and the rest are ignored.
                if (skillSettingBeen.size() == 0) {
                    mSkillView.setVisibility(View.GONE);
                } else {
                    SkillSettingBean settingBean = skillSettingBeen.get(0);
                    // The icon path from the bean is appended to a fixed base address.
                    mSkillLogo.setImageURI("https://oss.example/" + settingBean.getSkill_icon());

                    mSkillName.setText(settingBean.getSkill_name());
                    mSkillScore.setText("评分：" + settingBean.getScore());
                    mSkillRate.setText("接单数：" + settingBean.getService_count());
                    mSkillCost.setText(settingBean.getPrice() + "云钻/分钟");
                    mSkillId = settingBean.getSkill_id();
                    mPrice = settingBean.getPrice();
                }
            }

            // Errors and failures are ignored, so the views keep whatever they showed before.
            @Override
            public void onException(BaseActivity baseActivity, Throwable e) {

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String msg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result under either code leaves the shown info as it was.
        if (requestCode == SkillSettingActivity.REQUEST_SET_PRICE && RESULT_OK == resultCode) {
            getSkillInfo();
        } else if (requestCode == SkillSettingActivity.REQUEST_ADD_SKLL && RESULT_OK == resultCode){
            getSkillInfo();
        }
    }

    /**
     * By the time this runs, the switch already shows the user's choice. On failure or exception
     * the opposite value is applied: turning the switch on sends "1", and a failure calls
     * notifyHideStatus("2"), which unchecks the switch and restores the not-hidden label.
     */
    private void setOrderSwitch(final String hide) {

        SettingManager.setOrderSwitch(this, hide, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, Object o) {
                notifyHideStatus(hide);
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String msg) {
                notifyHideStatus("1".equals(hide) ? "2" : "1");
                MaleToast.showMessage(baseActivity, msg);
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable e) {
                notifyHideStatus("1".equals(hide) ? "2" : "1");
                MaleToast.showMessage(baseActivity, "请重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields stored in initView.
        if (v == mAddSkillView) {
            startActivityForResult(new Intent(this, AddSkillActivity.class), SkillSettingActivity.REQUEST_ADD_SKLL);
        } else if (v == mCostSettingView) {
            Intent intent = new Intent(this, SkillPriceSettingActivity.class);
            // The price screen gets the current skill id and price under the keys "skillId" and
            // "price".
            intent.putExtra("skillId", mSkillId);
            intent.putExtra("price", mPrice);
            startActivityForResult(intent, SkillSettingActivity.REQUEST_SET_PRICE);
        } else if (v == mInfoEditView) {
            // Opened without a result, so returning from it does not reload the skill info.
            startActivity(new Intent(this, InfoEditActivity.class));
        }
    }

    /**
     * Any value other than "1" or "2" leaves both the switch and the label unchanged.
     */
    private void notifyHideStatus(String hide) {
        if(hide.equals("1")) {
            mStHide.setChecked(true);
            mTvHideStatus.setText("已隐藏");
        } else if(hide.equals("2")) {
            mStHide.setChecked(false);
            mTvHideStatus.setText("未隐藏");
        }
    }
}
