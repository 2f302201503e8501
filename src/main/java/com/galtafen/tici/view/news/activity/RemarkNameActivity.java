/*
 * Edits the remark name for the user in the "remarkInfo" extra. The field is prefilled from that
 * bean, and the title-bar save action sends the trimmed text through SettingManager.setRemarkName.
 * A successful save shows a toast and closes the screen, so ChatSettingActivity's onResume reload
 * shows the new name. A failure keeps the screen open and shows a toast.
 */
package com.galtafen.tici.view.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.agora.utils.ToastUtil;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.news.ChatSettingInfoBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;

public class RemarkNameActivity extends BaseActivity {
    private EditText mEtRemark;
    /**
     * Set only when the extra carries a bean; otherwise it stays null and is passed unchanged when
     * saving.
     */
    private String userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_name);

        setRightCustomTextTitle("备注名字", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemark();
            }
        });

        mEtRemark = findViewById(R.id.et_remark);
        if (getIntent() != null) {
            ChatSettingInfoBean remarkInfo = (ChatSettingInfoBean) getIntent().getSerializableExtra("remarkInfo");
            if(remarkInfo != null){
                userId = String.valueOf(remarkInfo.getUser_id());
                mEtRemark.setText(remarkInfo.getRemarkName());
            }
        }
    }

    private void saveRemark(){
        // The trimmed text is sent as it is, including an empty string; there is no local check.
        String remark = mEtRemark.getText().toString().trim();
        SettingManager.setRemarkName(
                this,
                userId,
                remark,
                new HttpUiCallBack<Object>() {
                    @Override
                    public void onSuccess(BaseActivity activity, Object result) {
                        ToastUtil.showToast(
                                RemarkNameActivity.this,
                                "修改成功"
                        );
                        finishActivity();
                    }

                    @Override
                    public void onFailure(BaseActivity activity, String errorMsg) {
                        ToastUtil.showToast(RemarkNameActivity.this, errorMsg);

                    }

                    @Override
                    public void onException(BaseActivity activity, Throwable e) {
                        // The exception's message is appended to the failure text shown in the
                        // toast.
                        ToastUtil.showToast(RemarkNameActivity.this, "修改失败"+e.getMessage());
                    }
                });
    }
}
