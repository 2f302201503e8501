/*
 * Adds a single non-selectable footer holding two text rows and keeps their visibility in step
 * with the adapter through a DataSetObserver. The empty row shows while the adapter is null or
 * empty, unless dimissEmptyView was called. The "more" row shows only while the adapter has items.
 * setAdapter moves the observer from the old adapter to the new one, and every change or
 * invalidation reruns updateFooter.
 */
package com.galtafen.uikit.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.uikit.UiUtils;

/**
 * The ListView of the paged lists. Its footer (getLoadMoreView) says "暂无数据" while the adapter
 * is empty and "上拉加载更多" otherwise; the screens' own scroll listeners ask for the next page.
 */
public class LoadMoreListView extends ListView {
    private LinearLayout mLoadMoreView;
    private TextView mEmptyText;
    private TextView mMoreText;
    /**
     * Set only by dimissEmptyView; nothing shown here clears it again.
     */
    private boolean mEmptyDismissed;
    /**
     * Kept so the observer can be unregistered from it when another adapter replaces it.
     */
    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onInvalidated() {
            updateFooter();
        }
    };

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = UiUtils.dip2px(context, 12);
        mLoadMoreView = new LinearLayout(context);
        mLoadMoreView.setOrientation(LinearLayout.VERTICAL);
        // The empty text gets four times the padding of the "more" row: 48dp above and below
        // against 12dp.
        mEmptyText = footerText(context, "暂无数据", padding * 4);
        mMoreText = footerText(context, "上拉加载更多", padding);
        mLoadMoreView.addView(mEmptyText);
        mLoadMoreView.addView(mMoreText);
        // Added in the constructor, so the footer exists before any adapter; the false flag makes
        // it unselectable.
        addFooterView(mLoadMoreView, null, false);
        // With no adapter yet, this starts with the empty text visible and the "more" text gone.
        updateFooter();
    }

    private static TextView footerText(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFF999999);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mLoadMoreView == null) {
            return; // android:entries, set by ListView's constructor before this one runs
        }
        if (mAdapter != null) {
            // Without this, the old adapter's changes would still drive this list's footer.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        updateFooter();
    }

    private void updateFooter() {
        // A null adapter counts as empty, so the two rows are never both visible.
        boolean empty = mAdapter == null || mAdapter.isEmpty();
        mEmptyText.setVisibility(empty && !mEmptyDismissed ? VISIBLE : GONE);
        mMoreText.setVisibility(empty ? GONE : VISIBLE);
    }

    public View getLoadMoreView() {
        return mLoadMoreView;
    }

    public void colorLoadMoreViewByResId(int resId) {
        mLoadMoreView.setBackgroundResource(resId);
    }

    /**
     * For lists that may be empty without it meaning "no data": the empty text never shows.
     */
    public void dimissEmptyView() {
        mEmptyDismissed = true;
        updateFooter();
    }
}
