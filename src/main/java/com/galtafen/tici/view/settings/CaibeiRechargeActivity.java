/*
 * Shows the user's coin balance and a two-column grid of recharge products, lets the user pick
 * Alipay or WeChat, and places an order for the chosen product. getRechargeInfo fetches the
 * balance, the product list and which payment methods are offered for a list type (2 for the
 * Alipay list, 6 for the WeChat list). It runs on create, on restart, on every method switch and
 * after a payment finishes. confirmToPay sends the order and routes the response to the Alipay SDK
 * on a worker thread, to the WeChat SDK, or to an external web page. Alipay results return through
 * mHandler and WeChat results through an EventBus PayEvent; both reload the list.
 */
package com.galtafen.tici.view.settings;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.eventBus.PayEvent;
import com.galtafen.tici.controller.settings.adapter.RechargeAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.PayBean;
import com.galtafen.tici.model.settings.RechargeBean;
import com.galtafen.tici.model.settings.RechargeListBean;
import com.galtafen.tici.model.settings.WeChatPayInfoBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.title.Title;
import com.galtafen.uikit.toast.MaleToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 彩贝充值界面
 */
public class CaibeiRechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAmount;
    private RecyclerView mRechargeGoodList;
    private View mLlRechargeAlipay;
    private ImageView mTv_alipay_select;
    private View mLlRechargeWinxin;
    private ImageView mIv_weixin_select;
    private Button mConfirmButton;
    private List<RechargeBean> mRechargeList = new ArrayList<>();
    private RechargeAdapter mRechargeAdapter;

    /**
     * Index into mRechargeList of the chosen product; getRechargeInfo resets it to 0 when a
     * refreshed list is too short, and confirmToPay checks it against the list size before use.
     */
    private int mSelectedGoodPosition = 0;
    /**
     * Holds "alipay" or "wechat". The payTo call sends it, and the response handler uses the
     * value that was sent.
     */
    private String mSelectedPayMethod = "alipay";// 默认是支付宝充值

    /**
     * 支付宝订单信息
     */
    private String mOrderInfo;

    /**
     * 支付宝支付任务
     */
    private Runnable mPayRunnable = new Runnable() {

        // Runs on the thread started in confirmToPay and reads the order string from mOrderInfo,
        // which must be set before the thread starts; payV2 blocks until the Alipay flow ends.
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(CaibeiRechargeActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(mOrderInfo, true);

            // The result is posted to mHandler rather than touching views here, because this code
            // is not on the main thread.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Message code shared by the Alipay runnable and mHandler.
     */
    public static int SDK_PAY_FLAG = 101;
    /**
     * List type (2 or 6) that onClick changes together with mSelectedPayMethod; onRestart reloads
     * with it.
     */
    int selectPayType = 2;//默认选中阿里

    /**
     * 支付宝支付结果的handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The result map in msg.obj is not read: any finished Alipay flow reloads the Alipay
            // list, so the balance shows whatever the server now reports.
            if (msg.what == SDK_PAY_FLAG) {
                getRechargeInfo(2);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caibei_recharge);
        // Lets onEventMainThread receive PayEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initTitle();
        initView();

        // The first load uses type 2, matching the Alipay defaults of mSelectedPayMethod and
        // selectPayType.
        getRechargeInfo(2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list whenever the user comes back, for example from the browser page opened
        // by toWebActivityPay, using the currently chosen type.
        getRechargeInfo(selectPayType);
    }

    private void initView() {
        mAmount = (TextView) findViewById(R.id.caibei_recharge_pay);
        mRechargeGoodList = (RecyclerView) findViewById(R.id.caibei_recharge_listview);
        mLlRechargeAlipay = (View) findViewById(R.id.ll_recharge_alipay);
        mTv_alipay_select = (ImageView) findViewById(R.id.tv_alipay_select);
        mLlRechargeWinxin = (View) findViewById(R.id.ll_recharge_weixin);
        mIv_weixin_select = (ImageView) findViewById(R.id.iv_weixin_select);
        mConfirmButton = (Button) findViewById(R.id.caibei_recharge_confirm_button);

        mLlRechargeAlipay.setOnClickListener(this);
        mLlRechargeWinxin.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        mRechargeAdapter = new RechargeAdapter(this);
        // The adapter holds this same list instance, so getRechargeInfo refreshes it by clearing
        // and refilling it in place, then notifying.
        mRechargeAdapter.setRechargeList(mRechargeList);
        // Display type 1 matches the Alipay default; getRechargeInfo maps list type 2 to 1 and 6
        // to 0.
        mRechargeAdapter.setType(1);
        mRechargeAdapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The adapter highlights the tapped item, and the button shows its price; for
                // example, a price of 6 gives "确认支付6元".
                mRechargeAdapter.setSelectedPosition(position);
                mRechargeAdapter.notifyDataSetChanged();

                mSelectedGoodPosition = position;
                mConfirmButton.setText("确认支付" + mRechargeList.get(position).getPrice() + "元");
            }
        });

        // Two vertical columns with the grid's own scrolling and nested scrolling turned off, so
        // the grid does not scroll by itself.
        mRechargeGoodList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRechargeGoodList.setNestedScrollingEnabled(false);
        mRechargeGoodList.setAdapter(mRechargeAdapter);
    }

    private void getRechargeInfo(final int type) {
        SettingManager.getRechargeInfo(this, type, new HttpUiCallBack<RechargeListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, RechargeListBean response) {
                // The balance is coin plus income_coin; for example, 100 and 25 display "125".
                mAmount.setText("" + (response.getCoin() + response.getIncome_coin()));
                // Refills the list in place because the adapter keeps a reference to this
                // instance.
                mRechargeList.clear();
                mRechargeList.addAll(response.getList());
                //处理UI的点击逻辑的状况
                dealPayClickTypeUI(response);
                if (type == 2) {
                    mRechargeAdapter.setType(1);
                } else if (type == 6) {
                    mRechargeAdapter.setType(0);
                }
                // A kept position past the end of the new list falls back to the first item; for
                // example, position 5 with 4 items becomes 0. On an empty list the button text is
                // left unchanged.
                if (mSelectedGoodPosition >= mRechargeList.size()) {
                    mSelectedGoodPosition = 0;
                    mRechargeAdapter.setSelectedPosition(0);
                }
                mRechargeAdapter.notifyDataSetChanged();
                if (!mRechargeList.isEmpty()) {
                    mConfirmButton.setText("确认支付" + mRechargeList.get(mSelectedGoodPosition).getPrice() + "元");
                }
                // RESULT_OK is set after any successful load; the back arrow in the title replaces
                // it with RESULT_CANCELED.
                setResult(RESULT_OK);
            }

            // Load failures and exceptions are silent, so the previous list and balance stay on
            // screen.
            @Override
            public void onFailure(BaseActivity activity, String errorString) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
            }
        });
    }

    /**
     * Set on the first dealPayClickTypeUI call, so the automatic switch to WeChat happens at most
     * once per activity instance.
     */
    boolean isInit;

    /**
     * Each method row is shown only when its server flag equals 1; any other value hides it.
     */
    public void dealPayClickTypeUI(RechargeListBean response) {
        if (response == null) {
            return;
        }
        if (response.getHas_alipay_pay() == 1) {
            mLlRechargeAlipay.setVisibility(View.VISIBLE);
        } else {
            mLlRechargeAlipay.setVisibility(View.GONE);
        }
        if (response.getHas_wechat_pay() == 1) {
            mLlRechargeWinxin.setVisibility(View.VISIBLE);
        } else {
            mLlRechargeWinxin.setVisibility(View.GONE);
        }
        if (isInit == false) {
            isInit = true;
            // On the first response only, if Alipay is hidden but WeChat is shown, a simulated tap
            // on the WeChat row selects it through onClick. That tap also starts
            // getRechargeInfo(6), and isInit stops that response from repeating the switch.
            if (mLlRechargeAlipay.getVisibility() != View.VISIBLE) {
                if (mLlRechargeWinxin.getVisibility() == View.VISIBLE) {
                    mLlRechargeWinxin.performClick();
                }
            }
        }
    }

    private void confirmToPay() {
        // 商品列表尚未加载时不能下单
        if (mSelectedGoodPosition >= mRechargeList.size()) {
            return;
        }
        // The product is the one at mSelectedGoodPosition, and its id is sent as a string.
        final RechargeBean item = mRechargeList.get(mSelectedGoodPosition);
        // The method is captured when the order is sent, so switching method while waiting does
        // not change which branch handles the response.
        final String payMethod = mSelectedPayMethod;
        SettingManager.payToRecharge(this, payMethod, "" + item.getId(), new HttpUiCallBack<PayBean>() {
            @Override
            public void onSuccess(BaseActivity activity, PayBean response) {
                if ("alipay".equals(payMethod)) {
                    //点击了支付宝
                    if (response.getPayinfo() != null) {

                        // platform_type 1 hands off to the native SDK; 2 opens the returned pay
                        // info as a web URL.
                        if (response.getPlatform_type() == 1) {//1原生2web
                            // orderString 包含重要参数如商品信息、签名等
                            // 这里面包含了签名，订单号等校验信息。所以这个信息由服务器返回
                            mOrderInfo = response.getPayinfo();
                            final Runnable payRunnable = mPayRunnable;

                            // A new thread is started for each order so that the blocking payV2
                            // call stays off the main thread.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (response.getPlatform_type() == 2) {
                            if (response.getPayinfo() != null) {
                                toWebActivityPay(2, response.getPayinfo());
                            }
                        }
                    }
                } else if ("wechat".equals(payMethod)) {
                    //点击了微信
                    if (response.getPlatform_type() == 1) {
                        if (response.getWechatpayinfo() != null) {
                            // The WeChat request is built from the server's order fields; the
                            // timestamp is converted to a string and packageValue is the fixed
                            // value "Sign=WXPay".
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(CaibeiRechargeActivity.this, "WECHAT_APP_ID_PLACEHOLDER", false);
                            //orderRequest为服务器返回的微信订单数据
                            WeChatPayInfoBean orderRequest = response.getWechatpayinfo();
                            PayReq request = new PayReq();
                            request.appId = "WECHAT_APP_ID_PLACEHOLDER";
                            request.partnerId = orderRequest.getMch_id();
                            request.prepayId = orderRequest.getPrepay_id();
                            request.nonceStr = orderRequest.getNonce_str();
                            request.timeStamp = orderRequest.getTimestamp() + "";
                            request.packageValue = "Sign=WXPay";
                            request.sign = orderRequest.getPaySign();
                            //判断微信app是否安装，未安装则提示不能支付
                            if (wxapi.isWXAppInstalled()) {
                                wxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                                wxapi.sendReq(request);
                            } else {
                                MaleToast.showMessage(CaibeiRechargeActivity.this, "未安装微信，不能支付");
                            }
                        }
                    } else if (response.getPlatform_type() == 2) {
                        // The web path passes list type 6 and, like the Alipay web path, uses the
                        // payinfo field as the URL.
                        if (response.getPayinfo() != null) {
                            toWebActivityPay(6, response.getPayinfo());
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String errorString) {
                // Order failures show the server's message, and exceptions show a generic retry
                // hint.
                MaleToast.showMessage(CaibeiRechargeActivity.this, errorString);
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                MaleToast.showMessage(CaibeiRechargeActivity.this, "下单失败，请重试");
            }
        });
    }

    /**
     * Opens the URL with ACTION_VIEW in whatever app handles it; onRestart reloads the list when
     * the user returns.
     */
    public void toWebActivityPay(int payType, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * Code 0 means success and reloads the WeChat list; -2 means cancelled; any other value is
     * reported as a failure.
     */
    public void onEventMainThread(PayEvent errCode) {
        int code = errCode.getErrCode();
        if (code == 0) {
            MaleToast.showSuccessMsg(CaibeiRechargeActivity.this, "充值成功");
            getRechargeInfo(6);
        } else if (code == -2) {
            MaleToast.showSuccessMsg(CaibeiRechargeActivity.this, "充值取消");
        } else {
            MaleToast.showSuccessMsg(CaibeiRechargeActivity.this, "充值失败");
        }
    }

    /**
     * Builds a white title bar with no bottom line and black text. Its right-hand "充值记录" link
     * opens BillActivity with the extra type=2, and the back arrow sets RESULT_CANCELED before
     * finishing.
     */
    private void initTitle() {
        this.setTitleName("购买云钻");
        Title title = getCustomTitle();
        View topBg = title.findViewById(R.id.title_bg);
        topBg.setBackgroundColor(Color.WHITE);
        title.dismissBottomLine();
        final TextView rightText = (TextView) title.findViewById(R.id.right_text);
        rightText.setText("充值记录");
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(Color.BLACK);
        ImageView imageView = (ImageView) title.findViewById(R.id.left_image);
        TextView textView = (TextView) title.findViewById(R.id.center_text);
        imageView.setImageResource(R.drawable.ic_return);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        textView.setTextColor(Color.BLACK);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CaibeiRechargeActivity.this, BillActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * Each method row swaps the check icons, sets the method string and the list type together,
     * then reloads that list. confirmToPay reads one of these values and onRestart reads the
     * other, so they must stay in step.
     */
    @Override
    public void onClick(View v) {
        if (mConfirmButton == v) {
            this.confirmToPay();
        } else if (mLlRechargeAlipay == v) {
            mTv_alipay_select.setVisibility(View.VISIBLE);
            mIv_weixin_select.setVisibility(View.GONE);
            mSelectedPayMethod = "alipay";
            selectPayType = 2;
            getRechargeInfo(2);
        } else if (mLlRechargeWinxin == v) {
            mTv_alipay_select.setVisibility(View.GONE);
            mIv_weixin_select.setVisibility(View.VISIBLE);
            mSelectedPayMethod = "wechat";
            selectPayType = 6;
            getRechargeInfo(6);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to balance the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
