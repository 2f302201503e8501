/*
 * Shows a centered notice from the dialog_kid layout with two tappable views: one closes the
 * dialog, and the other closes it and opens KidModelActivity. The Context given at construction is
 * kept in mContext and reused to launch that activity. The view references are set only once
 * onCreate has run initView.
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
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.view.main.KidModelActivity;

public class KidDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTv_set_kid;
    private Button mBt_know;

    public KidDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The two- and three-argument constructors build the dialog with the SelectiveDialog style;
     * only the one-argument form keeps the platform default theme.
     */
    public KidDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected KidDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kid);
        // initView must follow setContentView, because findViewById only finds views once the
        // layout has been inflated.
        initView();
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //去掉dialog的间距
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mTv_set_kid = (TextView) findViewById(R.id.tv_set_kid);
        mBt_know = (Button) findViewById(R.id.bt_know);
        mTv_set_kid.setOnClickListener(this);
        mBt_know.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the clicked view with the stored references; a click
        // on any other view does nothing.
        if (view == mBt_know) {
            this.dismiss();
        } else if (view == mTv_set_kid) {
            // The dialog is dismissed before the activity starts, so it is no longer showing when
            // the new screen appears.
            KidDialog.this.dismiss();
            Intent intent = new Intent(mContext, KidModelActivity.class);
            mContext.startActivity(intent);
        }
    }
}
