/*
 * Renders account bill entries through a BaseAdapter, each with an icon, a title, the creation
 * time and the changed amount. getView reuses convertView when one is given and keeps its Holder
 * in the view tag, then picks the icon and title from the entry's type. For types 3, 4, 7 and 9
 * the title depends on the sign of change_value: a leading "-" picks the outgoing wording,
 * otherwise the incoming wording, followed by from_username.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.model.settings.BillBean;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null, since getCount, getItem and getView read it without checks.
     */
    private List<BillBean> mBillList;

    public BillAdapter(Context context) {
        mBillList = new ArrayList<>();
        mContext = context;
    }

    public void setBillList(List<BillBean> billList) {
        mBillList = billList;
    }

    @Override
    public int getCount() {
        return mBillList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBillList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillBean billBean = mBillList.get(position);
        Holder holder = null;
        // A fresh view gets its holder from initView; a reused view has its holder read back from
        // the tag set at the end of this method.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_bill, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Types 3, 4, 7 and 10 load their icon from the server path, and 1 and 2 use the local
        // shell drawable. Every other type, including 9, falls back to the launcher icon.
        if(billBean.getType()==3||billBean.getType()==4||billBean.getType()==7||billBean.getType()==10){
            holder.mLogo.setImageURI("https://oss.example/" + billBean.getIcon());
        }else if(billBean.getType()==1||billBean.getType()==2){
            holder.mLogo.setImageResource(R.drawable.ic_shell);
        }else{
            holder.mLogo.setImageResource(R.mipmap.ic_launcher);
        }
        if(billBean.getType()==1){
            holder.mName.setText("充值");
        }else if(billBean.getType()==2){
            holder.mName.setText("提现");
        }else if(billBean.getType()==3){
            // Example: change_value "-20" with from_username "Ann" gives the outgoing text ending
            // in "Ann", while "20" gives the incoming text. change_value must be non-null in these
            // branches.
            if(billBean.getChange_value().startsWith("-")){
                holder.mName.setText("视频咨询支出给"+billBean.getFrom_username());
            }else{
                holder.mName.setText("视频咨询来自于"+billBean.getFrom_username());
            }
        }else if(billBean.getType()==4){
            if(billBean.getChange_value().startsWith("-")){
                holder.mName.setText("礼物支出给"+billBean.getFrom_username());
            }else{
                holder.mName.setText("礼物来自于"+billBean.getFrom_username());
            }
        }else if(billBean.getType()==7){
            if(billBean.getChange_value().startsWith("-")){
                holder.mName.setText("私信支出给"+billBean.getFrom_username());
            }else{
                holder.mName.setText("私信来自于"+billBean.getFrom_username());
            }
        }else if(billBean.getType()==9){
            if(billBean.getChange_value().startsWith("-")){
                holder.mName.setText("守护支出给"+billBean.getFrom_username());
            }else{
                holder.mName.setText("守护来自于"+billBean.getFrom_username());
            }
        }else{
            // Any type without its own branch, such as 10, shows the server-provided system_str as
            // its title.
            holder.mName.setText(billBean.getSystem_str());
        }

        holder.mDate.setText(billBean.getCreate_time());
        // The amount is shown as received, sign included, with the currency suffix appended, so
        // "-20" becomes "-20云钻".
        holder.mItem.setText(billBean.getChange_value()+"云钻");

        // Setting the tag on every call is harmless on reuse, and it is what stores a newly built
        // holder for later calls.
        convertView.setTag(holder);
        return convertView;
    }

    private Holder initView(View convertView) {
        Holder holder = new Holder();
        holder.mLogo = (SimpleDraweeView) convertView.findViewById(R.id.bill_logo);
        holder.mName = (TextView) convertView.findViewById(R.id.bill_name);
        holder.mDate = (TextView) convertView.findViewById(R.id.bill_date);
        holder.mItem = (TextView) convertView.findViewById(R.id.bill_item);
        return holder;
    }


    class Holder {
        SimpleDraweeView mLogo;
        TextView mName;
        TextView mDate;
        TextView mItem;
    }
}
