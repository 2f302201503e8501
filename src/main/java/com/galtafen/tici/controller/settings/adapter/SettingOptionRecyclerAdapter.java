/*
 * Shows the settings menu as a RecyclerView of SettingOptions values, binding each one to a fixed
 * icon, a label and a click action that opens its screen. The anchor flag changes the label and
 * the destination of the CONTRACT entry, and the order switch string is forwarded to the skill
 * settings screen. setAnchor replaces the flag and the list together and refreshes the view, while
 * setOptions and setOrderSwitch only store their value. The order switch is read when the entry is
 * tapped, not when it is bound, so it need not be set before binding.
 */
package com.galtafen.tici.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.ViewHolder;
import com.galtafen.tici.controller.settings.adapter.constant.SettingOptions;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.view.main.KidModelActivity;
import com.galtafen.tici.view.settings.BeAnchorActivity;
import com.galtafen.tici.view.settings.BeautySettingActivity;
import com.galtafen.tici.view.settings.InvitationActivity;
import com.galtafen.tici.view.settings.MemberActivity;
import com.galtafen.tici.view.settings.MissionActivity;
import com.galtafen.tici.view.settings.OfficialAccountsActivity;
import com.galtafen.tici.view.settings.SkillSettingActivity;
import com.galtafen.tici.view.settings.SystemSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingOptionRecyclerAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<SettingOptions> mOptions = new ArrayList<>();
    /**
     * 0 means the user is not an anchor yet; any other value is handled as an anchor in both the
     * label and the click action.
     */
    private int isAnchor;
    private String mOrderSwitch;//主播是否开启接单模式

    public SettingOptionRecyclerAdapter(Context mContext, int isAnchor) {
        this.mContext = mContext;
        this.isAnchor = isAnchor;
    }

    /**
     * Stores the new flag and list together and calls notifyDataSetChanged, so rows rebuilt
     * afterwards use both.
     */
    public void setAnchor(int isAnchor, List<SettingOptions> mOptions) {
        this.isAnchor = isAnchor;
        this.mOptions = mOptions;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the list; the caller has to notify the RecyclerView before the rows change.
     */
    public void setOptions(List<SettingOptions> options) {
        mOptions = options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_setting_option, null);
        return new Holder(mContext, view);
    }

    /**
     * Saved for the CONTRACT click; no refresh is needed because the value is read at tap time.
     */
    public void setOrderSwitch(String orderSwitch) {
        mOrderSwitch = orderSwitch;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every case sets the icon, label and listener anew, because a recycled holder would
        // otherwise keep the values of the option it showed before.
        SettingOptions option = mOptions.get(position);
        Holder h = (Holder) holder;
        switch (option) {
            case CONTRACT:
                h.mLogo.setImageResource(R.drawable.ic_my_certified);
                // Non-anchors see the certification label (主播认证) and anchors see the anchor
                // settings label (主播设置).
                if (isAnchor == 0) {
                    h.mName.setText("主播认证");
                } else {
                    h.mName.setText("主播设置");
                }
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isAnchor is read again at tap time, so the current flag picks the screen
                        // even if it changed after this row was bound.
                        if (isAnchor == 0) {
                            //不是主播，去申请
                            Intent intent = new Intent(mContext, BeAnchorActivity.class);
                            mContext.startActivity(intent);
                        } else {//已经是主播，去技能设置
                            Intent intent = new Intent(mContext, SkillSettingActivity.class);
                            // The extra is added only for a non-empty switch value; when the value
                            // was never set or is empty, SkillSettingActivity receives no
                            // mOrderSwitch extra.
                            if (!TextUtils.isEmpty(mOrderSwitch)) {
                                intent.putExtra("mOrderSwitch", mOrderSwitch);
                            }
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;

            // Each remaining case follows the same pattern: a fixed icon and label, and a tap that
            // starts one activity with no extras.
            case INVITATION:
                h.mLogo.setImageResource(R.drawable.ic_my_invite);
                h.mName.setText("邀请有奖");
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InvitationActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case MISSIONS:
                h.mLogo.setImageResource(R.drawable.ic_my_sign);
                h.mName.setText("我的任务");
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MissionActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case MEMBER:
                h.mLogo.setImageResource(R.drawable.ic_my_vip);
                h.mName.setText("会员");
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MemberActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case BEAUTY:
                h.mLogo.setImageResource(R.drawable.ic_my_beauty);
                h.mName.setText("美颜设置");
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BeautySettingActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case CUSTOMER:
                h.mLogo.setImageResource(R.drawable.ic_my_service);
                h.mName.setText("在线客服");
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a one-to-one chat through NimUIKit with a fixed account id instead
                        // of launching an activity.
                        NimUIKit.startP2PSession(mContext, "4");
                    }
                });
                break;

            case SETTING:
                h.mLogo.setImageResource(R.drawable.ic_my_st);
                h.mName.setText("设置");
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SystemSettingActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case ADOLESCENT:
                h.mLogo.setImageResource(R.drawable.ic_my_shaonian);
                h.mName.setText("青少年模式");
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, KidModelActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case OFFICIAL:
                h.mLogo.setImageResource(R.drawable.ic_my_wc);
                h.mName.setText("官方微信");
                h.mThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OfficialAccountsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the current list, so replacing the list without notifying leaves
        // the RecyclerView with a stale size until it is refreshed.
        return mOptions.size();
    }

    /**
     * Keeps the logo, name and root view found once at creation; the root view takes the click
     * listener, so the whole row can be tapped.
     */
    public class Holder extends ViewHolder {

        TextView mName;
        ImageView mLogo;
        View mThisView;

        public Holder(Context context, View itemView) {
            super(context, itemView);
            mLogo = (ImageView) itemView.findViewById(R.id.setting_option_logo);
            mName = (TextView) itemView.findViewById(R.id.setting_option_name);
            mThisView = itemView;

        }
    }

}
