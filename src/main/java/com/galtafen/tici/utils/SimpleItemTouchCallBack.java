/*
 * Adapts ItemTouchHelper to a small listener: getMovementFlags picks drag directions from the
 * layout manager, onMove forwards each step of a drag as a from/to adapter position pair, and
 * getAnimationDuration passes the drag settle time on to the listener.
 */
package com.galtafen.tici.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder for a RecyclerView (long press, then drag in any direction in grids, up and
 * down in lists). Moves go to the TouchCallBack; when a drag ends it is told how long the
 * settle animation takes.
 */
public class SimpleItemTouchCallBack extends ItemTouchHelper.Callback {

    public interface TouchCallBack {
        void onItemMove(int fromPosition, int toPosition);

        void animationDuration(long duration);

        void onItemDelete(int position);
    }

    private final TouchCallBack mCallBack;

    public SimpleItemTouchCallBack(TouchCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, so items can be dragged but not swiped away.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so onItemMove must reorder the
        // data and notify the adapter, or the view and data fall out of step.
        mCallBack.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mCallBack.onItemDelete(viewHolder.getAdapterPosition());
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Only drag animations are reported to the listener; others keep the default duration with
        // no callback.
        long duration = super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        if (animationType == ItemTouchHelper.ANIMATION_TYPE_DRAG) {
            mCallBack.animationDuration(duration);
        }
        return duration;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
