/*
 * Shows a centered dialog holding a piece of text; pressing its button copies that text, after a
 * fixed notice line, to the clipboard, shows a toast, launches the hard-coded package if it is
 * installed, tells an optional listener and closes. setData may be called before or after the
 * dialog is created: the text is kept in copy and put into the TextView either at once or when
 * initView runs during onCreate.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import com.galtafen.uikit.toast.MaleToast;

public class WechatToCopyDialog extends Dialog implements View.OnClickListener {

    /**
     * Text from the last setData call, read both when the view is built and when the button is
     * pressed; it stays null if setData was never called.
     */
    private String copy;
    private TextView mTv_title2;
    private Button mBt_guard;
    private Context mContext;

    public WechatToCopyDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public WechatToCopyDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected WechatToCopyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wechat_copy);
        initView();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mTv_title2 = findViewById(R.id.tv_title2);
        mBt_guard = findViewById(R.id.bt_guard);
        mTv_title2.setText(copy);
        mBt_guard.setOnClickListener(this);
    }

    public void setData(String data) {
        copy = data;
        // The view exists only after onCreate; until then the stored value is applied later by
        // initView.
        if (mTv_title2 != null) {
            mTv_title2.setText(data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBt_guard) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label, and its text is the fixed notice, a newline, then the
            // stored text.
            cmb.setPrimaryClip(ClipData.newPlainText(null, "注意：请复制下面链接后，用手机浏览器打开！微信中直接打开无法下载\n" + copy));
            MaleToast.showMessage(mContext, "链接复制成功，快去微信粘贴发送吧！");
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // WeChat may not be installed
            if (intent != null) {
                mContext.startActivity(intent);
            }
            // The listener runs before dismiss, while the dialog is still showing.
            if (mOnCLickCopy != null)
                mOnCLickCopy.onClickCopy();
            dismiss();
        }
    }

    private OnCLickCopy mOnCLickCopy;

    public void setOnCLickCopy(OnCLickCopy onCLickCopy) {
        mOnCLickCopy = onCLickCopy;
    }


    public interface OnCLickCopy {

        void onClickCopy();
    }
}
