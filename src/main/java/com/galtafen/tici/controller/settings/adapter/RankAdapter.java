/*
 * Backs the ranking ListView. Each RankBean row shows the avatar, nickname, a rank number of at
 * least two digits and the total money, with rows reused through a Holder in the view tag. Tapping
 * a row whose user id is not zero opens MainHomePageActivity for that user.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.RankBean;
import com.galtafen.tici.view.main.MainHomePageActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Empty until setRankBeans, which stores the caller's list without notifying.
     */
    private List<RankBean> mRankBeans = new ArrayList<>();
    private final DecimalFormat mDecimalFormat;

    public RankAdapter(Context context) {
        mContext = context;
        // The pattern "00" pads to at least two digits: 3 becomes "03", 12 stays "12", 123 stays
        // "123".
        mDecimalFormat = new DecimalFormat("00");
    }

    public void setRankBeans(List<RankBean> rankBeans) {
        mRankBeans = rankBeans;
    }

    @Override
    public int getCount() {
        return mRankBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mRankBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final RankBean bean = mRankBeans.get(i);

        Holder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_daka_rank, null);
            holder = initView(view);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.photo.setImageURI("https://media-bucket.example/" + bean.getAvatar());
        holder.name.setText(bean.getNickname());
        String format = mDecimalFormat.format(bean.getNo());
        holder.number.setText(format);
        holder.tv_cost.setText(bean.getTotalMoney());
        view.setTag(holder);

        // The listener is replaced on every bind, so a recycled row always refers to its current
        // bean.
        holder.rlAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = bean.getUser_id();//获得点击用户的ID
                // An id of 0 is ignored. Any other id is passed as a String extra under "userId".
                if (id != 0) {
                    Intent intent = new Intent(mContext, MainHomePageActivity.class);
                    intent.putExtra("userId", id + "");
                    mContext.startActivity(intent);
                }

            }
        });

        return view;

    }

    private void setTextMoney(TextView cost, double money) {
        if (money >= 10000) {
            cost.setText(String.format("%.1f", (money / 10000)) + "万");
        } else {
            cost.setText(String.format("%.0f", money));
        }
    }

    /**
     * 绑定view
     */
    private Holder initView(View view) {

        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) view.findViewById(R.id.daka_rank_other_photo);
        holder.name = (TextView) view.findViewById(R.id.daka_rank_other_name);
        holder.number = (TextView) view.findViewById(R.id.daka_rank_other_number);
        // The cost view is looked up as tv_cost in the item layout.
        holder.tv_cost = (TextView) view.findViewById(R.id.tv_cost);
        holder.rlAllItem = (RelativeLayout) view.findViewById(R.id.rl_all_item);

        return holder;

    }

    class Holder {

        private SimpleDraweeView photo;
        private TextView name;
        private TextView number;
        private TextView tv_cost;
        private RelativeLayout rlAllItem;

    }

}
