/*
 * Routes a user after the server login result arrives. The device token is stored first. Then
 * either the profile-editing screen opens, or the IM login runs and, on success, the main screen
 * opens. The IM account and token saved to preferences, and the user info set on the application,
 * happen only on IM success, so a failed IM login leaves them as they were.
 */
package com.galtafen.tici.view.login.utils;

import android.app.Activity;
import android.content.Intent;

import com.galtafen.device.DeviceManager;
import com.galtafen.tici.controller.eventBus.RegisterInfoEvent;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.model.login.bean.LoginBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseApplication;
import com.galtafen.tici.view.main.MainActivity;
import com.galtafen.tici.view.register.InfoEditActivity;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import de.greenrobot.event.EventBus;

public class LoginUtils {

    /**
     * 判断用户完善信息状态
     */
    public static void checkLoginStatus(final Activity activity, final LoginBean result, final int isRegister){
        // Stored before the branch so the token is set on both the profile-editing path and the IM
        // path.
        DeviceManager.getInstance().setToken(result.getUserinfo().getToken());
        // Only a finish status of 0 skips the IM login; any other value takes the IM path.
        if(result.getUserinfo().getFinish_status()==0){
            activity.startActivity(new Intent(activity,InfoEditActivity.class));
            MaleToast.showMessage(activity,"个人资料不完善，请更新");
        }else{
            // The numeric user id becomes the IM account by string concatenation, so id 42 gives
            // account "42".
            NimUIKit.login(new LoginInfo(result.getUserinfo().getUser_id()+"",result.getUserinfo().getIm_token()), new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    SPUtils.saveString(activity,"im_account",param.getAccount());
                    SPUtils.saveString(activity,"im_token",param.getToken());
                    BaseApplication.getInstance().setUserInfo(result.getUserinfo());
                    Intent intent = new Intent(activity,MainActivity.class);
                    intent.putExtra("isRegister",isRegister);
                    activity.startActivity(intent);
                    EventBus.getDefault().post(new RegisterInfoEvent());
                }

                @Override
                public void onFailed(int code) {
                    MaleToast.showFailureMsg(activity,"登录失败");
                }

                @Override
                public void onException(Throwable exception) {
                    MaleToast.showFailureMsg(activity,"登录失败");
                }
            });
        }
    }

}
