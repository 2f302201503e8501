/*
 * Shows a list of selectable complaint reasons in a RecyclerView, with one checkbox row per
 * ComplaintListBean. Each bound row mirrors the bean's name and checked flag, but the checkbox
 * itself is made unclickable. A tap on the surrounding view instead reports the position and the
 * opposite of the current flag to an optional listener. The adapter never changes the bean, so the
 * listener's owner must update the flag and refresh the adapter before the tick changes.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galtafen.tici.R;
import com.galtafen.tici.model.main.ComplaintListBean;

import java.util.ArrayList;
import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ComplaintListBean> mComplaintList;
    private Context context;
    private OnComplaintCheckerCheckedListener mListener;

    public ComplaintAdapter(Context context) {
        mComplaintList = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces the list reference only; nothing redraws until the caller notifies the adapter.
     */
    public void setComplaintList(List<ComplaintListBean> complaintListBeen) {
        mComplaintList = complaintListBeen;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type of 0 is returned.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_complaint, null);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check passes here because onCreateViewHolder only ever builds ChannelHolder.
        if (holder instanceof ChannelHolder) {
            setComplaint((ChannelHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mComplaintList.size();
    }

    class ChannelHolder extends RecyclerView.ViewHolder {

        CheckBox mCheckBoxItem;
        View mCheckBoxView;

        public ChannelHolder(View itemView) {
            super(itemView);
            mCheckBoxItem = (CheckBox) itemView.findViewById(R.id.complaint_check_box);
            mCheckBoxView = itemView.findViewById(R.id.complaint_view);
        }
    }

    private void setComplaint(ChannelHolder holder, final int position) {
        final ComplaintListBean bean = mComplaintList.get(position);
        holder.mCheckBoxItem.setText(bean.getName());
        holder.mCheckBoxItem.setChecked(bean.isChecked());
        // Disabling clicks stops the checkbox from toggling its own state, which keeps the bean as
        // the only source of the tick and routes taps to mCheckBoxView.
        holder.mCheckBoxItem.setClickable(false);
        holder.mCheckBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Example: a tap on a bean that is currently unchecked reports true. The
                    // position is the one captured when the row was bound.
                    mListener.onComplaintChecked(position, !bean.isChecked());
                }
            }
        });
    }

    public void setOnComplaintCheckerCheckedListener(OnComplaintCheckerCheckedListener listener) {
        mListener = listener;
    }

    public interface OnComplaintCheckerCheckedListener {
        void onComplaintChecked(int position, boolean isChecked);
    }
}
