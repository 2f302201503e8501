/*
 * Fetches brief user data for the "userId" String extra and shows it in a ToastNoticeDialog that
 * cannot be cancelled. Closing the dialog finishes the activity. A null result, a failure or an
 * exception finishes it at once, and a failure also shows its message.
 */
package com.galtafen.tici.view.main;

import android.content.DialogInterface;
import android.os.Bundle;

import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.user.bean.UserLiteBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.view.ToastNoticeDialog;
import com.galtafen.uikit.toast.MaleToast;

/**
 * 描述：跳转页
 */
public class TransActivity extends BaseActivity {

    private ToastNoticeDialog mToastNoticeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        String userId = getIntent().getStringExtra("userId");
        getData(userId);
        // onSuccess uses mToastNoticeDialog, which is assigned only here, after the request has
        // started. The callback must therefore arrive after onCreate returns.
        mToastNoticeDialog = new ToastNoticeDialog(this);
        mToastNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void getData(String userId) {
        MainManager.getUserLite(this, userId, new HttpUiCallBack<UserLiteBean>() {
            @Override
            public void onSuccess(BaseActivity activity, UserLiteBean o) {
                if (o != null) {
                    mToastNoticeDialog.setData(o);
                    // With cancelling turned off, the activity stays open until the dialog itself
                    // is dismissed, and the dismiss listener then finishes it.
                    mToastNoticeDialog.setCancelable(false);
                    mToastNoticeDialog.show();
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
                finish();
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                finish();
            }
        });
    }
}
