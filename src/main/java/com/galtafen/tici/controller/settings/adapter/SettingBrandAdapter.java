/*
 * Binds brand entries to RecyclerView rows, each showing a name and an icon loaded from a path
 * relative to the media host. Tapping the icon opens LongImageActivity and passes the full image
 * URL in the "url" extra. The constructor's list is used directly, so the adapter sees later
 * changes to it, but the RecyclerView only redraws when the caller notifies it.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.ViewHolder;
import com.galtafen.tici.model.settings.SettingBrandBean;
import com.galtafen.tici.view.settings.LongImageActivity;

import java.util.List;

public class SettingBrandAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<SettingBrandBean> mBrandBeans;

    public SettingBrandAdapter(Context mContext, List<SettingBrandBean> mBrandBeans) {
        this.mContext = mContext;
        this.mBrandBeans = mBrandBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_setting_brand, null);
        return new Holder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SettingBrandBean bean = mBrandBeans.get(position);
        Holder h = (Holder) holder;
        // The icon and the tapped image are both stored as paths relative to the same media host
        // prefix, which is prepended here and again in the click handler.
        h.mPhoto.setImageURI("https://media.example/" + bean.getIcon_url());
        h.tvPhoneName.setText(bean.getName());
        // The divider line shows only at even positions: rows 0, 2 and 4 show it and rows 1, 3 and
        // 5 hide it. Both branches set visibility because holders are reused.
        if (position % 2 == 0) {
            h.mViewLine.setVisibility(View.VISIBLE);
        } else {
            h.mViewLine.setVisibility(View.GONE);
        }

        // The listener captures this row's bean, and a later bind replaces it with one for the new
        // item.
        h.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LongImageActivity.class);
                intent.putExtra("url", "https://media.example/" + bean.getImage_url());
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mBrandBeans.size();
    }

    public class Holder extends ViewHolder {

        TextView tvPhoneName;
        SimpleDraweeView mPhoto;
        View mViewLine;
        View mThisView;

        public Holder(Context context, View itemView) {
            super(context, itemView);

            mPhoto = (SimpleDraweeView) itemView.findViewById(R.id.sv_phone_image);
            tvPhoneName = (TextView) itemView.findViewById(R.id.tv_phone_name);
            mViewLine = itemView.findViewById(R.id.view_line);
            mThisView = itemView;

        }
    }


}
