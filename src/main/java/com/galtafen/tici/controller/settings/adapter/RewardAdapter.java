/*
 * Turns each string of a list into one RecyclerView row, showing it as plain text or, when it
 * contains # markers, with the marked part drawn bold in the highlight color and the markers
 * removed. setData swaps the list without notifying the RecyclerView, so the caller has to refresh
 * it afterwards.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.tici.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 后续奖励字符串字体加粗
 */
public class RewardAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<String> mDatas = new ArrayList<>();

    public RewardAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<String> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_reward, null);
        return new RewardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String s = mDatas.get(position);
        RewardHolder rewardHolder = (RewardHolder) holder;
        //后续奖励字符串字体加粗
        if (s.contains("#")) {
            // For a string with one pair of markers, such as "get #100 pts# now", lastIndexOf is
            // 12, and startIndexOf, found by searching only the text before that index, is 4.
            int lastIndexOf = s.lastIndexOf("#");
            int startIndexOf = s.substring(0, lastIndexOf).lastIndexOf("#");
            String replace = s.replace("#", "");
            SpannableStringBuilder builder = new SpannableStringBuilder(replace);
            // Subclassing the color span lets the same span also switch the paint to bold and turn
            // underlining off.
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.important_color)) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setUnderlineText(false);
                }
            };
            // Removing the opening marker shifts the later text left by one, so the span runs from
            // startIndexOf to lastIndexOf - 1 with an exclusive end; in the example that is 4 to
            // 11 of "get 100 pts now", exactly "100 pts".
            builder.setSpan(span, startIndexOf, lastIndexOf - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardHolder.tv_item.setText(builder);
        } else {
            rewardHolder.tv_item.setText(s);
        }

    }

    @Override
    public int getItemCount() {
        // A null list, which setData can store, counts as empty.
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }
    }

    class RewardHolder extends RecyclerView.ViewHolder {
        TextView tv_item;

        public RewardHolder(View view) {
            super(view);
            tv_item = (TextView) view.findViewById(R.id.tv_item);
        }
    }
}
