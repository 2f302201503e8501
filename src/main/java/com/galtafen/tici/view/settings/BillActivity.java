/*
 * Shows a paged list of bill records loaded through SettingManager.getBillList and shown by a
 * BillAdapter that is given the activity's mBillBeans list. The intent extra "type" picks the mode
 * in onCreate: 0 adds a filter dialog to the title, while other values fix mAccountType and
 * mAccountCat before the first load. Each request carries the current type, category and page. A
 * matching successful response is appended to the list and advances mPage. The scroll listener
 * asks for the next page once the end of a full page is visible, and choosing a filter resets the
 * page and list before loading again.
 */
package com.galtafen.tici.view.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.BillAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.BillBean;
import com.galtafen.tici.model.settings.BillListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 筛选dialog
     */
    private BottomSelectiveDialog mSelectiveDialog;
    /**
     * 类型，0 账单明细，其他 充值记录
     */
    private int mType = 0;

    /**
     * 账单集合
     */
    private List<BillBean> mBillBeans = new ArrayList<>();

    /**
     * Its scroll callbacks drive paging; see the listener set in initView.
     */
    private LoadMoreListView mListView;
    /**
     * Given mBillBeans in initView; every change to that list in this class is followed by
     * notifyDataSetChanged so the rows match it.
     */
    private BillAdapter mBillAdapter;

    /**
     * Next page to request, starting at 1. It only advances in onSuccess, so a load that fails
     * asks for the same page again on the next trigger. Every filter button sets it back to 1.
     */
    private int mPage = 1;
    /**
     * 账单类型
     */
    private int mAccountType = 0;

    /**
     * Category sent with each request. The filter buttons set it to 0, 1, 2, 3, 4, 5, 7, 9, 10 or
     * 11, and both non-zero modes fix it at 1.
     */
    private int mAccountCat = 0;

    /**
     * Latch that stops the scroll listener from sending a request on every scroll event while the
     * list end stays visible. It is cleared once the last visible row moves back to size - 2 or
     * above.
     */
    private boolean mPageLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        // A missing extra gives 0, the mode with the filter dialog.
        mType = getIntent().getIntExtra("type",0);
        if (mType == 0){
            //账单明细
            setRightCustomTextTitle("账单明细", "筛选", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every tap of the title's right text and replaces
                    // the previous reference, so onDestroy can only dismiss the latest one.
                    mSelectiveDialog = new BottomSelectiveDialog(BillActivity.this, R.style.SelectiveDialog);
                    // Every filter button runs the same steps, and only the mAccountCat value
                    // differs. Each one dismisses the dialog, sets type 0 and its category, resets
                    // mPage to 1, and empties the list and refreshes the adapter before requesting
                    // page 1, so rows of the old filter are never shown next to the new ones.
                    mSelectiveDialog.addSelectButton("全部账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 0;
                            // Resetting the page here also makes the check in getBillInfo drop
                            // responses still in flight for another category or a later page.
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("充值账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 1;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    mSelectiveDialog.addSelectButton("提现账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 2;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    mSelectiveDialog.addSelectButton("视频账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 3;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    mSelectiveDialog.addSelectButton("礼物账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 4;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    mSelectiveDialog.addSelectButton("系统账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 5;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    mSelectiveDialog.addSelectButton("私信账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 7;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    mSelectiveDialog.addSelectButton("守护账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 9;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    mSelectiveDialog.addSelectButton("公会账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 10;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    mSelectiveDialog.addSelectButton("任务账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 11;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType,mAccountCat,mPage);

                        }
                    });
                    // Shown only after all ten buttons are added.
                    mSelectiveDialog.show();
                }
            });

        }else if (1 == mType){
            //充值记录
            setTitleName("充值记录");
            // Modes other than 0 have no filter; type 1 requests account type 1 with category 1.
            mAccountType = 1;
            mAccountCat = 1;

        }else{
            //充值记录
            setTitleName("充值记录");
            // Any other type value requests account type 3, still with category 1.
            mAccountType = 3;
            mAccountCat = 1;

        }
        // Must run before the first load because the success callback uses mBillAdapter, which
        // initView creates.
        initView();
        getBillInfo(mAccountType,mAccountCat,mPage);
    }

    private void initView(){
        mListView = (LoadMoreListView) findViewById(R.id.bill_list);
        mBillAdapter = new BillAdapter(this);
        // The adapter is given the same list that the success callback appends to.
        mBillAdapter.setBillList(mBillBeans);
        mListView.setAdapter(mBillAdapter);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A further page is requested only when the list holds a non-zero multiple of 10
                // rows, meaning the last page came back full, and the latch is clear. With 15 rows
                // the modulo test fails, so loading stops.
                if (mBillBeans.size() != 0 && mBillBeans.size() % 10 == 0 && !mPageLoad) {
                    // Positions count from 0, so a position greater than size - 2 means the last
                    // row is visible. For example, with 10 rows, position 9 is greater than 8, so
                    // page 2 is requested.
                    if (mListView.getLastVisiblePosition() > mBillBeans.size() - 2) {
                        getBillInfo(mAccountType,mAccountCat,mPage);
                        // The latch is set as soon as the request is sent and is not cleared by
                        // the response, only by scrolling.
                        mPageLoad = true;
                    }
                } else if (mListView.getLastVisiblePosition() <= mBillBeans.size() - 2) {
                    // Reached when the latch is set or the size is not a full page. For example,
                    // after page 2 there are 20 rows; last visible position 9 is at most 18, so
                    // the latch clears, and scrolling on to position 19 loads page 3.
                    mPageLoad = false;
                }
            }
        });
    }


    /**
     * The parameters are final so the callback can compare them with the current fields when the
     * response arrives.
     */
    private void getBillInfo(final int accountType,final int accountCat,final int page){
        SettingManager.getBillList(this, accountType, accountCat, page, new HttpUiCallBack<BillListBean>() {
            @Override
            public void onSuccess(BaseActivity host, BillListBean response) {
                // A response for a filter or page that is no longer current is ignored.
                if (accountType != mAccountType || accountCat != mAccountCat || page != mPage) {
                    return;
                }
                // Appends rather than replaces; the filter buttons do the clearing before a new
                // first page.
                mBillBeans.addAll(response.getList());
                mBillAdapter.notifyDataSetChanged();
                // Advances only for a response that passed the check above, so mPage names the
                // next unloaded page of the current filter.
                mPage++;
            }

            @Override
            public void onException(BaseActivity host, Throwable exception) {
                // An exception shows a toast. onFailure below leaves the list unchanged and shows
                // nothing.
                MaleToast.showFailureMsg(host, "网络异常，请稍后重试");
            }



            @Override
            public void onFailure(BaseActivity host, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here if still showing so the dialog's window is not left behind after the
        // activity is destroyed.
        if (mSelectiveDialog != null && mSelectiveDialog.isShowing()) {
            mSelectiveDialog.dismiss();
        }
    }
}
