/*
 * Bottom-anchored gift picker. onCreate inflates the layout, fills it from the gift list bean,
 * then pins the window to the screen bottom at full width with a slide animation. setGiftListBean
 * must be called before the first show, because initView reads the bean during onCreate.
 * GiftPagesManager lays the gifts out over the pager and its indicator group and reports taps. The
 * last tapped gift is kept and sent to the outer listener only when the give button is pressed.
 * The coin area reports a wallet tap.
 */
package com.galtafen.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;

public class BottomGiftDialog extends Dialog {
    private ViewPager mViewPager;
    private LinearLayout mViewGroup;
    private TextView mCaiBiText;
    private GiftPagesManager mGiftManager;
    private Button mSendButton;
    private TextView mTvGiveGift;

    /**
     * The listener is read at click time, so it may be set before or after show.
     */
    public void setOnGiftItemClickedListener(OnGiftItemClickedListener listener) {
        mGiftListener = listener;
    }

    private OnGiftItemClickedListener mGiftListener;

    private Context mContext;
    private View mCaiBiLayout;
    private GiftListBean mGiftListBean;
    /**
     * Last gift tapped in the pager. It stays null until the first tap, which is also when the
     * give button becomes enabled, so a give click never reports null.
     */
    private DialogGiftBean mDialogGiftBean;

    public BottomGiftDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public BottomGiftDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected BottomGiftDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    public void setGiftListBean(GiftListBean bean) {
        mGiftListBean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift);
        initView();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.share_animation);
        window.setAttributes(params);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.gift_pager);
        mViewGroup = (LinearLayout) findViewById(R.id.gift_view_group);
        mCaiBiText = (TextView) findViewById(R.id.gift_shell_number);
        mCaiBiLayout = findViewById(R.id.gift_shell_layout);
        mTvGiveGift = (TextView) findViewById(R.id.tv_give_gift);
        // Disabled until a gift is picked, so sending needs a selection first.
        mTvGiveGift.setEnabled(false);
        // Concatenating with an empty string turns the coin value into text, whatever its type.
        mCaiBiText.setText(mGiftListBean.getCoin() + "");
        mGiftManager = new GiftPagesManager(mViewPager, mViewGroup, mContext);

        mGiftManager.addGiftBean(mGiftListBean.getGift_list());

        mGiftManager.manage();

        // Each tap replaces the stored gift, so only the most recent choice is sent.
        mGiftManager.setOnGiftItemClickedListener(new GiftPagesManager.OnGiftItemClickedListener() {
            @Override
            public void onGiftClicked(DialogGiftBean bean) {
                mTvGiveGift.setEnabled(true);
                mDialogGiftBean = bean;
            }
        });
        mCaiBiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftListener != null) {
                    mGiftListener.onWalletClicked();
                }
            }
        });

        mTvGiveGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftListener != null) {
                    mGiftListener.onGiftClicked(mDialogGiftBean);
                }
            }
        });
    }

    /**
     * Only usable after onCreate, because the coin text view is looked up there.
     */
    public void setCoin(String coin) {
        mCaiBiText.setText(coin);
    }

    public interface OnGiftItemClickedListener {
        void onGiftClicked(DialogGiftBean giftBean);

        void onWalletClicked();
    }

}
