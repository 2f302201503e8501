/*
 * Shows a centered prompt from the dialog_kid_open layout whose two tappable text views each start
 * a password screen: bt_know opens KidInputPasswordActivity and tv_forget opens
 * KidForgetPasswordActivity. Both launches go through the Context stored at construction. Neither
 * click dismisses the dialog, so it stays showing while the new activity starts.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.view.main.KidForgetPasswordActivity;
import com.galtafen.tici.view.main.KidInputPasswordActivity;

public class KidOpenDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tv_forget;
    /**
     * This field is typed as TextView, and the layout's bt_know is cast to TextView, which also
     * covers a Button because Button extends TextView.
     */
    private TextView mBt_know;

    public KidOpenDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public KidOpenDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected KidOpenDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kid_open);
        initView();
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //去掉dialog的间距
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Runs from onCreate after setContentView; clicks on both views are routed to onClick below.
     */
    private void initView() {
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        mBt_know = (TextView) findViewById(R.id.bt_know);
        tv_forget.setOnClickListener(this);
        mBt_know.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only these two views are registered, so any other view reaching this method is ignored.
        if (view == mBt_know) {
            Intent intent = new Intent(mContext, KidInputPasswordActivity.class);
            mContext.startActivity(intent);
        } else if (view == tv_forget) {
            Intent intent = new Intent(mContext, KidForgetPasswordActivity.class);
            mContext.startActivity(intent);
        }
    }
}
