/*
 * Shows a centered check-in streak: a seven-column RecyclerView of IntegralStatusBean days and a
 * line of text giving the streak length. initView hands the list mData to SignDialogAdapter, and
 * setIntegral later rewrites the text and refills that same list. setIntegral uses signToast,
 * which is set in initView, so it must be called after the dialog has been created. The
 * bt_sign_know click is forwarded to an optional OnClickSignListener, and the dialog itself does
 * not dismiss on it.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.SignDialogAdapter;
import com.galtafen.tici.model.settings.IntegralStatusBean;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView signToast;
    private RecyclerView mRvIntegral;
    private Button btSignKnow;
    private OnClickSignListener mOnClickSignListener;
    /**
     * Created empty along with the dialog and passed to the adapter, so createNewData changes this
     * one list object instead of replacing it.
     */
    private List<IntegralStatusBean> mData = new ArrayList<>();
    private SignDialogAdapter mSignAdapter;

    public SignInDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public SignInDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    public SignInDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_singin);
        initView();
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //去掉dialog的间距
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Builds days 1 to 7, each worth 10 points except day 7, which is worth 100, and marks a day
     * signed when its number is at most type. For type 3, days 1 to 3 are signed and days 4 to 7
     * are not; type 0 or less marks none, and type 7 or more marks all.
     */
    private void createNewData(int type) {
        mData.clear();
        for (int i = 0; i < 7; i++) {
            IntegralStatusBean model = new IntegralStatusBean();
            model.setDate(String.valueOf(i + 1));
            if (i == 6) {
                model.setIntegralValue(100);
            } else {
                model.setIntegralValue(10);
            }
            if (i + 1 > type) {
                model.setSign(false);
            } else {
                model.setSign(true);
            }
            mData.add(model);
        }
        // Before initView runs there is no adapter to notify; the filled list is handed over when
        // the adapter is built.
        if (mSignAdapter != null) {
            mSignAdapter.notifyDataSetChanged();
        }
    }

    public void setIntegral(int type) {
        signToast.setText("已连续签到" + type + "天");
        createNewData(type);
    }

    private void initView() {
        signToast = (TextView) findViewById(R.id.sign_toast);
        mRvIntegral = (RecyclerView) findViewById(R.id.rv_integral);
        btSignKnow = (Button) findViewById(R.id.bt_sign_know);
        btSignKnow.setOnClickListener(this);
        // Seven spans match the seven generated days, so the week fits on one row.
        mRvIntegral.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        mSignAdapter = new SignDialogAdapter(mContext, mData);
        mRvIntegral.setAdapter(mSignAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view == btSignKnow) {
            if (mOnClickSignListener != null) {
                mOnClickSignListener.onClickSignListener();
            }
        }
    }

    public void setOnClickSignListener(OnClickSignListener onClickSignListener) {
        this.mOnClickSignListener = onClickSignListener;
    }

    public interface OnClickSignListener {
        public void onClickSignListener();
    }
}
