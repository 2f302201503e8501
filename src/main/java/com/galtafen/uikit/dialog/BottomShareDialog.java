/*
 * Bottom share sheet. onCreate inflates the share layout, makes this dialog the click handler of
 * its seven entries, and pins the window to the screen bottom at full width with a slide
 * animation. onClick matches the tapped view by identity against the fields found in initView. It
 * forwards a fixed position to the listener set through setOnButtonSelectListener, and the dialog
 * never dismisses itself on a tap.
 */
package com.galtafen.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galtafen.uikit.R;

public class BottomShareDialog extends Dialog implements View.OnClickListener{

    public interface OnButtonSelectListener{
        void onClicked(View view, int position);
    }

    private android.view.View mErView;
    private android.view.View mWeixinView;
    private android.view.View mPengView;
    private android.view.View mQQView;
    private android.view.View mKongView;
    private android.view.View mWeiboView;
    private Context mContext;
    private View mLinkView;
    private OnButtonSelectListener mListener;

    /**
     * Taps on the other entries do nothing, and nothing happens when no listener is set.
     */
    @Override
    public void onClick(View view) {
        // only the "er" (position 0) and link (position 6) entries are reported
        if(view == mErView){
            if(mListener!=null) mListener.onClicked(view,0);
        }else if(view == mLinkView){
            if(mListener!=null) mListener.onClicked(view,6);
        }
    }

    /**
     * Read at click time, so it may be set before or after show.
     */
    public void setOnButtonSelectListener(OnButtonSelectListener listener){
        mListener = listener;
    }

    public BottomShareDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public BottomShareDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected BottomShareDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // The entry views exist only after setContentView, so initView must come after it.
        initView();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.share_animation);
        window.setAttributes(params);
    }

    private void initView() {
        // Every lookup must find its view, because each one is given this dialog as click handler
        // just below.
        mErView = findViewById(R.id.share_er);
        mWeixinView = findViewById(R.id.share_weixin);
        mPengView = findViewById(R.id.share_peng);
        mQQView = findViewById(R.id.share_qq);
        mKongView = findViewById(R.id.share_kong);
        mWeiboView = findViewById(R.id.share_weibo);
        mLinkView = findViewById(R.id.share_link);

        mErView.setOnClickListener(this);
        mWeixinView.setOnClickListener(this);
        mPengView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mKongView.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        mLinkView.setOnClickListener(this);
    }
}
