/*
 * Shows a centered card with a copy button and an account id given to the constructor, displayed
 * after the app name. Tapping bt_copy puts the id on the system clipboard through copyToClipboard,
 * shows a short confirmation with MaleToast and dismisses. The id is fixed at construction and has
 * no setter, so showing a different id needs a new dialog.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.uikit.toast.MaleToast;

public class WeChatAccountsDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button mBtCopy;
    private TextView mTvWinxinId;
    /**
     * Read by initView for display and by onClick for copying; a null id appears in both places as
     * the text "null" through string concatenation.
     */
    private String weixinId;
    public WeChatAccountsDialog(@NonNull Context context,String weixinId) {
        super(context);
        this.mContext = context;
        this.weixinId = weixinId;
    }

    public WeChatAccountsDialog(@NonNull Context context, String weixinId,int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
        this.weixinId = weixinId;
    }

    protected WeChatAccountsDialog(@NonNull  Context context, String weixinId,boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context,R.style.SelectiveDialog);
        this.mContext = context;
        this.weixinId = weixinId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wechat_accounts);
        initView();
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //去掉dialog的间距
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mTvWinxinId = (TextView) findViewById(R.id.tv_weixin_id);
        mBtCopy = (Button) findViewById(R.id.bt_copy);
        // The app name and the id are joined by two spaces; only the id is copied later, not this
        // prefixed display text.
        mTvWinxinId.setText(getContext().getString(R.string.app_name)+"  "+weixinId);
        mBtCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == mBtCopy){
            copyToClipboard(mContext,weixinId+"");
            MaleToast.showMessage(mContext,"已复制到剪切板,请打开微信粘贴搜索");
            dismiss();
        }
    }
    /**
     * This method is public and does not depend on the dialog's state, so it works with any
     * Context and string. The clip label is the fixed text "Label", and only plain text is stored.
     */
    public void copyToClipboard(Context context, String str) {
        //调用剪切板需要强转一下
        ClipboardManager clipboardManager=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //将内容放在剪切板中
        ClipData clipData=ClipData.newPlainText("Label", str);
        //将要操作的内容放到剪切板的操作对象中
        clipboardManager.setPrimaryClip(clipData);
    }
}
