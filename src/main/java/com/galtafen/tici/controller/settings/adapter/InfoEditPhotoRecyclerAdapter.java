/*
 * Backs an editable photo grid where each entry is a local file path, a server path containing
 * "uploads/", the marker "selector" for the add-photo tile, or an empty string for a blank slot.
 * Drag callbacks from SimpleItemTouchCallBack call onItemMove to reorder entries live, and
 * animationDuration later rebinds every row once the drag animation has run. The entry at position
 * 0 is drawn in the head photo view. Taps go out through OnSelectorClickedListener, and a delete
 * removes the tapped entry and then appends one placeholder, so the list keeps its length.
 * setPhotoList and getmPhotoList share the list with the caller by reference.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtafen.tici.R;
import com.galtafen.tici.utils.SimpleItemTouchCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InfoEditPhotoRecyclerAdapter extends RecyclerView.Adapter implements SimpleItemTouchCallBack.TouchCallBack {
    private Context mContext;
    /**
     * Starts empty, so getItemCount is zero before setPhotoList. setPhotoList stores the caller's
     * list object itself, so every edit made here also changes the caller's list.
     */
    private List<String> mPhotoList = new ArrayList<>();

    public InfoEditPhotoRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setPhotoList(List<String> photoList) {
        mPhotoList = photoList;
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both entries are read before any shifting, so movePhoto still holds the dragged value
        // when it is written at toPosition.
        String targetPhoto = mPhotoList.get(toPosition);
        String movePhoto = mPhotoList.get(fromPosition);
        if (TextUtils.isEmpty(movePhoto) || TextUtils.isEmpty(targetPhoto)) {
            return;
        }

        // Blank slots and the selector tile never move, and nothing can be dropped onto them.
        // contains also matches any path that holds this text.
        if (targetPhoto.contains("selector") || movePhoto.contains("selector")) {
            return;
        }

        // Neighbours are swapped directly. Longer moves shift every entry in between one step
        // toward fromPosition. Example: moving 0 to 3 in [A,B,C,D] makes slots 0..2 take B,C,D,
        // and slot 3 then gets A, giving [B,C,D,A], the same result as a remove and insert.
        if (Math.abs(toPosition - fromPosition) <= 1) {
            Collections.swap(mPhotoList, fromPosition, toPosition);
        } else {

            if (toPosition > fromPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    mPhotoList.set(i, mPhotoList.get(i + 1));
                }
            }

            if (toPosition < fromPosition) {
                for (int i = fromPosition; i > toPosition; i--) {
                    mPhotoList.set(i, mPhotoList.get(i - 1));
                }
            }

            mPhotoList.set(toPosition, movePhoto);
        }

        // Only moves the views. The positions captured by the click listeners are refreshed by the
        // full rebind that animationDuration triggers.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 同步更新数据
     *
     * @param duration 延迟更新时间
     */
    @Override
    public void animationDuration(final long duration) {
        // Sleeps on a background thread so the full rebind comes after the drag animation. It then
        // posts to the UI thread, where adapter notifications must run. mContext must be an
        // Activity, or the cast throws ClassCastException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(duration);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemDelete(int position) {

    }

    private OnSelectorClickedListener mSelectorListener;

    public void setOnSelectorClickedListener(OnSelectorClickedListener listener) {
        mSelectorListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the layout params from the
        // item XML root.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_info_edit_photo, null);

        return new InfoEditPhotoHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        String path = mPhotoList.get(position);
        InfoEditPhotoHolder infoHolder = (InfoEditPhotoHolder) holder;

        // An empty entry shows only the blank tile and clears its click listener. "selector" shows
        // the selector icon over the blank tile, and a tap there calls onSelectorClicked. Any
        // other entry is a photo.
        if ("".equals(path)) {
            infoHolder.mDeleteView.setVisibility(View.GONE);
            infoHolder.mHeadPhotoView.setVisibility(View.GONE);
            infoHolder.mPhotoView.setVisibility(View.GONE);
            infoHolder.mSelectorView.setVisibility(View.GONE);

            infoHolder.mEmptyView.setVisibility(View.VISIBLE);
            infoHolder.mEmptyView.setOnClickListener(null);
        } else if ("selector".equals(path)) {
            infoHolder.mDeleteView.setVisibility(View.GONE);
            infoHolder.mHeadPhotoView.setVisibility(View.GONE);
            infoHolder.mPhotoView.setVisibility(View.GONE);

            infoHolder.mSelectorView.setVisibility(View.VISIBLE);
            infoHolder.mEmptyView.setVisibility(View.VISIBLE);
            infoHolder.mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectorListener != null) {
                        mSelectorListener.onSelectorClicked();
                    }
                }
            });
        } else {
            if (position == 0) {
                infoHolder.mDeleteView.setVisibility(View.VISIBLE);
                infoHolder.mHeadPhotoView.setVisibility(View.VISIBLE);
                infoHolder.mPhotoView.setVisibility(View.GONE);
                infoHolder.mEmptyView.setVisibility(View.GONE);
                if (path.contains("uploads/")) {
                    infoHolder.mHeadPhotoView.setImageURI("https://media-bucket.example/" + path);
                } else {
                    infoHolder.mHeadPhotoView.setImageURI("file://" + path);
                }

            } else {
                infoHolder.mDeleteView.setVisibility(View.VISIBLE);
                infoHolder.mHeadPhotoView.setVisibility(View.GONE);
                infoHolder.mPhotoView.setVisibility(View.VISIBLE);
                infoHolder.mEmptyView.setVisibility(View.GONE);
                if (path.contains("uploads/")) {
                    infoHolder.mPhotoView.setImageURI("https://media-bucket.example/" + path);
                } else {
                    infoHolder.mPhotoView.setImageURI("file://" + path);
                }

            }
        }

        // These listeners are set on every bind, including placeholder rows where their views are
        // hidden. position is the value captured at bind time.
        infoHolder.mHeadPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectorListener != null) {
                    mSelectorListener.onClickImage(mPhotoList, position);
                }
            }
        });

        infoHolder.mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectorListener != null) {
                    mSelectorListener.onClickImage(mPhotoList, position);
                }
            }
        });

        infoHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // list is the same object as mPhotoList, so the scan below sees the list after the
                // removal.
                List<String> list = mPhotoList;


                mPhotoList.remove(position);

                boolean isContains = false;
                // Chooses the appended placeholder. Below position 5, if a "selector" entry
                // remains, a blank "" is appended; otherwise "selector" is appended. Example:
                // deleting 0 from [a,b,selector] leaves [b,selector], which still holds selector,
                // so the result is [b,selector,""].
                if (position < 5) {
                    for (String photoUrl : list) {
                        if (photoUrl.contains("selector")) {
                            isContains = true;
                            break;
                        }
                    }
                }

                if (isContains) {
                    mPhotoList.add("");
                } else {
                    mPhotoList.add("selector");
                }
                // Rebinds every row so each captured position matches the shifted list.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    /**
     * onClickImage receives the live list, not a copy.
     */
    public interface OnSelectorClickedListener {
        void onSelectorClicked();

        void onClickImage(List<String> photoList, int position);
    }

    /**
     * Returns the same list instance, placeholders included.
     */
    public List<String> getmPhotoList() {
        return mPhotoList;
    }
}
