/*
 * Lets the user edit a nickname received in the nickName extra and returns the edited text to the
 * caller as the newName extra with RESULT_OK. The confirm button returns the text at once, while
 * the back key and finishActivity share one rule: an empty field blocks leaving with a prompt, an
 * unchanged name closes without a result, and a changed name opens a save-or-discard dialog.
 */
package com.galtafen.tici.view.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.toast.MaleToast;

public class NickNameEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNickNameEdit;
    private Button mConfirmButton;
    /**
     * The name received at start, compared with the field to tell whether anything changed.
     */
    private String mName;
    private BaseMessageDialog saveDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("修改昵称");
        setDefaultTitle();
        setContentView(R.layout.activity_nickname_edit);
        mName = getIntent().getStringExtra("nickName");
        initView();
    }

    private void initView() {
        mNickNameEdit = (EditText) findViewById(R.id.nick_name_edit_input);
        mConfirmButton = (Button) findViewById(R.id.nick_name_edit_button_confirm);

        mNickNameEdit.setText(mName);
        mConfirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == mConfirmButton) {
            // TextUtils.isEmpty doesn't trim, so a name made only of spaces passes and is returned
            // as is.
            if (TextUtils.isEmpty(mNickNameEdit.getText())) {
                MaleToast.showMessage(NickNameEditActivity.this, "请输入名字");
            } else {
                Intent data = new Intent();
                data.putExtra("newName", mNickNameEdit.getText().toString());
                NickNameEditActivity.this.setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void finishActivity() {
        if (TextUtils.isEmpty(mNickNameEdit.getText())) {
            MaleToast.showMessage(NickNameEditActivity.this, "请输入名字");
        } else {
            // Unchanged text closes without setResult, so the caller gets the default
            // RESULT_CANCELED.
            if (mName.equals(mNickNameEdit.getText().toString())) {
                finish();
            } else {
                saveDialog();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(mNickNameEdit.getText())) {
                MaleToast.showMessage(NickNameEditActivity.this, "请输入名字");
            } else {
                if (mName.equals(mNickNameEdit.getText().toString())) {
                    finish();
                } else {
                    saveDialog();
                }
            }
            // The back key is always consumed here, so the default back handling never runs for
            // it; leaving goes through finish or the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveDialog() {
        saveDialog = new BaseMessageDialog.Builder(this)
                .setMessage("是否保存？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving returns the same newName extra as the confirm button.
                        Intent data = new Intent();
                        data.putExtra("newName", mNickNameEdit.getText().toString());
                        NickNameEditActivity.this.setResult(Activity.RESULT_OK, data);
                        saveDialog.dismiss();
                        finish();
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Discarding finishes without setting a result, just like an unchanged
                        // name.
                        saveDialog.dismiss();
                        finish();
                    }
                })
                .build();
        saveDialog.show();
    }
}
