/*
 * Lets the user cash out income by picking one of the withdrawal options listed by the server and
 * then confirming. On creation it loads the withdraw info through SettingManager, which fills the
 * income label, the option grid, the rule text and the bound account. Tapping a grid option
 * records its money and exchange id, and the confirm button submits that exchange id. Tapping the
 * account row opens BindAccountActivity for a result, and a successful result reloads the info so
 * the new account shows. mList is the one list handed to the adapter and is refilled in place on
 * each load.
 */
package com.galtafen.tici.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.WithdrawAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.WithdrawBean;
import com.galtafen.tici.model.settings.WithdrawInfoBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAmountText;
    private View mAmountView;
    private TextView mAccountText;
    private View mAccountView;

    /**
     * Request code that onActivityResult checks to pick out the result of the account binding
     * screen from any other.
     */
    public static final int REQUEST_BIND_ACCOUNT = 211;

    private Button mConfirmButton;
    private BottomSelectiveDialog mSelectiveDialog;

    private RecyclerView mRechargeGoodList;
    private WithdrawAdapter mAdapter;

    private int withDrawMoney = 0;
    private List<WithdrawBean> mList = new ArrayList<>();
    private TextView tv_tixian_tip;
    private double mIncome_money;
    private int mMoney;
    /**
     * Exchange id of the option last tapped in the grid; it stays 0 until a tap, and the confirm
     * handler treats 0 as nothing chosen.
     */
    private int mExchange_id;
    private int mMin_money;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultTitle();
        setTitleName("提现");
        setContentView(R.layout.activity_withdraw);
        initView();

        getWithdrawInfo();
    }

    private void initView() {
        mAmountView = findViewById(R.id.withdraw_amount_layout);
        mAccountText = (TextView) findViewById(R.id.withdraw_account);
        mRechargeGoodList = (RecyclerView) findViewById(R.id.listview);
        mAccountView = findViewById(R.id.withdraw_account_layout);

        mAmountText = (TextView) findViewById(R.id.withdraw_amount);
        tv_tixian_tip = (TextView) findViewById(R.id.tv_tixian_tip);
        mConfirmButton = (Button) findViewById(R.id.withdraw_confirm_button);

        mConfirmButton.setOnClickListener(this);
        mAccountView.setOnClickListener(this);
        mAmountView.setOnClickListener(this);
        mAmountText.setOnClickListener(this);

        mSelectiveDialog = new BottomSelectiveDialog(this, R.style.SelectiveDialog);
        mAdapter = new WithdrawAdapter(this);
        mAdapter.setData(mList);
        // Options are shown two per row.
        mRechargeGoodList.setLayoutManager(new GridLayoutManager(this, 2));

        mRechargeGoodList.setNestedScrollingEnabled(false);
        mRechargeGoodList.setAdapter(mAdapter);
        // Only records the choice; nothing is sent until the confirm button is pressed.
        mAdapter.setOnClickItemListener(new WithdrawAdapter.OnClickItemListener() {
            @Override
            public void onClickItemListener(int money, int exchangeId) {
                mMoney = money;
                mExchange_id = exchangeId;
            }
        });
    }

    /**
     * Loads the screen's data from the server, or loads it again; it is called on create and again
     * after a successful account binding.
     */
    private void getWithdrawInfo() {
        SettingManager.getWithdrawInfo(this, new HttpUiCallBack<WithdrawInfoBean>() {
            @Override
            public void onSuccess(BaseActivity activity, WithdrawInfoBean bean) {
                mAmountText.setText(bean.getIncome_money() + "");
                // Clearing and refilling the same list keeps the adapter's reference valid, then
                // the list is handed over again and the grid redrawn.
                mList.clear();
                mList.addAll(bean.getList());
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();

                // Rule and account labels are replaced only when the server returns non-empty
                // text, so a blank value keeps the text the label already showed.
                if (!TextUtils.isEmpty(bean.getRule())) {
                    tv_tixian_tip.setText(bean.getRule());
                }
                if (!TextUtils.isEmpty(bean.getAlipay_account())) {
                    mAccountText.setText(bean.getAlipay_account());
                }
            }

            // A refused load is silent, and the screen keeps whatever it showed before.
            @Override
            public void onFailure(BaseActivity activity, String message) {

            }

            // Network-level errors, unlike refusals, are shown to the user as a toast.
            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showFailureMsg(activity, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Sends the chosen exchange id as a string, so id 5 is sent as "5". Success shows a toast and
     * closes the screen, a refusal shows the server's message, and an exception shows a generic
     * failure toast.
     */
    private void withdraw() {
        SettingManager.withdraw(this, mExchange_id + "", new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String result) {
                MaleToast.showMessage(WithdrawActivity.this, "提现成功");
                WithdrawActivity.this.finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(WithdrawActivity.this, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(WithdrawActivity.this, "提现失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (mAccountView == view) {
            startActivityForResult(new Intent(this, BindAccountActivity.class), REQUEST_BIND_ACCOUNT);
        } else if (mConfirmButton == view) {
            // Stops before any request when no option has been picked.
            if (mExchange_id == 0) {
                MaleToast.showMessage(this, "请选择提现金额");
                return;
            }
            withdraw();
        } else if (mAmountText == view) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelectiveDialog != null && mSelectiveDialog.isShowing()) {
            mSelectiveDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the binding screen reports RESULT_OK; a cancelled binding leaves the
        // screen as it is.
        if (requestCode == REQUEST_BIND_ACCOUNT && resultCode == RESULT_OK) {
            getWithdrawInfo();
        }
    }

}
