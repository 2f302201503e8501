/*
 * Lists the gifts received by the user id passed in the "userId" extra, loaded once on create.
 * When that id matches the stored "zb_user_id", a header above the list shows the total gift count
 * and opens the recharge screen when tapped. The single response appends all items to the list
 * shared with the adapter, then sums each item's total for the header text.
 */
package com.galtafen.tici.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.GiftReceivedAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.main.GiftReceivedBean;
import com.galtafen.tici.model.main.GiftReceivedItemBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.utils.UiUtils;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

public class GiftReceivedActivity extends BaseActivity {

    private LoadMoreListView mListView;
    private List<GiftReceivedItemBean> mGiftList = new ArrayList<>();
    private GiftReceivedAdapter mAdapter;
    private View mHeaderView;
    private TextView mTotalTextView;
    /**
     * User whose gifts are listed, read from the "userId" extra. It is 0 when the extra is absent.
     */
    private int mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_received);
        setDefaultTitle();
        setTitleName("已收到的礼物");
        mUserId = getIntent().getIntExtra("userId",0);
        initView();
        getReceivedGifts();
    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.gift_received_list);

        // The header is fixed at 74 dp tall. Its text view receives the total, or a no-gifts
        // message.
        mHeaderView  = View.inflate(this, R.layout.item_gift_received_header,null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.dp2px(this,74)
        );
        mHeaderView.setLayoutParams(layoutParams);
        mTotalTextView = (TextView) mHeaderView.findViewById(R.id.gift_received_header_info);

        mAdapter = new GiftReceivedAdapter(this);
        mAdapter.setGiftReceivedList(mGiftList);
        mListView.setAdapter(mAdapter);

        int userId = SPUtils.getInt(this,"zb_user_id");

        // 仅查看自己的礼物时显示统计头部
        if((mUserId + "").equals(userId + "")){
            mListView.addHeaderView(mHeaderView);
        }


        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GiftReceivedActivity.this, CaibeiRechargeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获得收到的礼物列表
     */
    private void getReceivedGifts(){
        MainManager.receivedGiftList(this, mUserId, new HttpUiCallBack<GiftReceivedBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GiftReceivedBean gitReceivedBean) {
                // With a null list, no rows are added; only the header text changes to the
                // no-gifts message.
                if (gitReceivedBean.getList() == null){
                    mTotalTextView.setText("暂未收到礼物");
                    return;
                }
                // Items are appended rather than replaced, and this request runs once per activity
                // creation.
                mGiftList.addAll(gitReceivedBean.getList());
                mAdapter.notifyDataSetChanged();

                // Each item's total string is added up, so totals "3" and "2" give 5. Every total
                // must parse as a decimal int, or parseInt throws.
                int allGiftCount = 0;

                for (GiftReceivedItemBean h: gitReceivedBean.getList()) {
                    allGiftCount = allGiftCount + Integer.parseInt(h.getTotal());
                }
                mTotalTextView.setText("一共收到"+allGiftCount+"个礼物");
            }

            @Override
            public void onFailure(BaseActivity activity, String errMessage) {
                // The server's error message is shown as is. The list stays empty and the header
                // text is left unset.
                MaleToast.showMessage(activity, errMessage);
            }

            @Override
            public void onException(BaseActivity activity, Throwable ex) {
                MaleToast.showMessage(activity, "网络异常，请稍后重试");
            }
        });
    }
}
