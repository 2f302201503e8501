/*
 * Shows recommended users as selectable rows built from AttentionBean entries: each row gets the
 * nickname, an avatar loaded from the cover path, and a select icon that is visible when
 * getSelect() is 0 and invisible for any other value. Taps are not handled here; each one is
 * forwarded as the row's position to the OnClickItem registered through setOnClickItem. The
 * adapter never calls a notify method itself, so after the list or its select flags change, the
 * caller has to trigger a rebind for icons to update.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.common.ui.imageview.HeadImageView;
import com.galtafen.tici.model.main.AttentionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键关注适配器
 */
public class OneKeyAttentionAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Replaced wholesale by setRecommendAttentionList; getItemCount treats a null list as empty.
     */
    private List<AttentionBean> recommendAttentionList = new ArrayList<>();

    public OneKeyAttentionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setRecommendAttentionList(List<AttentionBean> recommendAttentionList) {
        this.recommendAttentionList = recommendAttentionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_attention, null);
        return new AttentionHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on onCreateViewHolder creating only AttentionHolder.
        AttentionHolder attentionHolder = (AttentionHolder) holder;
        AttentionBean bean = recommendAttentionList.get(position);
        attentionHolder.mTvName.setText(bean.getNickname());
        attentionHolder.mAvatar.loadAvatar("https://oss.example/" + bean.getCover());
        // Select 0 shows the icon; any other value, e.g. 1, hides it with INVISIBLE so the row
        // keeps its layout space.
        if (bean.getSelect() == 0) {
            attentionHolder.mIvSelect.setVisibility(View.VISIBLE);
        } else {
            attentionHolder.mIvSelect.setVisibility(View.INVISIBLE);
        }
        // The position passed on is the one captured when this row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickItem != null) {
                    mOnClickItem.onClickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommendAttentionList == null ? 0 : recommendAttentionList.size();
    }

    /**
     * Keeps the avatar, name and select views looked up once per inflated row.
     */
    public class AttentionHolder extends ViewHolder {
        HeadImageView mAvatar;
        TextView mTvName;
        ImageView mIvSelect;

        public AttentionHolder(Context context, View itemView) {
            super(context, itemView);
            mAvatar = (HeadImageView) itemView.findViewById(R.id.item_sv_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvSelect = (ImageView) itemView.findViewById(R.id.item_iv_select);
        }
    }

    /**
     * Null until setOnClickItem is called; taps are ignored while it is null.
     */
    private OnClickItem mOnClickItem;

    public interface OnClickItem {
        void onClickItem(int position);
    }


    public void setOnClickItem(OnClickItem onClickItem) {
        mOnClickItem = onClickItem;
    }
}
