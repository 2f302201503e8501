/*
 * Presents a bottom sheet of payment choices from the dialog_pay layout: tapping ll_weixin or
 * ll_alipay calls the matching OnClickPayListener method, and the cancel text dismisses. The
 * listener can be set at any time, since each click reads mOnClickPayListener when it happens;
 * with none set, the two payment rows do nothing. The payment rows do not dismiss the dialog,
 * which leaves that to the listener or the cancel view.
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.tici.R;

public class PayDialog extends Dialog {
    private Context mContext;
    private TextView mCancelButton;
    private OnClickPayListener mOnClickPayListener;

    public PayDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public PayDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected PayDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context,R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        initView();
        final Window window = getWindow();
        // The window is anchored to the bottom and stretched to full width below, and it uses the
        // share_animation window animation for showing and hiding.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.share_animation);
        // The edited width and height take effect only once they are written back through
        // setAttributes.
        window.setAttributes(params);
    }
    private void initView() {
        // The row views are local variables; only the cancel view is kept as a field.
        LinearLayout ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        LinearLayout ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        mCancelButton = (TextView) findViewById(R.id.selector_cancel);
        //取消按钮的回掉
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickPayListener != null) {
                    mOnClickPayListener.onClickWeixinPayListener();
                }
            }
        });
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickPayListener != null) {
                    mOnClickPayListener.onClickAliPayListener();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns the payment rows back into no-ops.
     */
    public void setOnClickPayListener(OnClickPayListener listener) {
        mOnClickPayListener = listener;
    }

    public interface OnClickPayListener {
        void onClickWeixinPayListener();
        void onClickAliPayListener();
    }
}
