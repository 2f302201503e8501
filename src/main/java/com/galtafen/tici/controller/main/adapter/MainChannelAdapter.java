/*
 * Supplies RecyclerView rows for a list of AnchorBean entries: setAnchorListBeans hands in the
 * list, each row is inflated from item_channel_anchor into a ChannelHolder, and binding fills the
 * photo, display name, score and city from the bean at that position. Behind the image that Glide
 * loads, the photo gets one of six shape drawables as a random background. Tapping a row opens
 * MainHomePageActivity with that bean's user id. The adapter keeps the caller's list reference
 * itself, so item count and binding follow whatever that list holds.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtafen.tici.R;
import com.galtafen.tici.model.main.AnchorBean;
import com.galtafen.tici.view.base.utils.view.RoundedImageView;
import com.galtafen.tici.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class MainChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before any list is set.
     */
    private List<AnchorBean> anchorBeans = new ArrayList<>();
    /**
     * Six background drawables; the index computed in setMainChannel ranges 0..5, so this array
     * must keep at least six entries.
     */
    private int[] mImage_bg;

    public MainChannelAdapter(Context context) {
        this.context = context;
        mImage_bg = new int[]{R.drawable.shape_bg_1, R.drawable.shape_bg_2, R.drawable.shape_bg_3, R.drawable.shape_bg_4, R.drawable.shape_bg_5, R.drawable.shape_bg_6};
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to trigger
     * a refresh; a null list makes getItemCount throw.
     */
    public void setAnchorListBeans(List<AnchorBean> anchorBeans) {
        this.anchorBeans = anchorBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params on the XML root are not applied by the
        // inflater.
        View view = View.inflate(context, R.layout.item_channel_anchor, null);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds ChannelHolder, so this check always passes here.
        if (holder instanceof ChannelHolder) {
            setMainChannel((ChannelHolder) holder, position);
        }
    }

    /**
     * 首页频道数据
     */
    private void setMainChannel(ChannelHolder channelHolder, int position) {
        final AnchorBean bean = anchorBeans.get(position);
        //背景图
        int index = (int) (Math.random() * 6);
        channelHolder.mPhoto.setBackgroundResource(mImage_bg[index]);
        channelHolder.mPhoto.setYuanJiao(8);
        Glide.with(context).load("https://oss.example/" + bean.getCover()).into(channelHolder.mPhoto);
        // An empty remark name falls back to the nickname; otherwise the remark name wins.
        if (bean.getRemarkName().isEmpty()) {
            channelHolder.tv_name.setText(bean.getNickname());
        } else {
            channelHolder.tv_name.setText(bean.getRemarkName());
        }
        channelHolder.mScore.setText("评分：" + bean.getGive_score());
        channelHolder.mLocation.setText(bean.getCity());
        // The listener is set again on each bind so it always uses the bean captured for the
        // current position.
        channelHolder.mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户主页
                Intent intent = new Intent(context, MainHomePageActivity.class);
                // The user id is sent as a String extra, built by concatenating with an empty
                // string.
                intent.putExtra("userId", "" + bean.getUserid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return anchorBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type.
        return 0;
    }

    class ChannelHolder extends RecyclerView.ViewHolder {

        RoundedImageView mPhoto;
        TextView mScore, mLocation,tv_name;
        View mThisView;

        public ChannelHolder(View itemView) {
            super(itemView);
            mPhoto = (RoundedImageView) itemView.findViewById(R.id.channel_anchor_id_photo_1);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            mScore = (TextView) itemView.findViewById(R.id.channel_anchor_id_score_1);
            mLocation = (TextView) itemView.findViewById(R.id.channel_anchor_location_1);
            // The whole row serves as the click target.
            mThisView = itemView;
        }
    }

}
