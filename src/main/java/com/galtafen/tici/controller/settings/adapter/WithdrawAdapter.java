/*
 * Shows withdrawal options in a RecyclerView and marks one selected row with iv_select.
 * mSelectedPosition starts at 0. Tapping a row stores its position, rebinds every row with
 * notifyDataSetChanged, and reports that option's money and exchange id through
 * OnClickItemListener. While row 0 is selected, each bind of row 0 also reports its values, so a
 * listener set before binding gets the default choice without a tap.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.WithdrawBean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter {
  private List<WithdrawBean> mDatas = new ArrayList<>();
  private Context mContext;
  /**
   * Index of the marked row; 0 marks the first option before any tap.
   */
  private int mSelectedPosition = 0;
  private OnClickItemListener mOnClickItemListener;

  public WithdrawAdapter(Context mContext) {
    this.mContext = mContext;
  }

  /**
   * Stores the list reference without notifying, so rows change only when the adapter is next
   * refreshed.
   */
  public void setData(List<WithdrawBean> mDatas) {
    this.mDatas = mDatas;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = View.inflate(mContext, R.layout.item_withdraw, null);
    return new WithdrawHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final WithdrawHolder h = (WithdrawHolder) holder;
    final WithdrawBean bean = mDatas.get(position);
    h.tv_price.setText(bean.getMoney() + "元");
    h.tv_tip.setText(bean.getCoin_num()+ "云钻");
    h.tv_price.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));

    // Only the row at mSelectedPosition shows iv_select, and every other row hides it, which also
    // resets recycled holders.
    if (mSelectedPosition == position) {
      h.iv_select.setVisibility(View.VISIBLE);

      if (mSelectedPosition == 0) {
        if (null != mOnClickItemListener) {
          mOnClickItemListener.onClickItemListener(bean.getMoney(), bean.getExchange_id());
        }
      }
    } else {
      h.iv_select.setVisibility(View.GONE);
    }

    h.mGoodLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the position captured at bind time; rebinding all rows moves the mark to this row.
        mSelectedPosition = position;
        notifyDataSetChanged();

        if (null != mOnClickItemListener) {
          mOnClickItemListener.onClickItemListener(bean.getMoney(), bean.getExchange_id());
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return mDatas == null ? 0 : mDatas.size();
  }

  public class WithdrawHolder extends RecyclerView.ViewHolder {
    RelativeLayout mGoodLayout;
    TextView tv_price;
    TextView tv_tip;
    ImageView iv_select;

    public WithdrawHolder(View v) {
      super(v);
      mGoodLayout = (RelativeLayout) v.findViewById(R.id.recharge_layout);
      tv_price = (TextView) v.findViewById(R.id.tv_price);
      tv_tip = (TextView) v.findViewById(R.id.tv_tip);
      iv_select = (ImageView) v.findViewById(R.id.iv_select);
    }
  }

  /**
   * Receives money and exchange id from the chosen WithdrawBean.
   */
  public interface OnClickItemListener {
    void onClickItemListener(int money,int expangeId);
  }

  public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
    mOnClickItemListener = onClickItemListener;
  }
}
