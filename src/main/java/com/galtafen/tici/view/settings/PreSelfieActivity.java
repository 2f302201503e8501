/*
 * First step of selfie verification: loads an example image and the user's audit status, opens the
 * camera on confirm, and passes the photo path, example URL and action type to ProSelfieActivity.
 * That screen's result comes back through onActivityResult. A cancel reloads the example and
 * status, while RESULT_OK is passed to this activity's caller before the activity closes.
 * mExampleUrl and mActionType are set only after the example request succeeds, so a photo taken
 * earlier is passed on with null and 0.
 */
package com.galtafen.tici.view.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.controller.settings.manager.UserAvatarManager;
import com.galtafen.tici.model.settings.SelfieExampleBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

public class PreSelfieActivity extends BaseActivity implements View.OnClickListener, UserAvatarManager.UserImgListener {

    private SimpleDraweeView mExampleView;
    private Button mConfirmButton;
    private ProgressDialog mProgressDialog;
    private UserAvatarManager mManager;
    private String mExampleUrl;
    private TextView mAbnormalText;
    private int mActionType; // 动作类型

    /**
     * Request code for ProSelfieActivity, matched in onActivityResult.
     */
    public static int REQUEST_SELFIE = 207;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_take_photo_ready);
        setDefaultTitle();
        setTitleName("自拍认证");
        initView();
        getSelfieExample();
    }

    private void initView() {
        mExampleView = (SimpleDraweeView) findViewById(R.id.verify_photo_upload_example);
        mConfirmButton = (Button) findViewById(R.id.verify_photo_go);
        mAbnormalText = (TextView) findViewById(R.id.verify_abnormal_status);
        mConfirmButton.setOnClickListener(this);
    }

    /**
     * 拍照认证示例请求
     */
    private void getSelfieExample() {
        SettingManager.getSelfieExample(this, new HttpUiCallBack<SelfieExampleBean>() {
            @Override
            public void onSuccess(BaseActivity activity, SelfieExampleBean example) {
                // Appends the image name from the response to a fixed base URL, and keeps the full
                // URL to pass on to the next screen.
                mExampleUrl = "https://media.example/" + example.getAction_image();
                mExampleView.setImageURI(mExampleUrl);

                // Statuses 1 and 2 both lock the button as already submitted, and any other value
                // re-enables it. This matters when the method runs again after a cancelled upload.
                if (1 == example.getAudit_status() || 2 == example.getAudit_status()) {
                    mConfirmButton.setEnabled(false);
                    mConfirmButton.setText("已提交");
                } else {
                    mConfirmButton.setEnabled(true);
                }
                // 状态为2时显示审核备注
                if (2 == example.getAudit_status()) {
                    mAbnormalText.setText(example.getAudit_remark());
                }
                mActionType = example.getAction_type();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmButton) {
            // Each tap creates a new manager and keeps it in a field, so onActivityResult can hand
            // it the camera result.
            mManager = new UserAvatarManager(this);
            mManager.startCamera();
        }
    }

    @Override
    public void getUserImg(@Nullable String imgPath) {
        // An empty or null path, as when no photo came back, opens nothing.
        if (!TextUtils.isEmpty(imgPath)) {
            Intent intent = new Intent(this, ProSelfieActivity.class);
            intent.putExtra("exampleUrl", mExampleUrl);
            intent.putExtra("path", imgPath);
            intent.putExtra("actionType", mActionType);
            startActivityForResult(intent, REQUEST_SELFIE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to the manager first, whatever the request code, so the camera result
        // reaches it; the selfie request is then handled below.
        if (null != mManager)
            mManager.onActivityResult(requestCode, resultCode, intent);


        if (REQUEST_SELFIE == requestCode) {
            // 0 is RESULT_CANCELED, which is what comes back when ProSelfieActivity closes without
            // a successful check. In that case the example and status are fetched again.
            if (0 == resultCode) {
                getSelfieExample();
            } else if (RESULT_OK == resultCode) {
                // Passes success on to whoever started this screen, then closes it; the toast uses
                // this activity's context after finish.
                setResult(RESULT_OK);
                finish();
                MaleToast.showMessage(this, "上传完成，请耐心等待审核结果");
            }
        }
    }
}
