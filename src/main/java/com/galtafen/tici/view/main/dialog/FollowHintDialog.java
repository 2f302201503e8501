/*
 * Shows a centred prompt at 80% of the screen width with a confirm button and a cancel button,
 * both of which dismiss it. Only the confirm button reaches the listener. The dialog stays
 * cancelable, so cancel, back press and an outside tap all close it without reporting anything.
 */
package com.galtafen.tici.view.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galtafen.tici.R;

/**
 * Asks to follow the user first (a remark can only be set on a followed user); "关注" reports
 * onConfirm, "取消" just closes.
 */
public class FollowHintDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener mListener;

    public FollowHintDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(ConfirmListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_follow_hint);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.follow_hint_confirm).setOnClickListener(this);
        findViewById(R.id.follow_hint_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // A missing listener only means the dialog closes.
        if (v.getId() == R.id.follow_hint_confirm && mListener != null) {
            mListener.onConfirm();
        }
    }
}
