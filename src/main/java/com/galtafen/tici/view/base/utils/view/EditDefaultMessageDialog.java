/*
 * Edits one entry of a caller-supplied list of stock messages in place. The field starts with the
 * entry at mPosition, and a watcher keeps a counter and a trimmed copy within 200 characters. On
 * either save button a non-empty copy replaces the entry in that same list, and the listener gets
 * the changed list along with the text. The close icon only hides the keyboard and notifies the
 * listener. onCreate also clears FLAG_ALT_FOCUSABLE_IM on the window so the field can bring up the
 * soft keyboard.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.uikit.toast.MaleToast;

import java.util.List;

public class EditDefaultMessageDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvFinishDialog;
    private EditText mEtInputMessage;
    private TextView mTvInputCount;
    private Button mBtSave;
    private Button mBtSaveSend;
    private RelativeLayout mRlEdit;
    private String mText = "";
    /**
     * The caller's own list, changed in place on save; the listener gets this same instance back.
     */
    private List<String> mDefaultMessageList;
    /**
     * Must be a valid index into the list, or reading the entry in initEdit and replacing it on
     * save throw IndexOutOfBoundsException.
     */
    private int mPosition;

    public EditDefaultMessageDialog(@NonNull Context context, List<String> messageList, int position) {
        super(context);
        mContext = context;
        this.mDefaultMessageList = messageList;
        this.mPosition = position;
    }

    public EditDefaultMessageDialog(@NonNull Context context, List<String> messageList, int position, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
        this.mDefaultMessageList = messageList;
        this.mPosition = position;
    }

    protected EditDefaultMessageDialog(@NonNull Context context, List<String> messageList, int position, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
        this.mDefaultMessageList = messageList;
        this.mPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_message);
        initView();

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 可输入
        getWindow().
                clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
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
        // Starts from the stored entry as it is, untrimmed, and the counter shows its length even
        // when that is over 200.
        mText = mDefaultMessageList.get(mPosition);

        // The text is set before the watcher is attached, so the prefill does not run it.
        mEtInputMessage.setText(mText);
        mTvInputCount.setText("" + mText.length());

        // Puts the cursor after the last character of the prefilled text.
        mEtInputMessage.setSelection(mText.length());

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

                if (!TextUtils.isEmpty(text)) {
                    // Over 200 characters, mText keeps the last accepted text and the counter does
                    // not change. Clearing the field empties mText.
                    if (text.length() <= 200) {
                        mTvInputCount.setText("" + text.length());
                        mText = text.trim();
                    } else {
                        MaleToast.showMessage(mContext, "最多输入200字");
                    }
                } else {
                    mTvInputCount.setText("0");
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

            // mText is trimmed, so whitespace-only edits are refused.
            if (!TextUtils.isEmpty(mText)) {
                hideKeyBoard();
                // Removing and re-adding at the same index replaces the entry and leaves the list
                // size unchanged: ["a","b","c"] at position 1 with text "x" becomes ["a","x","c"].
                mDefaultMessageList.remove(mPosition);
                mDefaultMessageList.add(mPosition, mText);
                if (mOnClickDefaultMessageDialog != null) {
                    mOnClickDefaultMessageDialog.onClickSave(mDefaultMessageList, mText);
                }
            } else {
                MaleToast.showMessage(mContext, "不得为空");
            }
        } else if (v == mBtSaveSend) {

            if (!TextUtils.isEmpty(mText)) {
                hideKeyBoard();
                // Same in-place replacement as the save button, done before the listener runs.
                mDefaultMessageList.remove(mPosition);
                mDefaultMessageList.add(mPosition, mText);
                if (mOnClickDefaultMessageDialog != null) {
                    mOnClickDefaultMessageDialog.onClickSaveSend(mDefaultMessageList, mText);
                }
            } else {
                MaleToast.showMessage(mContext, "不得为空");
            }

        } else if (v == mRlEdit) {
            // toggleSoftInput hides the keyboard if it is already showing, so a second tap on the
            // area can close it. Focus then goes to the field.
            InputMethodManager manager =  (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mEtInputMessage.requestFocus();
        }
    }

    private void hideKeyBoard() {
        // Closes the keyboard for the window holding the input field.
        InputMethodManager manager =  (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mEtInputMessage.getWindowToken(), 0);
    }

    private OnClickDefaultMessageDialog mOnClickDefaultMessageDialog;

    public void setOnClickDefaultMessageDialog(OnClickDefaultMessageDialog onClickDefaultMessageDialog) {
        mOnClickDefaultMessageDialog = onClickDefaultMessageDialog;
    }

    public interface OnClickDefaultMessageDialog {
        void onClickFinishDialog();  // 退出dialog
        /**
         * list is the same instance given to the constructor, already holding the edited entry.
         */
        void onClickSave(List<String> list, String text); // 仅保存
        void onClickSaveSend(List<String> list, String text); //保存并发送
    }
}
