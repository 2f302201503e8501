/*
 * Lets the user change one skill's price: the skill id and current price arrive as intent extras
 * and fill the input field. On confirm, the text is checked and parsed as a BigDecimal, then sent
 * with the skill id through SettingManager. On success the screen returns RESULT_OK to its caller
 * and closes; on failure it shows a toast and stays open.
 */
package com.galtafen.tici.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

import java.math.BigDecimal;

/*****************************************************************
 * <p>
 * 技能卡修改价格页面
 *
 *****************************************************************/
public class SkillPriceSettingActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPriceInput;
    private Button mConfirmButton;
    private String mPrice;
    private int skillId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_price_setting);
        setDefaultTitle();
        setTitleName("价格设置");
        // Falls back to 0 when the caller passes no "skillId" extra.
        skillId = getIntent().getIntExtra("skillId", 0);
        mPrice = getIntent().getStringExtra("price");
        initView();
    }

    private void initView() {
        mPriceInput = findViewById(R.id.skill_price_setting_input);
        mPriceInput.setText(mPrice);
        mConfirmButton = findViewById(R.id.skill_price_setting_button_confirm);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==mConfirmButton){
            setSkillPrice();
        }
    }

    private void setSkillPrice() {
        // Empty input is rejected before parsing, with the same message used for malformed
        // numbers.
        if(TextUtils.isEmpty(mPriceInput.getText().toString())){
            MaleToast.showMessage(this,"请输入正确金额");
            return;
        }

        BigDecimal bigDecimal;
        try {
            // A parse failure shows a toast and sends nothing; for example "abc" throws
            // NumberFormatException.
            bigDecimal=new BigDecimal(mPriceInput.getText().toString());
        } catch (NumberFormatException e) {
            MaleToast.showMessage(this,"请输入正确金额");
            return;
        }
        // toPlainString sends plain digits with no exponent: input "1e2" parses to 1E+2 and is
        // sent as "100", and "12.50" is sent unchanged.
        SettingManager.setSkillPrice(this, skillId, bigDecimal.toPlainString(), new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String data) {
                // Sets RESULT_OK before finish so the caller receives it and can reload the skill
                // price.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity,message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity,"请重试");
            }
        });
    }
}
