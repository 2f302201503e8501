/*
 * Shows a centered card that pairs two profiles: another user's avatar and nickname from a
 * GuardOtherBean, next to a second avatar and name passed in as strings, plus the bean's
 * intimate_num formatted by setTextMoney. Data can arrive before or after the views exist: setData
 * stores it and refreshes whichever views are already bound, while initView fills the views from
 * the stored fields when onCreate runs. Tapping rl_finish only dismisses; bt_guard dismisses and
 * then notifies an optional OnClickOtherGuard callback.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.main.GuardOtherBean;

public class OtherGuardDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private SimpleDraweeView mSv_other_photo;
    private SimpleDraweeView mSv_photo;
    private TextView mTv_name;
    private TextView mTv_value;
    private View mIv_finish_dialog;
    private Button mBt_guard;
    /**
     * Stays null until setData is called; initView skips filling the views while it is null.
     */
    private GuardOtherBean mGuardOtherBean;
    private OnClickOtherGuard mOnClickOtherGuard;
    private String mAvatar;
    private String mName;

    public OtherGuardDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public OtherGuardDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected OtherGuardDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_other_guard);
        initView();
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //去掉dialog的间距
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mSv_other_photo = (SimpleDraweeView) findViewById(R.id.sv_other_photo);
        mSv_photo = (SimpleDraweeView) findViewById(R.id.sv_photo);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_value = (TextView) findViewById(R.id.tv_value);
        mIv_finish_dialog = findViewById(R.id.rl_finish);
        mBt_guard = (Button) findViewById(R.id.bt_guard);
        // Handles setData having been called before the first show: the fields were stored but no
        // view existed yet, so they are applied here. Each image is loaded by prefixing the stored
        // avatar path with a fixed base URL.
        if (mGuardOtherBean != null) {
            mSv_other_photo.setImageURI("https://static.example/" + mGuardOtherBean.getAvatar());
            mSv_photo.setImageURI("https://static.example/" + mAvatar);
            mTv_name.setText(mGuardOtherBean.getNickname()+"&"+mName);
            setTextMoney(mTv_value, mGuardOtherBean.getIntimate_num());
        }
        mIv_finish_dialog.setOnClickListener(this);
        mBt_guard.setOnClickListener(this);
    }

    /**
     * Once the views are bound after onCreate, guardOtherBean must be non-null, because its
     * getters are called without a check; before that, only the fields are stored.
     */
    public void setData(GuardOtherBean guardOtherBean, String Avatar, String Name) {
        this.mGuardOtherBean = guardOtherBean;
        this.mAvatar = Avatar;
        this.mName = Name;
        if (mSv_other_photo != null) {
            mSv_other_photo.setImageURI("https://static.example/" + mGuardOtherBean.getAvatar());
        }

        if (mSv_photo != null) {
            mSv_photo.setImageURI("https://static.example/" + mAvatar);
        }

        if (mTv_name != null) {
            mTv_name.setText(mGuardOtherBean.getNickname()+"&"+mName);
        }
        if (mTv_value != null) {
            setTextMoney(mTv_value, mGuardOtherBean.getIntimate_num());
        }
    }

    /**
     * Values of 10000 and up are divided by 10000, printed with one decimal and suffixed with 万,
     * so 25000 becomes "2.5万". Smaller values are rounded to whole numbers, so 9999.6 prints as
     * "10000" without the suffix. String.format uses the default locale, so the decimal separator
     * follows the device setting.
     */
    private void setTextMoney(TextView textView, double money) {
        if (money >= 10000) {
            textView.setText(String.format("%.1f", (money / 10000)) + "万");
        } else {
            textView.setText(String.format("%.0f", money));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mIv_finish_dialog) {
            dismiss();
        } else if (view == mBt_guard) {
            // Because the dialog is dismissed first, the callback runs with the dialog already
            // closing.
            dismiss();
            if (mOnClickOtherGuard != null) {
                mOnClickOtherGuard.onClickOtherGuard();
            }
        }
    }

    public void setOnClickOtherGuard(OnClickOtherGuard onClickOtherGuard) {
        this.mOnClickOtherGuard = onClickOtherGuard;
    }

    public interface OnClickOtherGuard {
        public void onClickOtherGuard();
    }
}
