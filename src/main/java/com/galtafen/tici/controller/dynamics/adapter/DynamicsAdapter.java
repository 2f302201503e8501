/*
 * Binds a list of DynamicsItemBean to list rows inflated from one layout, reusing rows through a
 * holder kept in the view's tag. Each bind fills in the author, the age, city and time, the text,
 * and a grid of picture thumbnails built in code. It then sets the follow and menu taps, which
 * only report a position or a user id to the listener. A row counts as the user's own when the
 * saved user id equals the item's user id; that hides the follow button and turns the menu into
 * delete. The list is shared with the caller, and delete removes from it and counts each removal.
 */
package com.galtafen.tici.controller.dynamics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.model.dynamics.DynamicsItemBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.diooto.Diooto;
import com.galtafen.tici.view.diooto.config.DiootoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the dynamics list: author, text and pictures (three to a row). Other users' rows get a
 * follow toggle and a report menu; the user's own rows get a delete menu. The taps go to the
 * screen's OnDynamicClickListener, which talks to the server.
 */
public class DynamicsAdapter extends BaseAdapter {
    /**
     * Avatar and picture paths from the item are appended to this host to form full URLs.
     */
    private static final String IMAGE_HOST = ConstUrl.HOST;
    private static final int IMAGES_PER_ROW = 3;

    public interface OnDynamicClickListener {
        /** The follow toggle of the row at position. */
        void onClick(int position);

        /** The menu of one of the user's own rows: offer to delete it. */
        void onMenuDelete(int position, List<DynamicsItemBean> mDynamicsItemList);

        /** The menu of another user's row: offer to report that user. */
        void onMenuClicked(String uid);
    }

    private final Context mContext;
    /**
     * Starts empty so that getCount works before setList is called.
     */
    private List<DynamicsItemBean> mDynamicsItemList = new ArrayList<>();
    /** Rows deleted since the last first-page load; the screens add it back when paging. */
    private int mDeleteCount;
    private OnDynamicClickListener mListener;

    public DynamicsAdapter(Context context) {
        mContext = context;
    }

    /** Shows the caller's list itself, so the caller's later changes show after notify. */
    public void setList(List<DynamicsItemBean> list) {
        // No copy is made, so delete removes from the same list the caller holds.
        mDynamicsItemList = list;
        notifyDataSetChanged();
    }

    public List<DynamicsItemBean> getmDynamicsItemList() {
        return mDynamicsItemList;
    }

    public int getDeleteCount() {
        return mDeleteCount;
    }

    public void setDeleteCount(int deleteCount) {
        mDeleteCount = deleteCount;
    }

    /** Removes a row the server has deleted and counts it. */
    public void delete(int position) {
        // Positions out of range are ignored, with no count and no notify.
        if (position < 0 || position >= mDynamicsItemList.size()) return;
        mDynamicsItemList.remove(position);
        mDeleteCount++;
        notifyDataSetChanged();
    }

    public void setOnDynamicClickListener(OnDynamicClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mDynamicsItemList.size();
    }

    @Override
    public DynamicsItemBean getItem(int position) {
        return mDynamicsItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so rows have no stable ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are inflated once and then reused, and the Holder in the tag saves the view lookups
        // on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamics, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final DynamicsItemBean item = getItem(position);
        holder.avatar.setImageURI(IMAGE_HOST + item.getAvatar());
        holder.name.setText(item.getNickname());
        StringBuilder info = new StringBuilder();
        // The age appears only when positive, with its suffix and two spaces. The trim below drops
        // trailing spaces when city and time are missing, so age 25 alone gives just the age text.
        if (item.getAge() > 0) info.append(item.getAge()).append("岁  ");
        if (!TextUtils.isEmpty(item.getCity())) info.append(item.getCity()).append("  ");
        if (!TextUtils.isEmpty(item.getCreate_time())) info.append(item.getCreate_time());
        holder.info.setText(info.toString().trim());
        holder.content.setText(item.getContent());
        // Empty text hides the view so it takes no space in the row.
        holder.content.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        bindImages(holder.images, item.getImages());

        // The stored id is an int and the item's id is a string, so the int is turned into a
        // string before comparing. Own rows hide the follow button and get delete.
        final boolean own = String.valueOf(SPUtils.getInt(mContext, "zb_user_id")).equals(item.getUser_id());
        holder.follow.setVisibility(own ? View.GONE : View.VISIBLE);
        // An is_follow of 1 shows the followed label; any other value offers to follow.
        holder.follow.setText(item.getIs_follow() == 1 ? "已关注" : "+关注");
        // Listeners are set on every bind because a recycled row still holds the previous item's
        // listeners. The final position and own captured here belong to this item.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClick(position);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) return;
                // own is captured at bind time, so the menu acts on the ownership found when the
                // row was drawn.
                if (own) {
                    mListener.onMenuDelete(position, mDynamicsItemList);
                } else {
                    mListener.onMenuClicked(item.getUser_id());
                }
            }
        });
        return convertView;
    }

    /** Pictures three to a row; a tap opens them all full screen at the one tapped. */
    private void bindImages(LinearLayout container, List<String> images) {
        // Recycled rows still hold the previous item's pictures, so the container is cleared
        // first.
        container.removeAllViews();
        if (images == null || images.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        float density = mContext.getResources().getDisplayMetrics().density;
        int gap = (int) (4 * density);
        // The row's width is the screen less the item's 12dp padding on each side.
        int width = mContext.getResources().getDisplayMetrics().widthPixels - (int) (24 * density);
        // Three squares and two gaps fill the row. On a 1080px screen at density 3, the gap is
        // 12px, the width is 1080 - 72 = 1008, and each side is (1008 - 24) / 3 = 328.
        int size = (width - gap * (IMAGES_PER_ROW - 1)) / IMAGES_PER_ROW;
        // All URLs go to the viewer, so it can page through the whole set starting from the
        // picture tapped.
        final String[] urls = new String[images.size()];
        for (int i = 0; i < urls.length; i++) urls[i] = IMAGE_HOST + images.get(i);
        LinearLayout row = null;
        for (int i = 0; i < images.size(); i++) {
            // Every third picture starts a new row. Rows after the first get a top gap and
            // pictures after the first in a row get a left gap, so no gap runs along the outer
            // edge. Index 0 always creates a row, so row is set before any addView.
            if (i % IMAGES_PER_ROW == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0) rowParams.topMargin = gap;
                container.addView(row, rowParams);
            }
            SimpleDraweeView image = new SimpleDraweeView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i % IMAGES_PER_ROW > 0) params.leftMargin = gap;
            image.setImageURI(urls[i]);
            // Copied into a final local so the listener opens the viewer at this picture.
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Diooto(mContext).urls(urls).type(DiootoConfig.PHOTO).immersive(true).position(index, 0).start();
                }
            });
            row.addView(image, params);
        }
    }

    /**
     * Looks up each child view once for each inflated row.
     */
    private static class Holder {
        final SimpleDraweeView avatar;
        final TextView name;
        final TextView info;
        final TextView follow;
        final View menu;
        final TextView content;
        final LinearLayout images;

        Holder(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.dynamics_avatar);
            name = (TextView) view.findViewById(R.id.dynamics_name);
            info = (TextView) view.findViewById(R.id.dynamics_info);
            follow = (TextView) view.findViewById(R.id.dynamics_follow);
            menu = view.findViewById(R.id.dynamics_menu);
            content = (TextView) view.findViewById(R.id.dynamics_content);
            images = (LinearLayout) view.findViewById(R.id.dynamics_images);
        }
    }
}
