/*
 * Window-styled base dialog that removes the title bar and applies a shared background drawable.
 * Every content view is forced to a fixed width from a dimension resource, at full height. show
 * and dismiss catch and drop any exception, so callers never see a failure from them.
 */
package com.galtafen.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galtafen.uikit.R;

public class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    private Context mContext;

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // Called in the constructor, before any content is set, because a window feature must be
        // requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        getWindow().setBackgroundDrawableResource(R.drawable.muna_base_dialog_bg);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own size. The explicit width below
        // decides it instead: the float pixel dimension, cast to int.
        View parentView = View.inflate(mContext, layoutResID, null);
        super.setContentView(parentView, new ViewGroup.LayoutParams((int) mContext.getResources().getDimension(R.dimen.muna_base_dialog_width), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams((int) mContext.getResources().getDimension(R.dimen.muna_base_dialog_width), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show() {
        try {
            super.show();
        }catch (Exception e){
        }
    }

    @Override
    public void dismiss() {
        try{
            super.dismiss();
        }catch (Exception e){

        }
    }
}
