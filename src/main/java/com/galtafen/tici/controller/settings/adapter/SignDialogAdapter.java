/*
 * Lists the daily sign-in rewards as RecyclerView cells, showing the day number and points for
 * days not yet signed and a stamp background for signed ones. When the given list is empty, the
 * constructor fills it in place with a default seven-day schedule, so the caller's own list object
 * gains these entries.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.IntegralStatusBean;

import java.util.List;

/**
 * <p>
 * <p>签到积分
 */

public class SignDialogAdapter extends RecyclerView.Adapter<SignDialogAdapter.IntegralViewHolder> {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 数据源
     */
    private List<IntegralStatusBean> mData;


    public SignDialogAdapter(Context context, List<IntegralStatusBean> data) {
        mContext = context;
        mData = data;
        //假如服务器没数据，就自己创建数据
        createNewData();
    }

    /**
     * 如果服务器没数据，设置默认数据  7天
     */
    private void createNewData() {
        // The list must be non-null and accept add. The defaults are days "1" to "6" worth 10
        // points each and day "7" worth 100.
        if (mData.isEmpty()) {
            for (int i = 0; i < 7; i++) {
                IntegralStatusBean mIntegralStatusBean = new IntegralStatusBean();
                // Dates are kept as strings; onBindViewHolder shows them as text and parses them
                // back only to spot day 7.
                mIntegralStatusBean.setDate(String.valueOf(i + 1));
                if (i == 6) {
                    mIntegralStatusBean.setIntegralValue(100);
                } else {
                    mIntegralStatusBean.setIntegralValue(10);
                }
                mData.add(mIntegralStatusBean);
            }
        }
    }

    @Override
    public IntegralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_dialog_integral, null);
        return new IntegralViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IntegralViewHolder holder, int position) {
        // Day and points are set first on every bind, so a recycled cell never keeps the blanked
        // texts of a signed cell.
        IntegralStatusBean data = mData.get(position);
        //后台给的天数
        holder.mTvDate.setText(data.getDate());
        //后台给的积分数
        holder.mTvIntegralValue.setText(data.getIntegralValue() + "积分");
        if (data.isSign()) {
            //如果签到了怎么展示
            if (Integer.valueOf(data.getDate()) == 7) {
                holder.mRlParent.setBackgroundResource(R.drawable.ic_qiandao_end);
            } else {
                holder.mRlParent.setBackgroundResource(R.drawable.ic_qiandao);
            }
            // The stamp background stands in for the text, so both labels are blanked for signed
            // days.
            holder.mTvDate.setText("");
            holder.mTvIntegralValue.setText("");
        } else {
            //如果没有签到
            holder.mRlParent.setBackgroundResource(R.drawable.bg_item_unsign_mission_integral);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class IntegralViewHolder extends RecyclerView.ViewHolder {

        /**
         * 根布局
         */
        private RelativeLayout mRlParent;
        /**
         * 天数
         */
        private TextView mTvDate;
        /**
         * 积分值
         */
        private TextView mTvIntegralValue;

        private IntegralViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mTvDate = view.findViewById(R.id.tv_date);
            mTvIntegralValue = view.findViewById(R.id.tv_integral_value);
            mRlParent = view.findViewById(R.id.rl_parent);
        }
    }
}
