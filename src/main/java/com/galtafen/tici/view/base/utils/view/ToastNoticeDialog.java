/*
 * Shows a centered profile card for one UserLiteBean: avatar, nickname, city, age, two formatted
 * amounts, and a value line whose label depends on is_anchor. The bean must be supplied with
 * setData before the dialog is first shown, because initView reads it without a null check when
 * onCreate runs, and later setData calls do not refresh the views. Tapping rl_dismiss closes the
 * card; tapping the avatar closes it and opens MainHomePageActivity for that user.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.user.bean.UserLiteBean;
import com.galtafen.tici.view.main.MainHomePageActivity;

public class ToastNoticeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mRlDismiss;
    private SimpleDraweeView mSvPhoto;
    private TextView mTvName;
    private TextView mTvInfo;
    private TextView mTvAge;
    private TextView mTvValue;
    private UserLiteBean mLiteBean;
    private TextView mTvConsumed;
    private TextView mTvWealth;

    public ToastNoticeDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public ToastNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected ToastNoticeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast_notice);
        initView();
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //去掉dialog的间距
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mRlDismiss = findViewById(R.id.rl_dismiss);
        mSvPhoto = (SimpleDraweeView) findViewById(R.id.sv_photo);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvValue = (TextView) findViewById(R.id.tv_value);
        mTvConsumed = (TextView) findViewById(R.id.tv_consumed);
        mTvWealth = (TextView) findViewById(R.id.tv_wealth);
        // The avatar path from the bean is appended to a fixed base URL before loading.
        mSvPhoto.setImageURI("https://static.example/" + mLiteBean.getAvatar());
        mTvName.setText(mLiteBean.getNickname());
        mTvConsumed.setText(setTextMoney(mLiteBean.getWealth_value()));
        mTvWealth.setText(setTextMoney(mLiteBean.getAccount_value()));
        mTvInfo.setText(mLiteBean.getCity());
        mTvAge.setText(mLiteBean.getAge() + "岁");
        // An is_anchor value of 1 selects love_value for the value line; any other value shows
        // wealth_value instead, with the matching label.
        if (mLiteBean.getIs_anchor() == 1) {
            mTvValue.setText("魅力值: " + setTextMoney(mLiteBean.getLove_value()));
        } else {
            mTvValue.setText("富豪值: " + setTextMoney(mLiteBean.getWealth_value()));
        }
        // A gender of 1 colours the age red; every other value uses the loginGradientStart colour
        // resource.
        if (mLiteBean.getGender() == 1) {
            mTvAge.setTextColor(Color.RED);
        } else {
            mTvAge.setTextColor(mContext.getResources().getColor(R.color.loginGradientStart));
        }
        mRlDismiss.setOnClickListener(this);
        mSvPhoto.setOnClickListener(this);
    }

    public void setData(UserLiteBean liteBean) {
        this.mLiteBean = liteBean;
    }

    /**
     * Amounts of 10000 or more are shown in units of 万 with one decimal, so 123456 gives "12.3万".
     * Smaller amounts are rounded half-up to whole numbers, so 999.5 gives "1000". The decimal
     * separator follows the default locale.
     */
    private String setTextMoney(double money) {
        if (money >= 10000) {
            return String.format("%.1f", (money / 10000)) + "万";
        } else {
            return String.format("%.0f", (money));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mRlDismiss) {
            dismiss();
        } else if (view == mSvPhoto) {
            // The card is dismissed before the profile screen starts.
            dismiss();
            Intent intent = new Intent(mContext, MainHomePageActivity.class);
            // The user id is passed as a String extra under the key "userId", built by
            // concatenating it with an empty string.
            intent.putExtra("userId", "" + mLiteBean.getUserid());
            mContext.startActivity(intent);
        }
    }
}
