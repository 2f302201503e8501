/*
 * Renders group call entries in a RecyclerView, marks one entry as selected and shows each entry's
 * review status. setData replaces the list, and setSelect records which call id is selected and
 * whether selection is on. Both only store state, so the caller must notify the adapter afterwards
 * for rows to redraw. onBindViewHolder derives each row's selection marker, text colour and status
 * tip from these values, and forwards taps and long presses to an optional ItemOnClickListener.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.model.main.GroupCallListBean;

import java.util.ArrayList;
import java.util.List;

public class GroupCallAdapter extends RecyclerView.Adapter {

    List<GroupCallListBean> mList;
    private Context mContext;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * The call id to highlight; together with isSelect it decides which row shows tvSelect.
     */
    private int id;
    /**
     * Only the value 1 turns the marker on; any other value hides it on every row.
     */
    private int isSelect;
    public GroupCallAdapter(Context context) {
        mList = new ArrayList<>();
        mContext = context;
    }

    public void setData(List<GroupCallListBean> list) {
        this.mList = list;
    }

    public void setSelect(int callId, int isSelect) {
        this.id = callId;
        this.isSelect = isSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_channel_group_call, null);
        return new CallHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder always returns a CallHolder.
        CallHolder callHolder = (CallHolder) holder;
        final GroupCallListBean bean = mList.get(position);
        callHolder.tvContent.setText(bean.getTitle());
        // Both conditions must hold. For example, setSelect(7, 1) shows the marker on the row
        // whose bean id is 7, while setSelect(7, 0) hides it on every row.
        if (id == bean.getId() && isSelect == 1) {
            callHolder.tvSelect.setVisibility(View.VISIBLE);
        } else {
            callHolder.tvSelect.setVisibility(View.GONE);
        }

        // Every branch sets both the text colour and the tip visibility, so a recycled row does
        // not keep the look of its previous entry.
        if (bean.getStatus() == 1) {//显示成功后的UI
            callHolder.tvContent.setTextColor(Color.parseColor("#222222"));
            callHolder.tvTip.setVisibility(View.GONE);
        } else {//显示审核中、审核失败的UI
            callHolder.tvContent.setTextColor(Color.parseColor("#aaaaaa"));
            callHolder.tvTip.setVisibility(View.VISIBLE);
            if (bean.getStatus() == 0) {//审核中
                callHolder.tvTip.setText("审核中");
            } else if (bean.getStatus() == 2) {//审核不通过
                callHolder.tvTip.setText("审核不通过");
            }
        }
        callHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.itemOnClick(bean);
                }
            }
        });

        // The position and bean are those captured at bind time and are passed on to the listener.
        callHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.itemOnLongClick(position, bean);
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for the same gesture.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData is treated as empty rather than counted.
        return mList == null ? 0 : mList.size();
    }

    class CallHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlItem;
        TextView tvSelect;
        TextView tvContent;
        TextView tvTip;

        public CallHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvSelect = (TextView) itemView.findViewById(R.id.tv_select);
            tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);

        }
    }

    public void setItemOnClickListener(ItemOnClickListener l) {
        mItemOnClickListener = l;
    }

    public interface ItemOnClickListener {
        void itemOnClick(GroupCallListBean bean);

        void itemOnLongClick(int position, GroupCallListBean bean);
    }
}
