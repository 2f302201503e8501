/*
 * Bottom dialog with a video toggle image, its label and a cancel image. onCreate inflates the
 * layout, wires both images to onClick and pins the window to the screen bottom at full width.
 * Unlike the other bottom sheets, it sets no window animation. Taps go to the listener without
 * dismissing the dialog. enableVideo and disableVideo switch the icon, label text and colour to
 * show the current state.
 */
package com.galtafen.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.uikit.R;

import java.io.Serializable;

public class BottomVideoDialog extends Dialog implements View.OnClickListener,
        Serializable {

    private ImageView mVideoView;
    private TextView mVideoTag;
    private ImageView mCancelButton;

    /**
     * Views are matched by identity. The label is not clickable, and a tap with no listener set is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (mVideoView == v) {
            if (mListener != null) mListener.onVideoClicked(v);
        } else if (mCancelButton == v) {
            if (mListener != null) mListener.onCancelClicked(v);
        }
    }

    public interface OnButtonClickedListener {
        void onVideoClicked(View v);

        void onCancelClicked(View v);
    }

    /**
     * Read at click time, so it may be set before or after show.
     */
    private OnButtonClickedListener mListener;

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        mListener = listener;
    }

    private Context mContext;

    public BottomVideoDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public BottomVideoDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected BottomVideoDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_video);
        initView();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initView() {
        mVideoView = (ImageView) findViewById(R.id.bottom_video_logo);
        mVideoTag = (TextView) findViewById(R.id.bottom_video_text);
        mCancelButton = (ImageView) findViewById(R.id.bottom_video_cancel);

        mVideoView.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    /**
     * Uses views found in initView, so call it only after onCreate, that is after the first show.
     */
    public void enableVideo() {
        mVideoView.setImageResource(R.drawable.ic_home_live2);
        mVideoTag.setText("关闭接单");
        mVideoTag.setTextColor(Color.parseColor("#FF3352"));
    }

    /**
     * Here the label colour comes from a colour resource, while enableVideo parses a fixed hex
     * string.
     */
    public void disableVideo() {
        mVideoView.setImageResource(R.drawable.ic_home_live1);
        mVideoTag.setText("开始接单");
        mVideoTag.setTextColor(mContext.getResources().getColor(
                R.color.bottomTabTextColor));
    }
}
