/*
 * Shows recommended users in a four-column grid and lets the user choose which ones to follow in
 * one step. setData replaces the recommended list and marks every entry as chosen by copying it
 * into attentionList. Each tap on a grid item flips that entry's select flag between 0 and 1 and
 * removes it from or adds it to attentionList to match. The change button only forwards to the
 * listener, and the follow button joins the chosen user ids with commas for the listener. setData
 * can run before or after onCreate, since the adapter is wired to whichever list the field holds.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.galtafen.tici.controller.main.adapter.OneKeyAttentionAdapter;
import com.galtafen.tici.model.main.AttentionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:  一键关注
 */

public class AttentionDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private TextView mTvChange;
    private RecyclerView mRvAttention;
    private Button mBtAttention;
    private OneKeyAttentionAdapter mOneKeyAttentionAdapter;
    /**
     * The list the grid shows. setData replaces it, and the item click handler reads this field at
     * tap time, so taps index into the latest list.
     */
    private List<AttentionBean> recommendAttentionList = new ArrayList<>();
    /**
     * Entries that will be followed. The tap handler adds an entry only if it is absent, so taps
     * never duplicate one.
     */
    private List<AttentionBean> attentionList = new ArrayList<>();

    public AttentionDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public AttentionDialog(@NonNull Context context, int themeResId) {
        // Always uses R.style.SelectiveDialog as the theme.
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected AttentionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attention);
        initView();

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mTvChange = findViewById(R.id.tv_change);
        mRvAttention = findViewById(R.id.rv_attention);
        mBtAttention = findViewById(R.id.bt_attention);

        mOneKeyAttentionAdapter = new OneKeyAttentionAdapter(mContext);
        // Before onCreate, setData only swaps the field, so this hands the adapter whatever list
        // setData last supplied.
        mOneKeyAttentionAdapter.setRecommendAttentionList(recommendAttentionList);
        mRvAttention.setAdapter(mOneKeyAttentionAdapter);
        mRvAttention.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        mOneKeyAttentionAdapter.setOnClickItem(new OneKeyAttentionAdapter.OnClickItem() {
            @Override
            public void onClickItem(int position) {
                AttentionBean attentionBean = recommendAttentionList.get(position);

                // After a tap, a flag of 1 means left out and 0 means kept. A flag of 0 becomes 1
                // and the entry leaves attentionList; a flag of 1 becomes 0 and the entry joins
                // once. Any other flag value is left as it is.
                if (attentionBean.getSelect() == 0) {
                    attentionBean.setSelect(1);
                    attentionList.remove(attentionBean);
                } else if (attentionBean.getSelect() == 1) {
                    attentionBean.setSelect(0);
                    if (!attentionList.contains(attentionBean)) {
                        attentionList.add(attentionBean);
                    }
                }

                mOneKeyAttentionAdapter.notifyDataSetChanged();
            }
        });


        mTvChange.setOnClickListener(this);
        mBtAttention.setOnClickListener(this);
    }

    public void setData(List<AttentionBean> recommendAttentionList) {
        // Keeps the caller's list instance rather than a copy. It then resets attentionList to
        // hold every entry, whatever its select flag.
        this.recommendAttentionList = recommendAttentionList;
        attentionList.clear();
        attentionList.addAll(recommendAttentionList);
        // The adapter is null until onCreate has run; in that case initView picks up the stored
        // list later.
        if (mOneKeyAttentionAdapter != null) {
            mOneKeyAttentionAdapter.setRecommendAttentionList(recommendAttentionList);
            mOneKeyAttentionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvChange) {   //换一批
            if (mOnClickAttention != null)
                mOnClickAttention.onClickChange();
        } else if (v == mBtAttention){    //一键关注

            if (mOnClickAttention != null) {
                // Joins user ids in attentionList order with a comma between them: ids 12 and 34
                // give "12,34". With nothing chosen, the listener still gets an empty string.
                Iterator<AttentionBean> iterator = attentionList.iterator();
                StringBuilder sb = new StringBuilder();

                int i = 0;
                while (iterator.hasNext()) {
                    AttentionBean next = iterator.next();
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append("" + next.getUserid());

                    i++;
                }

                 mOnClickAttention.onClickOneKeyAttention(sb.toString());
            }
        }
    }

    private OnClickAttention mOnClickAttention;
    public interface OnClickAttention{
        void onClickOneKeyAttention(String sb);  //一键关注
        void onClickChange();   //换一批点击事件
    }

    public void setOnClickAttention(OnClickAttention onClickAttention) {
        mOnClickAttention = onClickAttention;
    }
}
