/*
 * Shows skills in a RecyclerView, each row with a remote icon, a name and either a status label or
 * a selected marker, and reports row clicks through OnItemClickListener. setSkillList swaps the
 * backing list without notifying, so the caller refreshes the adapter afterwards. onBindViewHolder
 * first hides both indicators and then shows one according to is_add and status, which keeps a
 * reused row from showing the previous row's state.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.ViewHolder;
import com.galtafen.tici.model.main.SkillAnchorBean;

import java.util.ArrayList;
import java.util.List;

public class AddSkillRecyclerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Must stay non-null, since getItemCount and onBindViewHolder read it without checks.
     */
    private List<SkillAnchorBean> mSkillList;

    public AddSkillRecyclerAdapter(Context context) {
        mSkillList = new ArrayList<>();
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    public interface OnItemClickListener{
        void onItemClicked(View view,int position);
    }

    public void setSkillList(List<SkillAnchorBean> skillList) {
        mSkillList = skillList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root does not get layout params from the
        // RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_all_channels,null);
        return new Holder(mContext,v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The position is captured at bind time, and that value is what the click listener later
        // reports.
        final int finalPos = position;
        SkillAnchorBean skillData = mSkillList.get(position);
        Holder vh = (Holder) holder;
        vh.mLogo.setImageURI("https://oss.example/" + skillData.getIcon());
        vh.mName.setText(skillData.getName());
        int status = skillData.getStatus();
        // Reset before the branches because holders are reused. When is_add is not 1 and status is
        // not 1, 2 or 3, both indicators stay hidden.
        vh.mStatus.setVisibility(View.GONE);
        vh.mSelected.setVisibility(View.GONE);

        // is_add == 1 takes precedence over status: the row shows the enabled label "已通过" whatever
        // status holds. Otherwise, status 1 and 2 show a disabled label and status 3 shows only
        // the selected marker.
        if(skillData.getIs_add()==1) {
            vh.mStatus.setVisibility(View.VISIBLE);
            vh.mSelected.setVisibility(View.GONE);
            vh.mStatus.setText("已通过");
            vh.mStatus.setEnabled(true);
        } else {
            if (status==1){
                vh.mStatus.setVisibility(View.VISIBLE);
                vh.mSelected.setVisibility(View.GONE);
                vh.mStatus.setText("审核中");
                vh.mStatus.setEnabled(false);
            } else if (status==2){
                vh.mStatus.setVisibility(View.VISIBLE);
                vh.mSelected.setVisibility(View.GONE);
                vh.mStatus.setText("不可用");
                vh.mStatus.setEnabled(false);
            } else if (status==3){
                vh.mStatus.setVisibility(View.GONE);
                vh.mSelected.setVisibility(View.VISIBLE);
            }
        }

        // A fresh listener is set on every bind, and clicks are ignored while no listener is
        // registered.
        vh.mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onItemClicked(v,finalPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSkillList.size();
    }

    public class Holder extends ViewHolder {
        SimpleDraweeView mLogo;
        TextView mName;
        TextView mStatus;
        View mSelected;
        View mThisView;

        public Holder(Context context, View itemView) {
            super(context,itemView);
            mLogo = (SimpleDraweeView) itemView.findViewById(R.id.all_channels_logo);
            mName = (TextView) itemView.findViewById(R.id.all_channels_name);
            mStatus = (TextView) itemView.findViewById(R.id.all_channels_status);
            mSelected = itemView.findViewById(R.id.all_channels_selected);
            mThisView = itemView;
        }



    }

}
