/*
 * Shows recharge packages as RechargeBean cells in a RecyclerView. Each cell shows the amount in
 * 云钻 and the price in yuan, and is sized to half the screen width less margins. One position, 0 by
 * default and set through setSelectedPosition, gets the selected background and tick icon. Taps go
 * to OnItemClickListener with the cell view and its position. The adapter does not change the
 * selection itself, so the caller updates it and notifies.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.ViewHolder;
import com.galtafen.tici.model.settings.RechargeBean;
import com.galtafen.uikit.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private int mType;
    private List<RechargeBean> mRechargeList = new ArrayList<>();
    /**
     * Defaults to the first package. It is not checked against the list size, so a value outside
     * the list highlights nothing.
     */
    private int mSelectedPosition = 0;
    private final int mSpace;
    private final int heightSpace;

    public RechargeAdapter(Context context) {
        mContext = context;
        // Two columns: the screen width minus 48dp of margins, halved. Example: if 48dp is 144px
        // on a 1080px-wide screen, each cell is (1080 - 144) / 2 = 468px.
        mSpace = (mContext.getResources().getDisplayMetrics().widthPixels - UiUtils.dip2px(mContext, 48)) / 2;
        // A fixed cell height of 54dp.
        heightSpace = UiUtils.dip2px(mContext, 54);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setRechargeList(List<RechargeBean> rechargeList) {
        mRechargeList = rechargeList;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge, null);
        return new Holder(mContext, rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        RechargeBean rechargeBean = mRechargeList.get(position);
        // 设置item宽高, 动态计算
        final Holder dataHolder = (Holder) holder;
        // New params on each bind replace whatever inflating with a null parent left behind. The
        // params type must match mGoodLayout's parent.
        dataHolder.mGoodLayout.setLayoutParams(new RelativeLayout.LayoutParams(mSpace, heightSpace));

        dataHolder.mPrice.setText(rechargeBean.getAmount() + "云钻");
        // The price gets a ¥ prefix.
        dataHolder.mGift.setText("¥" + rechargeBean.getPrice());

        // The listener reports the position captured at bind time.
        dataHolder.mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClicked(dataHolder.mThisView, position);
                }
            }
        });

        // Both branches set the background and the tick visibility, so recycled cells never keep
        // an earlier selection look.
        if (mSelectedPosition == position) {
            dataHolder.mGoodLayout.setBackgroundResource(R.drawable.shape_wallet_normal_background);
            dataHolder.iv_select.setVisibility(View.VISIBLE);
        } else {
            dataHolder.mGoodLayout.setBackgroundResource(R.drawable.shape_wallet_header);
            dataHolder.iv_select.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mRechargeList.size();
    }

    /**
     * Extends the app's ViewHolder base, which takes a context. mThisView is the whole item root
     * and serves as the tap target.
     */
    public class Holder extends ViewHolder {
        TextView mPrice;
        TextView mGift;
        ImageView iv_select;
        View mGoodLayout;
        View mThisView;

        public Holder(Context context, View rootView) {
            super(context, rootView);
            mPrice = (TextView) rootView.findViewById(R.id.recharge_price);
            mGift = (TextView) rootView.findViewById(R.id.recharge_gift);
            mGoodLayout = rootView.findViewById(R.id.recharge_layout);
            iv_select = (ImageView) rootView.findViewById(R.id.iv_select);

            mThisView = rootView;
        }
    }


    /**
     * Null until set. Taps are ignored while it is null.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        /**
         * 点击事件
         */
        void onItemClicked(View view, int position);
    }
}
