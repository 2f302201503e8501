/*
 * Binds a list of preset message strings into RecyclerView rows and reports taps to an optional
 * onClickItem listener. setType switches rows between a plain mode, where the edit and delete
 * icons are hidden, and an editing mode, where they are shown. Edit and delete taps report the row
 * position, while a tap on the row itself reports the message text.
 */
package com.galtafen.tici.view.news.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.tici.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context          mContext;
  //集合数据源
  private List<String> defaultMessageList = new ArrayList<>();
  private int              type;
  private onClickItem      mOnClickItem;

  public DefaultMessageAdapter(Context context) {
    mContext = context;
  }

  public void setData(List<String> mBeans) {
    // Stores the caller's list itself, so later changes to it appear once the caller notifies the
    // adapter; a null list gives zero items.
    this.defaultMessageList = mBeans;
  }

  public void setType(int type) {
    this.type = type;
  }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     // Inflated with no parent, so the layout's root layout parameters are not applied against the
     // RecyclerView.
     View view = View.inflate(mContext, R.layout.item_default_message, null);
     return new DefaultMessageHolder(view);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
     DefaultMessageHolder mViewHolder = (DefaultMessageHolder) holder;
     mViewHolder.tvDefaultMesssage.setText(defaultMessageList.get(position));
     // Only types 0 and 1 set icon visibility; any other value leaves whatever a recycled holder
     // last showed.
     if (type == 0) {
       mViewHolder.ivTextDelete.setVisibility(View.GONE);
       mViewHolder.ivTextEdit.setVisibility(View.GONE);
     } else if (type == 1) {
       mViewHolder.ivTextDelete.setVisibility(View.VISIBLE);
       mViewHolder.ivTextEdit.setVisibility(View.VISIBLE);
     }
     // Listeners capture the position at bind time, so they report the old index if items move
     // without a rebind.
     mViewHolder.ivTextEdit.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
         if (mOnClickItem != null) {
           mOnClickItem.onClickTextEdit(position);
         }
       }
     });
     mViewHolder.ivTextDelete.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
         if (mOnClickItem != null) {
           mOnClickItem.onClickTextDetele(position);
         }
       }
     });
     mViewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
         if (mOnClickItem != null) {
           // Reads the text at click time from the current list, using the bound position.
           mOnClickItem.onClickItem(defaultMessageList.get(position));
         }
       }
     });
   }

   @Override
   public int getItemCount() {
     return defaultMessageList == null ? 0 : defaultMessageList.size();
   }

  class DefaultMessageHolder extends RecyclerView.ViewHolder {

    private TextView  tvDefaultMesssage;
    private ImageView ivTextEdit;
    private ImageView ivTextDelete;
    private View      mItemView;

    public DefaultMessageHolder(View itemView) {
      super(itemView);
      tvDefaultMesssage = itemView.findViewById(R.id.tv_message);
      ivTextEdit = itemView.findViewById(R.id.iv_text_edit);
      ivTextDelete = itemView.findViewById(R.id.iv_text_delete);
      mItemView = itemView;
    }
  }

  public void setOnClickItem(onClickItem onClickItem) {
    this.mOnClickItem = onClickItem;
  }
  public interface onClickItem {
    void onClickTextEdit(int position);

    void onClickTextDetele(int position);

    void onClickItem(String message);
  }
}
