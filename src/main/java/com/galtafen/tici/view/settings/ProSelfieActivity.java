/*
 * Second step of selfie verification: shows the example image beside the captured photo, lets the
 * user retake it, and on confirm uploads it and submits it for review. Confirm runs a chain:
 * compression on a background thread, then an upload from the UI thread through DynamicsManager,
 * then SettingManager.checkSelfie with the returned URL and the action type. A non-cancelable
 * progress dialog covers the whole chain, and every failure branch dismisses it and shows a toast.
 * Only a successful check sets RESULT_OK and finishes, which PreSelfieActivity treats as
 * completion.
 */
package com.galtafen.tici.view.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.dynamics.manager.DynamicsManager;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.controller.settings.manager.UserAvatarManager;
import com.galtafen.tici.model.dynamics.UploadImageBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.ImageUtils;
import com.galtafen.uikit.toast.MaleToast;

import java.io.File;
import java.util.List;

public class ProSelfieActivity extends BaseActivity implements View.OnClickListener, UserAvatarManager.UserImgListener {

    private SimpleDraweeView mExampleView;
    private SimpleDraweeView mPhotoView;
    private Button mRedo;
    private Button mConfirmButton;
    private UserAvatarManager mManager;
    private ProgressDialog mProgressDialog;
    private String mExampleUrl;
    /**
     * Local path of the photo to upload; it starts as the path from PreSelfieActivity and is
     * replaced by each retake.
     */
    private String mPath;
    private int mActionType; // 动作类型，默认2

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_photo_upload);
        setDefaultTitle();
        setTitleName("自拍认证");
        mExampleUrl = getIntent().getStringExtra("exampleUrl");
        mPath = getIntent().getStringExtra("path");
        // Falls back to 2 when the extra is absent.
        mActionType = getIntent().getIntExtra("actionType", 2);
        initView();
    }

    private void initView() {
        mExampleView = (SimpleDraweeView) findViewById(R.id.verify_photo_upload_example);
        mPhotoView = (SimpleDraweeView) findViewById(R.id.verify_photo_upload_mine);
        mRedo = (Button) findViewById(R.id.verify_photo_redo);
        mConfirmButton = (Button) findViewById(R.id.verify_photo_upload);

        mRedo.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        mExampleView.setImageURI(mExampleUrl);
        mPhotoView.setImageURI("file://" + mPath);
    }

    @Override
    public void onClick(View v) {
        if (v == mRedo) {
            // A retake uses the same manager flow as PreSelfieActivity, and onActivityResult
            // forwards the camera result to the manager.
            mManager = new UserAvatarManager(this);
            mManager.startCamera();
        } else if (v == mConfirmButton) {
            // With no path, tapping confirm does nothing.
            if (!TextUtils.isEmpty(mPath)){
                // The dialog is indeterminate and not cancelable, so the user cannot back out
                // while the chain runs, and each branch below must dismiss it.
                mProgressDialog = ProgressDialog.show(this, "请等待...", "图片正在上传中...", true, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Compression does file work, so it runs on a plain background thread; an
                        // empty result means it failed.
                        final String newPath = ImageUtils.compressImage(ProSelfieActivity.this, mPath, 400, false);
                        if (!TextUtils.isEmpty(newPath)) {
                            // uploadImage is called from the UI thread, where the progress dialog
                            // and toasts also live.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImage(newPath);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MaleToast.showMessage(ProSelfieActivity.this, "请重试");
                                    mProgressDialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    public void uploadImage(String compressImage) {
        // The photo is sent as a single part named "file", with "audit" passed as the upload's
        // category argument.
        UploadFile[] files = {new UploadFile("file", new File(compressImage))};
        DynamicsManager.uploadImage(this, files, "audit", false, new HttpUiCallBack<List<UploadImageBean>>() {
            @Override
            public void onSuccess(BaseActivity activity, List<UploadImageBean> uploadImageBean) {
                // Only the first returned entry is used, and its URL is what gets submitted for
                // review. The dialog stays up until check finishes.
                check(uploadImageBean.get(0).getUrl());
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
                mProgressDialog.dismiss();
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
                mProgressDialog.dismiss();
            }
        });
    }

    public void check(String url) {
        // Submits the action type and the uploaded image URL. The Boolean in the success payload
        // is not read, so any success counts.
        SettingManager.checkSelfie(this, mActionType, url, new HttpUiCallBack<Boolean>() {
            @Override
            public void onSuccess(BaseActivity activity, Boolean object) {
                mProgressDialog.dismiss();
                // RESULT_OK makes PreSelfieActivity close as well, while a failure keeps this
                // screen open for another try.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
                mProgressDialog.dismiss();
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void getUserImg(@Nullable String imgPath) {
        // An empty path is ignored, so a retake that returns no photo keeps the previous one;
        // otherwise both the preview and the path to upload switch to the new photo.
        if (!TextUtils.isEmpty(imgPath)) {
            mPhotoView.setImageURI("file://" + imgPath);
            mPath = imgPath;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results matter here only when passed to the manager. If no retake was started, mManager
        // is null and results are dropped.
        if (null != mManager)
            mManager.onActivityResult(requestCode, resultCode, intent);
    }
}
