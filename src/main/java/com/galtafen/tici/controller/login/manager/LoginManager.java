/*
 * Sends three account requests (password login, third-party login and the forgotten-password
 * request), each as a POST built inside an HttpWithUiTask for the caller's activity and callback.
 * Each run() sets the TType result token and a ConstUrl address, adds form fields from the final
 * arguments, and returns build().request(). Both login calls parse the response as LoginBean,
 * while the forgotten-password call parses it as plain String. The class keeps no state, so the
 * calls need no particular order.
 */
package com.galtafen.tici.controller.login.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.model.login.bean.LoginBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpRequest;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.base.utils.task.HttpWithUiTask;

/**
 * Has only static methods, and each returns void, so results reach the caller only through the
 * HttpUiCallBack.
 */
public class LoginManager {

    /**
     * 登录
     */

    public static void login(BaseActivity activity, final String userName,final String password , HttpUiCallBack<LoginBean> back){
        new HttpWithUiTask<LoginBean>(activity, back)
        {
            @Override
            protected HttpResult<LoginBean> run() throws Exception {
                String url = ConstUrl.LOGIN;
                HttpRequest.Builder<HttpResult<LoginBean>> builder =
                        new HttpRequest.Builder<HttpResult<LoginBean>>()
                                .setResultType(new TType<HttpResult<LoginBean>>(){})
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);
                // The userName argument is sent under the field name account.
                builder.addParam("account",userName)
                        .addParam("password",password);
                return builder.build().request();
            }
        }.start();
    }

    /**
     * 第三方登录
     */

    public static void thirdLogin(BaseActivity activity,final String platform,final String openid,final String accessToken,final String inviteCode,
            HttpUiCallBack<LoginBean> back){
        // Uses the THIRD URL with the same LoginBean result type as login(), so both login paths
        // hand the callback the same kind of bean.
        new HttpWithUiTask<LoginBean>(activity, back)
        {
            @Override
            protected HttpResult<LoginBean> run() throws Exception {
                String url = ConstUrl.THIRD;
                HttpRequest.Builder<HttpResult<LoginBean>> builder =
                        new HttpRequest.Builder<HttpResult<LoginBean>>()
                                .setResultType(new TType<HttpResult<LoginBean>>(){})
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);
                builder.addParam("platform",platform)
                        .addParam("openid",openid)
                        .addParam("access_token",accessToken);
                // invite_code is added only when inviteCode is non-null, so callers pass null to
                // leave it out. platform, openid and access_token are always sent.
                if (inviteCode != null) {
                    builder.addParam("invite_code", inviteCode);
                }
                return builder.build().request();
            }
        }.start();
    }

    /**
     * 忘记密码
     */

    public static void forget(BaseActivity activity,final String userName,final String password ,final String authcode, HttpUiCallBack<String> back){
        new HttpWithUiTask<String>(activity, back)
        {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.FORGET;
                HttpRequest.Builder<HttpResult<String>> builder =
                        new HttpRequest.Builder<HttpResult<String>>()
                                .setResultType(new TType<HttpResult<String>>(){})
                                .setHttpMethod(HttpMethod.POST)
                                .setUrl(url);
                // Here userName is sent as mobile and authcode as phone_code, so the same kind of
                // caller value fills a different field than it does in login().
                builder.addParam("mobile",userName)
                        .addParam("password",password)
                        .addParam("phone_code",authcode);
                return builder.build().request();
            }
        }.start();
    }

}
