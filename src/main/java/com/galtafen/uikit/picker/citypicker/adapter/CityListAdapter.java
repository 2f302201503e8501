/*
 * Backs the city RecyclerView with a list whose first item may be a LocatedCity. If it is,
 * position 0 uses a header showing the locate state and a grid of hot cities, and every other
 * position is a one-name row. Taps on any city go out through InnerListener.dismiss with a
 * position and the city. A header tap while not in SUCCESS sets the state to LOCATING and calls
 * InnerListener.locate. The screen swaps lists with updateData, pushes locations with
 * updateLocateState, and scrolls by section through the LinearLayoutManager it sets.
 */
package com.galtafen.uikit.picker.citypicker.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;
import com.galtafen.uikit.UiUtils;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.HotCity;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;

import java.util.List;

/**
 * The city list. When the first item is a LocatedCity it is drawn as a header with the located
 * city and the hot cities; the other items are plain city rows.
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three locate states; they are compared only with each other, so the values just need to
     * differ.
     */
    public static final int LOCATING = 123;
    public static final int FAILURE = 321;
    public static final int SUCCESS = 132;

    /**
     * TYPE_LOCATE is used only for position 0 when the list has a header.
     */
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_CITY = 1;
    /**
     * Number of hot cities per row in the header grid.
     */
    private static final int HOT_COLUMNS = 3;

    private Context mContext;
    /**
     * Held by reference, not copied, so the set in updateLocateState also changes the caller's
     * list.
     */
    private List<City> mData;
    private List<HotCity> mHotCities;
    /**
     * One of LOCATING, FAILURE or SUCCESS; it picks the header text and what a header tap does.
     */
    private int mLocateState;
    private InnerListener mInnerListener;
    private LinearLayoutManager mLayoutManager;

    public CityListAdapter(Context context, List<City> data, List<HotCity> hotCities, int locateState) {
        mContext = context;
        mData = data;
        mHotCities = hotCities;
        mLocateState = locateState;
    }

    public void setInnerListener(InnerListener listener) {
        mInnerListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        mLayoutManager = manager;
    }

    /**
     * Whether the new list shows a header depends only on its first item.
     */
    public void updateData(List<City> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Puts the new located city in the header and redraws it.
     */
    public void updateLocateState(LocatedCity location, int state) {
        // Stored before the header check, so the state is kept even while a list without a header
        // is shown.
        mLocateState = state;
        if (hasLocateHeader()) {
            // Replaces the header item in place, in the list shared with the screen.
            mData.set(0, location);
            notifyItemChanged(0);
        }
    }

    /**
     * Redraws the header without changing the state or the located city.
     */
    public void refreshLocationItem() {
        if (hasLocateHeader()) {
            notifyItemChanged(0);
        }
    }

    /**
     * Scrolls so the first city of the section ("定位" and "热门" mean the header) is at the top.
     */
    public void scrollToSection(String section) {
        // Does nothing until a layout manager is set, and when there is no list or no section.
        if (mData == null || mLayoutManager == null || section == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            // The first matching row wins. Besides an exact section match, the title 热门 also
            // matches the header at index 0.
            if (section.equals(mData.get(i).getSection())
                    || (i == 0 && hasLocateHeader() && ("热门".equals(section)))) {
                // Offset 0 puts the row's top at the list's top, rather than just scrolling it
                // into view.
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    private boolean hasLocateHeader() {
        // The header exists only when the first item is a LocatedCity.
        return mData != null && !mData.isEmpty() && mData.get(0) instanceof LocatedCity;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && hasLocateHeader() ? TYPE_LOCATE : TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_LOCATE) {
            return new LocateHolder(inflater.inflate(R.layout.uikit_cp_item_locate, parent, false));
        }
        return new CityHolder(inflater.inflate(R.layout.uikit_cp_item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read at bind time and captured by the click listeners below, so a tap reports the city
        // bound to that view.
        final City city = mData.get(position);
        if (holder instanceof LocateHolder) {
            LocateHolder h = (LocateHolder) holder;
            // The header shows the city's name on SUCCESS, a retry prompt on FAILURE, and a
            // locating message otherwise.
            if (mLocateState == SUCCESS) {
                h.located.setText(city.getName());
            } else if (mLocateState == FAILURE) {
                h.located.setText("定位失败，点击重试");
            } else {
                h.located.setText("正在定位…");
            }
            h.located.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInnerListener == null) {
                        return;
                    }
                    // On SUCCESS a tap picks the located city at position 0. Otherwise the header
                    // switches to LOCATING and is redrawn before the screen is asked to locate.
                    if (mLocateState == SUCCESS) {
                        mInnerListener.dismiss(0, city);
                    } else {
                        mLocateState = LOCATING;
                        notifyItemChanged(0);
                        mInnerListener.locate();
                    }
                }
            });
            // The hot grid is rebuilt on every bind of the header.
            bindHotCities(h.hotGrid);
            return;
        }
        CityHolder h = (CityHolder) holder;
        h.name.setText(city.getName());
        // Captured at bind time. The position reported is this row's index in the current list,
        // which for a search is the result list.
        final int pos = position;
        h.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInnerListener != null) {
                    mInnerListener.dismiss(pos, city);
                }
            }
        });
    }

    private void bindHotCities(LinearLayout grid) {
        // Removes the cells of an earlier bind so a rebind does not add them twice.
        grid.removeAllViews();
        if (mHotCities == null) {
            return;
        }
        int margin = UiUtils.dip2px(mContext, 6);
        LinearLayout row = null;
        for (int i = 0; i < mHotCities.size(); i++) {
            // Starts a new row every HOT_COLUMNS cells. With 6 hot cities, rows start at i = 0 and
            // i = 3, giving two full rows.
            if (i % HOT_COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            final int index = i;
            final HotCity hot = mHotCities.get(i);
            TextView cell = new TextView(mContext);
            cell.setText(hot.getName());
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundColor(0xFFF2F2F2);
            cell.setTextColor(0xFF333333);
            cell.setPadding(0, margin, 0, margin);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInnerListener != null) {
                        // Reports the index in the hot list, not a list position.
                        mInnerListener.dismiss(index, hot);
                    }
                }
            });
            // Width 0 with weight 1 splits each row evenly among its cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(cell, lp);
        }
        // Pads the last row so its cells keep the width of the full rows.
        while (row != null && row.getChildCount() < HOT_COLUMNS) {
            // Example: 7 hot cities leave one cell in the last row, so two empty weighted views
            // are added and that cell keeps a third of the width. With no hot cities no row
            // exists, and the loop does not run.
            row.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1));
        }
    }

    /**
     * Holds the header's located-city text and the container that receives the hot-city rows.
     */
    static class LocateHolder extends RecyclerView.ViewHolder {
        TextView located;
        LinearLayout hotGrid;

        LocateHolder(View itemView) {
            super(itemView);
            located = (TextView) itemView.findViewById(R.id.uikit_cp_located_city);
            hotGrid = (LinearLayout) itemView.findViewById(R.id.uikit_cp_hot_grid);
        }
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        TextView name;

        CityHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.uikit_cp_city_name);
        }
    }
}
