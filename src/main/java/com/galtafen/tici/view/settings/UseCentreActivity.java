/*
 * Opens the help screens: one row starts PhoneUseActivity and the other opens BaseWebViewActivity
 * with a help page URL chosen from values stored through SPUtils.
 */
package com.galtafen.tici.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseWebViewActivity;

public class UseCentreActivity extends BaseActivity implements View.OnClickListener {

    private View mRl_use;
    private View mRl_guide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("帮助中心");
        setContentView(R.layout.activity_use_centre);
        initView();
    }

    private void initView(){
        mRl_use = findViewById(R.id.rl_use);
        mRl_guide = findViewById(R.id.rl_guide);
        mRl_use.setOnClickListener(this);
        mRl_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view == mRl_use) {
            startActivity(new Intent(this, PhoneUseActivity.class));
        }else if (view == mRl_guide) {
            // The URL goes in the ClickUrl extra. A stored zb_type of 2 picks HELP_URL_SPECIAL
            // whatever the gender. Otherwise a zb_gender of 2 picks HELP_URL_BOY, and any other
            // value, including whatever getInt gives when nothing is stored, picks HELP_URL_GIRL.
            // For example, type 1 with gender 2 opens HELP_URL_BOY.
            Intent intent = new Intent(UseCentreActivity.this, BaseWebViewActivity.class);
            int zb_type = SPUtils.getInt(this,"zb_type");
            if(zb_type == 2){
                intent.putExtra("ClickUrl", ConstUrl.HELP_URL_SPECIAL);
            }else{
                int gender = SPUtils.getInt(this,"zb_gender");
                if(gender == 2){
                    intent.putExtra("ClickUrl", ConstUrl.HELP_URL_BOY);
                }else{
                    intent.putExtra("ClickUrl", ConstUrl.HELP_URL_GIRL);
                }
            }
            startActivity(intent);
        }
    }
}
