/*
 * Fills a ListView with invitation rank rows from a ListBean list passed to the constructor, and
 * reuses rows through a Holder stored in each row's tag. Each row shows the avatar under the
 * remote media prefix, the remark name or the nickname, a number and the total money.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.ListBean;

import java.util.List;

public class InvitationListAdapter extends BaseAdapter {

    private static final String TAG = "InvitationListAdapter";
    private Context mContext;
    /**
     * Held by reference, with no setter. After changing the list, the caller must call
     * notifyDataSetChanged on this adapter.
     */
    private List<ListBean> mRankBeans;

    public InvitationListAdapter(List<ListBean> rankBeans, Context context) {
        mContext = context;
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
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ListBean bean = mRankBeans.get(i);
        // Logs every bound bean at info level.
        Log.i(TAG, "getView: " + bean.toString());

        Holder holder;
        // A null view means there is no recycled row, so one is inflated and its children are
        // looked up once. Otherwise the holder stored in the tag is reused.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_daka_rank, null);
            holder = initView(view);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.photo.setImageURI("https://media-bucket.example/"+bean.getAvatar());
        // The remark name wins when it is not empty. getRemarkName must not return null, or
        // isEmpty throws.
        if (bean.getRemarkName().isEmpty()) {
            holder.name.setText(bean.getNickname());
        } else {
            holder.name.setText(bean.getRemarkName());
        }
        // Concatenating with a space turns the number into text.
        holder.number.setText(bean.getNo() + " ");
        holder.cost.setText(bean.getTotalMoney());
        view.setTag(holder);

        holder.rlAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = bean.getUser_id();//获得点击用户的ID
            }
        });


        return view;

    }

    /**
     * 绑定view
     */
    private Holder initView(View view) {

        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) view.findViewById(R.id.daka_rank_other_photo);
        holder.name = (TextView) view.findViewById(R.id.daka_rank_other_name);
        holder.number = (TextView) view.findViewById(R.id.daka_rank_other_number);
        holder.cost = (TextView) view.findViewById(R.id.daka_rank_other_cost);
        holder.rlAllItem = (RelativeLayout) view.findViewById(R.id.rl_all_item);

        return holder;

    }

    class Holder {

        private SimpleDraweeView photo;
        private TextView name;
        private TextView number;
        private TextView cost;
        private RelativeLayout rlAllItem;

    }

}
