/*
 * Issues the server calls used around registration: sending a phone verification code, registering
 * with that code, uploading photos and completing the profile. Each method wraps one POST in an
 * HttpWithUiTask built with the caller's callback, and its run() fills an HttpRequest builder and
 * returns the parsed HttpResult. Optional fields are added to the builder only when present, so
 * absent values are left out of the request. uploadPhoto alone attaches files and finishes with
 * upload() instead of request().
 */
package com.galtafen.tici.controller.register.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.model.login.bean.LoginBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpRequest;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.base.utils.task.HttpWithUiTask;

import java.util.Map;

/**
 * 注册集中管理者
 *
 */
public class RegisterManager {
    /**
     * 注册
     * @param activity 运行环境
     * @param phone 注册手机号
     * @param password 用户密码
     * @param inviteID 邀请码，为 null 时不提交
     * @param agreement 协议参数
     * @param authCode 手机验证码
     * @param callBack 回调函数
     */
    public static void register(final BaseActivity activity,  final String phone,final String password,final String inviteID,final String agreement,final String authCode,final HttpUiCallBack<LoginBean> callBack){
        new HttpWithUiTask<LoginBean>(activity, callBack) {
            @Override
            protected HttpResult<LoginBean> run()throws Exception {
                String url = ConstUrl.REGISTER;
                // The builder is kept in a local so parameters can be added conditionally before
                // build().
                HttpRequest.Builder<LoginBean> builder = new HttpRequest.Builder<LoginBean>()
                        .setResultType(new TType<HttpResult<LoginBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder.addParam("mobile", phone)
                        .addParam("password", password)
                        .addParam("phone_code",authCode)
                        .addParam("agreement",agreement);
                // Only a null inviteID is skipped; an empty string is still sent as invite_code.
                if(inviteID!=null){
                    builder.addParam("invite_code",inviteID);
                }

                return builder.build().request();
            }
        }.start();

    }

    /**
     * 发送验证码
     * @param activity 运行环境
     * @param phoneNumber 手机号
     * @param type 验证码类型
     * @param callBack 回调函数
     */
    public static void sendAuthCode(final BaseActivity activity, final String phoneNumber,final String type, final HttpUiCallBack<Object> callBack){
        new HttpWithUiTask<Object>(activity,callBack){

            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.SEND_CODE;
                // Both fields are added unconditionally, and the type value is passed through as
                // given.
                HttpRequest.Builder<Object> builder = new HttpRequest.Builder<Object>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder.addParam("mobile",phoneNumber);
                builder.addParam("type",type);
                return builder.build().request();
            }

        }.start();
    }

    /**
     * 完善个人资料
     * @param activity 运行环境
     * @param map 信息
     * @param callBack 回调函数
     */
    public static void completeProfile(final BaseActivity activity, final Map<String,Object> map,final HttpUiCallBack<LoginBean> callBack){
        new HttpWithUiTask<LoginBean>(activity, callBack) {
            @Override
            protected HttpResult<LoginBean> run()throws Exception {
                String url = ConstUrl.COMPLETE_PROFILE;
                HttpRequest.Builder<LoginBean> builder = new HttpRequest.Builder<LoginBean>()
                        .setResultType(new TType<HttpResult<LoginBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // Each value is cast to String, so a map holding another type under these keys
                // throws ClassCastException inside run(). nickname and gender are added whether or
                // not the map has them.
                builder.addParam("nickname", (String) map.get("nickname"));
                builder.addParam("gender", (String) map.get("gender"));
                // avatar is dropped when it is missing or when it equals the literal text "null".
                if(map.get("avatar")!=null&&!"null".equals(map.get("avatar"))){
                    builder.addParam("avatar", (String) map.get("avatar"));
                }
                // The map key "city" is sent under the request name cityId.
                builder.addParam("cityId", (String) map.get("city"));
                builder.addParam("birthday", (String) map.get("birthday"));
                // inviteId and albums are dropped when missing or empty, unlike avatar, which is
                // checked against the text "null" instead.
                if(map.get("inviteId")!=null&&!"".equals(map.get("inviteId"))){
                    builder.addParam("invite_code", (String) map.get("inviteId"));
                }
                if(map.get("albums")!=null&&!"".equals(map.get("albums"))){
                    builder.addParam("albums", (String) map.get("albums"));
                }
                return builder.build().request();
            }
        }.start();
    }

    /**
     * 上传头像
     * @param activity 运行环境
     * @param uploadFiles 文件流
     * @param callBack 回调函数
     */
    public static void uploadPhoto(final BaseActivity activity,final UploadFile[] uploadFiles,final HttpUiCallBack<String> callBack){
        new HttpWithUiTask<String>(activity, callBack) {
            @Override
            protected HttpResult<String> run()throws Exception {
                String url = ConstUrl.UPLOAD_PHOTO;
                HttpRequest.Builder<String> builder = new HttpRequest.Builder<String>()
                        .setResultType(new TType<HttpResult<String>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // All files in the array are attached to one request, and upload() is used in
                // place of request() to send them.
                builder.addUploadFiles(uploadFiles);
                return builder.build().upload();
            }
        }.start();
    }
}
