/*
 * Bottom sheet of text options with a cancel entry. Callers add buttons with addSelectButton
 * before the first show. onCreate, which runs once, places them in order into the selector layout
 * and anchors the window at the bottom with full width and a slide animation. Buttons added after
 * that are not shown. Each option passes its index to its own listener and then dismisses the
 * dialog, and cancel only dismisses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;
import com.galtafen.uikit.emoji.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectiveDialog extends Dialog{
    public interface OnButtonSelectListener{
        void onClicked(View view, int position);
    }

    private List<TextView> mButtonList = new ArrayList<>();
    private List<OnButtonSelectListener> mListenerList = new ArrayList<>();
    private TextView mCancelButton;
    private LinearLayout mSelectiveLayout;
    private Context mContext;

    public BottomSelectiveDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public BottomSelectiveDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected BottomSelectiveDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    /**
     * Builds a full-width, 48dp-high, centred white text row. A tap runs the listener if there is
     * one, then always dismisses the dialog.
     */
    public void addSelectButton(String text, OnButtonSelectListener listener){
        TextView button = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(48.0F));
        button.setLayoutParams(params);
        button.setText(text);
        button.setTextSize(17);
        button.setTextColor(mContext.getResources().getColor(R.color.editTextColor));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        // The index is the list size at add time, so three calls give positions 0, 1 and 2 in the
        // order added.
        int position = mButtonList.size();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClicked(view, position);
                }
                BottomSelectiveDialog.this.dismiss();
            }
        });
        mButtonList.add(button);
    }

    /**
     * Only empties the pending list. Rows already placed by onCreate stay, and the next added
     * button gets position 0 again.
     */
    public void cleanButtons(){
        mButtonList.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selector);
        initView();
        // each button is followed by a thin divider line
        for(TextView textView: mButtonList){
            mSelectiveLayout.addView(textView);
            View v = new View(mContext);
            // The divider height of 2 is in raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2);
            v.setBackgroundResource(R.color.bottomCuttingLine);
            v.setLayoutParams(params);
            mSelectiveLayout.addView(v);
        }
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.share_animation);
        window.setAttributes(params);
    }

    private void initView() {
        mSelectiveLayout = (LinearLayout) findViewById(R.id.selector_layout);
        mCancelButton = (TextView) findViewById(R.id.selector_cancel);

        // Cancel calls no option listener; it only closes the sheet.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSelectiveDialog.this.dismiss();
            }
        });
    }
}
