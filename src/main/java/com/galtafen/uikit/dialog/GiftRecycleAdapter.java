/*
 * Binds a list of gift beans to grid cells, each showing an image, a name and a price followed by
 * a unit suffix. setGiftList stores the caller's list by reference, and selectPosition marks one
 * cell with an orange background. Taps only report the position to the OnGiftClickListener; the
 * adapter never changes its own selection, so callers call setSelect and then notify.
 */
package com.galtafen.uikit.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class GiftRecycleAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnGiftClickListener mListener;
    /**
     * The empty default makes getItemCount return 0 until setGiftList is called.
     */
    private List<DialogGiftBean> mGiftBeanList = new ArrayList<>();

    public static final String IMAGE_URL = "https://images.example/";
    /**
     * -1 matches no position, since adapter positions start at 0, so no cell is highlighted.
     */
    private int selectPosition = -1;


    public GiftRecycleAdapter(Context context) {
        mContext = context;
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        mListener = listener;
    }

    public void setGiftList(List<DialogGiftBean> mGiftBeanList) {
        this.mGiftBeanList = mGiftBeanList;
    }

    public void setSelect(int pos) {
        selectPosition = pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gift,null);
        return new Holder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        DialogGiftBean giftBean = mGiftBeanList.get(position);
        Holder frameHolder = (Holder) viewHolder;
        // The image address is the fixed base string followed by the bean's image path.
        frameHolder.mGiftLogo.setImageURI(IMAGE_URL + giftBean.getImg());
        frameHolder.mName.setText(giftBean.getName());
        frameHolder.mCost.setText(giftBean.getPrice() + "云钻");
        // The else branch resets the background with resource 0 because holders are recycled, and
        // a reused cell must lose an earlier highlight.
        if (selectPosition == position) {
            frameHolder.llItem.setBackgroundResource(R.drawable.shape_gift_orange_bg);
        } else {
            frameHolder.llItem.setBackgroundResource(0);
        }

        // The click listener is set again on every bind, so it reports the position of the current
        // binding.
        frameHolder.mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGiftBeanList.size();
    }

    public interface OnGiftClickListener {
        void onClicked(int pos);
    }

    /**
     * Finds each child view once per inflated item, so binding does not have to search for them
     * again.
     */
    public class Holder extends ViewHolder {
        SimpleDraweeView mGiftLogo;
        TextView mName;
        TextView mCost;
        LinearLayout llItem;
        View mThisView;
        public Holder(Context context, View itemView) {
            super(context, itemView);
            mGiftLogo = (SimpleDraweeView) itemView.findViewById(R.id.gift_photo);
            mName = (TextView) itemView.findViewById(R.id.gift_name);
            mCost = (TextView) itemView.findViewById(R.id.gift_cost);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            mThisView = itemView;
        }
    }

}
