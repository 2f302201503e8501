/*
 * Renders a sign-in strip in a RecyclerView from IntegralStatusBean entries, one cell per day
 * showing its date label and points value. If the given list is empty, the constructor fills it
 * with seven default days worth 10 points each, with 100 on the seventh. Signed cells switch to a
 * signed background and clear their text, and day "7" gets its own end background.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.IntegralStatusBean;

import java.util.List;

public class MissionIntegralAdapter extends RecyclerView.Adapter<MissionIntegralAdapter.IntegralViewHolder> {
    private Context mContext;
    /**
     * The same list object the caller passed. createNewData adds to it, so the caller also sees
     * the defaults.
     */
    private List<IntegralStatusBean> mData;

    public MissionIntegralAdapter(Context context, List<IntegralStatusBean> data) {
        mContext = context;
        mData = data;

        createNewData();
    }

    private void createNewData() {

        // Fills only an empty list. A non-empty list is used as it is, whatever its length.
        if (mData.isEmpty()) {
            for (int i = 0; i < 7; i++) {
                IntegralStatusBean bean = new IntegralStatusBean();
                bean.setDate(String.valueOf(i + 1));
                // i == 6 is day "7", worth 100. Days "1" to "6" are worth 10 each.
                if (i == 6) {
                    bean.setIntegralValue(100);
                } else {
                    bean.setIntegralValue(10);
                }
                mData.add(bean);
            }
        }
    }

    @Override
    public IntegralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_mission_integral, null);
        return new IntegralViewHolder(rootView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IntegralViewHolder holder, int position) {

        IntegralStatusBean statusBean = mData.get(position);
        holder.mTvDate.setText(statusBean.getDate());
        // Points plus the 积分 suffix. The SuppressLint above silences the lint warning for this
        // concatenated text.
        holder.mTvIntegralValue.setText(statusBean.getIntegralValue() + "积分");

        if (statusBean.isSign()) {
            // A signed bean with an empty date changes nothing here.
            if (!TextUtils.isEmpty(statusBean.getDate())) {
                // Day "7" gets the end drawable. The text is cleared so only the signed background
                // shows.
                if ("7".equals(statusBean.getDate())) {
                    holder.mRlParent.setBackgroundResource(R.drawable.ic_qiandao_end);
                } else {
                    holder.mRlParent.setBackgroundResource(R.drawable.ic_qiandao);
                }
                holder.mTvDate.setText("");
                holder.mTvIntegralValue.setText("");
            }
        } else {
            // Unsigned cells reset the background, so recycled holders lose any signed look. The
            // text set above stays.
            holder.mRlParent.setBackgroundResource(R.drawable.bg_item_unsign_mission_integral);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class IntegralViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvDate;
        private TextView mTvIntegralValue;
        private RelativeLayout mRlParent;

        /**
         * Finds its three views once, at construction.
         */
        private IntegralViewHolder(View rootView) {
            super(rootView);
            initView(rootView);
        }

        private void initView(View rootView) {
            mTvDate = (TextView) rootView.findViewById(R.id.tv_date);
            mTvIntegralValue = (TextView) rootView.findViewById(R.id.tv_integral_value);
            mRlParent = (RelativeLayout) rootView.findViewById(R.id.rl_parent);
        }
    }
}
