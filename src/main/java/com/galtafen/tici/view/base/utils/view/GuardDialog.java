/*
 * Lets the user choose how many items to buy, 1, 52 or 99, and shows the price for that choice.
 * setData supplies the unit price and a rank text and may run before or after onCreate, because
 * the fields hold the values and the views take them when built. Each option tap stores count,
 * highlights that option and rewrites the title with price times count. The confirm button hands
 * count and the unit price to the listener. The close area dismisses the dialog directly.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.tici.R;

public class GuardDialog extends Dialog implements View.OnClickListener {
    private View mIv_finish_dialog;
    private TextView mTv_title1;
    private TextView mTv_count1;
    private TextView mTv_count2;
    private TextView mTv_count3;
    private TextView mTv_rank;
    private Button mBt_guard;
    private Context mContext;

    /**
     * Unit price; 0 until setData runs.
     */
    private int price;
    private String rank;
    /**
     * Starts at 1 to match the first option, which is the one the title shows when the views are
     * built.
     */
    private int count = 1;
    private OnClickGuard mOnClickGuard;

    public GuardDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public GuardDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected GuardDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guard);
        initView();

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        // The close target is the rl_finish view, kept as a plain View.
        mIv_finish_dialog = findViewById(R.id.rl_finish);
        mTv_title1 = findViewById(R.id.tv_title1);
        mTv_count1 = findViewById(R.id.tv_count1);
        mTv_count2 = findViewById(R.id.tv_count2);
        mTv_count3 = findViewById(R.id.tv_count3);
        mTv_rank = findViewById(R.id.tv_rank);
        mBt_guard = findViewById(R.id.bt_guard);

        // Shows one item at the unit price, matching count's starting value of 1.
        mTv_title1.setText("花费" + price + "云钻给她" + 1 + "个守护符");
        mTv_rank.setText("我距离上一名还差" + rank + "个守护符");

        mIv_finish_dialog.setOnClickListener(this);
        mBt_guard.setOnClickListener(this);
        mTv_count1.setOnClickListener(this);
        mTv_count2.setOnClickListener(this);
        mTv_count3.setOnClickListener(this);
    }

    /**
     * Views are null until onCreate, so before that only the fields change and initView reads them
     * later. The title is always rebuilt for one item at the unit price.
     */
    public void setData(int price, String rank) {
        this.price = price;
        this.rank = rank;

        if (mTv_title1 != null)
            mTv_title1.setText("花费" + price + "云钻给她" + 1 + "个守护符");
        if (mTv_rank != null)
            mTv_rank.setText("我距离上一名还差" + rank + "个守护符");
    }

    @Override
    public void onClick(View v) {
        if (v == mIv_finish_dialog) {
            dismiss();
        } else if (v == mTv_count1) {
            // Each option sets its own count and gives itself the selected background and white
            // text, while the other two get the unselected look.
            count = 1;
            mTv_count1.setBackgroundResource(R.drawable.shape_guard_select_bg);
            mTv_count2.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count3.setBackgroundResource(R.drawable.shape_guard_select_no_bg);

            mTv_count1.setTextColor(mContext.getResources().getColor(R.color.white));
            mTv_count2.setTextColor(mContext.getResources().getColor(R.color.three_text));
            mTv_count3.setTextColor(mContext.getResources().getColor(R.color.three_text));

            // With price 10 and the second option, total is 10 * 52 = 520 and the title names 52
            // items.
            int total = price * count;
            mTv_title1.setText("花费" + total + "云钻给她" + count + "个守护符");
        } else if (v == mTv_count2) {
            count = 52;
            mTv_count1.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count2.setBackgroundResource(R.drawable.shape_guard_select_bg);
            mTv_count3.setBackgroundResource(R.drawable.shape_guard_select_no_bg);

            mTv_count1.setTextColor(mContext.getResources().getColor(R.color.three_text));
            mTv_count2.setTextColor(mContext.getResources().getColor(R.color.white));
            mTv_count3.setTextColor(mContext.getResources().getColor(R.color.three_text));

            int total = price * count;
            mTv_title1.setText("花费" + total + "云钻给她" + count + "个守护符");
        } else if (v == mTv_count3) {
            count = 99;
            mTv_count1.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count2.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count3.setBackgroundResource(R.drawable.shape_guard_select_bg);

            mTv_count1.setTextColor(mContext.getResources().getColor(R.color.three_text));
            mTv_count2.setTextColor(mContext.getResources().getColor(R.color.three_text));
            mTv_count3.setTextColor(mContext.getResources().getColor(R.color.white));

            int total = price * count;
            mTv_title1.setText("花费" + total + "云钻给她" + count + "个守护符");
        } else if (v == mBt_guard) {

            if (mOnClickGuard != null) {
                // Sends the unit price as a string, not the total: with price 10 and count 52 the
                // listener gets 52 and "10". The dialog stays open.
                mOnClickGuard.onClickGuard(count, "" + price);
            }
        }
    }

    public void setOnClickGuard(OnClickGuard onClickGuard) {
        mOnClickGuard = onClickGuard;
    }

    public interface OnClickGuard {
        void onClickGuard(int count, String amount);
    }
}
