/*
 * Displays member privilege options as read-only rows, each with a remote icon, a name and a
 * description. setOptions replaces the backing list without notifying, so the caller refreshes the
 * adapter. The list must be non-null because getItemCount reads its size directly.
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
import com.galtafen.tici.model.settings.MemberPrivilegesInfo;

import java.util.ArrayList;
import java.util.List;

public class GeneralOptionsRecyclerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<MemberPrivilegesInfo> mOptions;

    public GeneralOptionsRecyclerAdapter(Context context) {
        mOptions = new ArrayList<>();
        mContext = context;
    }

    public void setOptions(List<MemberPrivilegesInfo> options) {
        mOptions = options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root does not get layout params from the
        // RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_general_option,null);
        return new Holder(mContext,v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding only sets content, with no click handling attached, and the icon path is
        // appended to a fixed server prefix.
        MemberPrivilegesInfo optionsData = mOptions.get(position);
        Holder vh = (Holder) holder;
        vh.mLogo.setImageURI("https://oss.example/" + optionsData.getIcon());
        vh.mName.setText(optionsData.getName());
        vh.mDes.setText(optionsData.getDesc());
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    public class Holder extends ViewHolder {
        SimpleDraweeView mLogo;
        TextView mName;
        TextView mDes;
        View mThisView;

        public Holder(Context context, View itemView) {
            super(context, itemView);
            mLogo = (SimpleDraweeView) itemView.findViewById(R.id.option_logo);
            mName = (TextView) itemView.findViewById(R.id.option_name);
            mDes = (TextView) itemView.findViewById(R.id.option_des);
            mThisView = itemView;
        }

    }

}
