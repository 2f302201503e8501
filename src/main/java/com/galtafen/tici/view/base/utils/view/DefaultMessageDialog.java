/*
 * Collects a new message of at most 200 characters and hands it to a listener. A text watcher
 * keeps a character counter and mText, the trimmed copy of the field, in step with each edit. The
 * two save buttons read only mText: they refuse it with a toast when it is empty, and otherwise
 * hide the keyboard and pass it on. The close icon hides the keyboard and notifies the listener.
 * The dialog never dismisses itself, so closing is left to the listener.
 */
package com.galtafen.tici.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.uikit.toast.MaleToast;

public class DefaultMessageDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvFinishDialog;
    private EditText mEtInputMessage;
    private TextView mTvInputCount;
    private Button mBtSave;
    private Button mBtSaveSend;
    private RelativeLayout mRlEdit;
    /**
     * Trimmed text last accepted by the watcher; the buttons send this, not the field's current
     * contents.
     */
    private String mText = "";

    public DefaultMessageDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public DefaultMessageDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected DefaultMessageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_message);
        initView();

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mIvFinishDialog = findViewById(R.id.iv_finish_dialog);
        mEtInputMessage = findViewById(R.id.et_input_message);
        mTvInputCount = findViewById(R.id.tv_input_count);
        mBtSave = findViewById(R.id.bt_save);
        mBtSaveSend = findViewById(R.id.bt_save_send);
        mRlEdit = findViewById(R.id.rl_edit);

        initEdit();

        mIvFinishDialog.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        mBtSaveSend.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);

    }

    private void initEdit() {

        mEtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Clearing the field resets both mText and the counter.
                if (!TextUtils.isEmpty(text)) {
                    // The counter counts raw characters while mText is trimmed. Typing "  hi "
                    // shows 5 but stores "hi", and a field of only spaces stores "", which the
                    // save buttons reject.
                    if (text.length() <= 200) {
                        mTvInputCount.setText("" + text.length());
                        mText = text.trim();
                    } else {
                        // Over 200 characters only the toast appears; the counter and mText keep
                        // the last value within the limit, so saving sends that earlier text.
                        MaleToast.showMessage(mContext, "最多输入200字");
                    }
                } else {
                    mTvInputCount.setText("" + text.length());
                    mText = "";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mIvFinishDialog) {
            hideKeyBoard();
            if (mOnClickDefaultMessageDialog != null) {
                mOnClickDefaultMessageDialog.onClickFinishDialog();
            }
        } else if (v == mBtSave) {

            // mText is already trimmed, so this check also rejects whitespace-only input.
            if (!TextUtils.isEmpty(mText)) {
                hideKeyBoard();
                if (mOnClickDefaultMessageDialog != null) {
                    // The dialog stays open; the listener decides whether to dismiss it.
                    mOnClickDefaultMessageDialog.onClickSave(mText);
                }
            } else {
                MaleToast.showMessage(mContext, "不得为空");
            }
        } else if (v == mBtSaveSend) {

            if (!TextUtils.isEmpty(mText)) {
                hideKeyBoard();
                if (mOnClickDefaultMessageDialog != null) {
                    mOnClickDefaultMessageDialog.onClickSaveSend(mText);
                }
            } else {
                MaleToast.showMessage(mContext, "不得为空");
            }

        } else if (v == mRlEdit) {
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown,
            // so tapping the area twice can close it again. Focus then moves to the field.
            InputMethodManager manager =  (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mEtInputMessage.requestFocus();
        }
    }

    private void hideKeyBoard() {
        // Uses the input field's window token, so the keyboard is closed for the dialog's window.
        InputMethodManager manager =  (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mEtInputMessage.getWindowToken(), 0);
    }

    private OnClickDefaultMessageDialog mOnClickDefaultMessageDialog;

    public void setOnClickDefaultMessageDialog(OnClickDefaultMessageDialog onClickDefaultMessageDialog) {
        mOnClickDefaultMessageDialog = onClickDefaultMessageDialog;
    }

    /**
     * Save and save-and-send receive the trimmed text, never an empty one.
     */
    public interface OnClickDefaultMessageDialog {
        void onClickFinishDialog();  // 退出dialog
        void onClickSave(String text); // 仅保存
        void onClickSaveSend(String text); //保存并发送
    }
}
