/*
 * Fills a ranking list view from GuardRankBean records, showing each entry's rank number, avatar,
 * nickname and total money. The top three ranks get a rank-specific tag image plus a border, and
 * every lower rank hides both. setTextMoney shortens large totals into units of ten thousand. Rows
 * are recycled through a Holder kept in the view's tag, and the caller replaces data with setDatas
 * and then refreshes the list view.
 */
package com.galtafen.tici.controller.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.main.GuardRankBean;

import java.util.ArrayList;
import java.util.List;

public class GuardRankAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so the list view shows nothing until setDatas is called; the list is held by
     * reference.
     */
    private List<GuardRankBean> mdGuardRankBeans = new ArrayList<>();

    public GuardRankAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards for the ranking to redraw.
     */
    public void setDatas(List<GuardRankBean> daKas) {
        this.mdGuardRankBeans = daKas;
    }

    @Override
    public int getCount() {
        return mdGuardRankBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mdGuardRankBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list order changes.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GuardRankBean daKa = mdGuardRankBeans.get(position);
        Holder holder = null;
        // A new row gets its Holder from initView; a recycled row reuses the one saved in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_guard_list, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Concatenating with an empty string turns the numeric rank into text.
        holder.daka_rank_other_number.setText(daKa.getNo() + "");
        holder.daka_rank_other_photo.setImageURI("https://cdn.example/" + daKa.getAvatar());
        // The rank decides the decoration: ranks 1, 2 and 3 each show the tag and border with
        // their own drawable. Any other rank, including 0, hides both, so a recycled row loses an
        // earlier top-three look.
        if (1 == daKa.getNo()) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_border.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.ic_guard1);
        } else if (2 == daKa.getNo()) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_border.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.ic_guard2);
        } else if (3 == daKa.getNo()) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_border.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.ic_guard3);
        } else {
            holder.iv_tag.setVisibility(View.GONE);
            holder.iv_border.setVisibility(View.GONE);
        }
        holder.daka_rank_other_name.setText(daKa.getNickname());

        setTextMoney(holder.daka_rank_other_cost, daKa.getTotalMoney());

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Totals of 10000 or more are divided by 10000 and shown with one decimal plus a unit suffix;
     * for example, 123456 becomes 12.3456 and prints as 12.3. Smaller totals are rounded to a
     * whole number, so 9876.5 prints 9877. String.format uses the default locale, so the decimal
     * separator follows the device setting.
     */
    private void setTextMoney(TextView view, double money) {
        if (money >= 10000) {
            double mon = money / 10000;
            view.setText(String.format("%.1f", mon) + "万");
        } else {
            view.setText(String.format("%.0f", money));
        }
    }

    class Holder {
        TextView daka_rank_other_number;
        SimpleDraweeView daka_rank_other_photo;
        ImageView iv_tag;
        TextView daka_rank_other_name;
        TextView daka_rank_other_cost;
        ImageView iv_border;
        View thisView;
    }

    /**
     * Looks up each child view once per inflated row so that later binds only set values.
     */
    private Holder initView(View thisView) {
        Holder holder = new Holder();
        holder.daka_rank_other_number = (TextView) thisView.findViewById(R.id.daka_rank_other_number);
        holder.daka_rank_other_photo = (SimpleDraweeView) thisView.findViewById(R.id.daka_rank_other_photo);
        holder.iv_tag = (ImageView) thisView.findViewById(R.id.iv_tag);
        holder.daka_rank_other_name = (TextView) thisView.findViewById(R.id.daka_rank_other_name);
        holder.daka_rank_other_cost = (TextView) thisView.findViewById(R.id.daka_rank_other_cost);
        holder.iv_border = (ImageView) thisView.findViewById(R.id.iv_border);
        holder.thisView = thisView;
        return holder;
    }
}
