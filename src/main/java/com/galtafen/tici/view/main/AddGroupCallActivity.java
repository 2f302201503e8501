/*
 * Lets the user type a text of up to 50 characters and submit it to the server through
 * MainManager, then closes with RESULT_OK once the request succeeds. The text watcher keeps mText
 * as the trimmed current input. The custom title bar's cancel and submit views and the surrounding
 * layout send their clicks to onClick, and submit does nothing while mText is empty.
 */
package com.galtafen.tici.view.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.title.Title;
import com.galtafen.uikit.toast.MaleToast;

/**
 * 编辑公会宣言
 */
public class AddGroupCallActivity extends BaseActivity implements View.OnClickListener{

    private TextView mBack;
    private TextView mTvSubmit;
    private EditText mEtInputMessage;
    private RelativeLayout mRlAddGroupCall;
    private View mTitleView;
    /**
     * Trimmed copy of the last accepted input. It starts empty, so submit does nothing until the
     * user types non-blank text.
     */
    private String mText = "";
    private TextView mTvInputCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_call);
        initTitle();
        initView();
    }

    private void initView() {
        mEtInputMessage = (EditText) findViewById(R.id.et_input_message);
        mTvInputCount = (TextView) findViewById(R.id.tv_input_count);
        mRlAddGroupCall = (RelativeLayout) findViewById(R.id.rl_add_group_call);
        mRlAddGroupCall.setOnClickListener(this);
        initEdit();
    }

    private void initTitle() {
        Title title = getCustomTitle();
        title.findViewById(R.id.title_bg).setBackgroundResource(android.R.color.white);
        title.dismissBottomLine();
        title.dimissRight();
        title.dismissLeft();
        title.setTitle("");
        // The stock title's left, right and bottom line are hidden and this bar with cancel and
        // submit is added in their place; mBack and mTvSubmit must be assigned here before onClick
        // compares views against them.
        mTitleView = View.inflate(this, R.layout.item_add_group_call_title, null);
        mBack = (TextView) mTitleView.findViewById(R.id.tv_cancel);
        mTvSubmit = (TextView) mTitleView.findViewById(R.id.tv_submit);
        mBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        title.addViewTo(mTitleView, 2);
    }

    private void initEdit() {
        mEtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(!TextUtils.isEmpty(str)){
                    // Input of at most 50 characters updates the counter and mText. Longer input
                    // only shows a toast, so mText and the counter keep the last value that fit:
                    // typing a 51st character leaves the 50-character text as what would be
                    // submitted.
                    if (str.length() <= 50) {
                        mTvInputCount.setText(str.length()+"");
                        // The counter shows the untrimmed length while mText is trimmed, so "  ab
                        // " counts 5 but submits "ab". All-space input gives an empty mText and
                        // blocks submit.
                        mText = str.trim();
                    } else {
                        MaleToast.showMessage(AddGroupCallActivity.this, "最多输入50字");
                    }
                } else {
                    mTvInputCount.setText(str.length()+"");
                    mText = "";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mTvSubmit) {
            if(!TextUtils.isEmpty(mText)){
                setGroupCallContent(mText);
            }
        }else if(v == mRlAddGroupCall){
            // Tapping anywhere in the layout focuses the edit field and forces the soft keyboard
            // open.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mEtInputMessage.requestFocus();
            inputMethodManager.showSoftInput(mEtInputMessage, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 公会宣言
     */
    private void setGroupCallContent(String text) {
        // Only success closes the screen. A failure message is toasted and an exception is
        // ignored, and in both cases the screen stays open for another try.
        MainManager.setAddGroupCall(this, text, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object o) {
               MaleToast.showMessage(activity,"等待审核");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity,msg);
            }
        });
    }

}
