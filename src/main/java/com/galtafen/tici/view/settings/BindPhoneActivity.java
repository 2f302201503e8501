/*
 * Shows whether phone, WeChat, QQ and Weibo accounts are bound, and starts binding for any that
 * are not. getBindData fetches a BindInfoBean, stores it for onClick and shows each row either as
 * a blue prompt or as the bound value in gray. Taps do nothing until that bean has arrived. An
 * unbound phone opens BindPhoneConfirmActivity for a result, while the other platforms authorise
 * through ShareManager and pass the returned id and token to bindPlatform. After a successful
 * bind, either path calls getBindData again so the rows show the new state.
 */
package com.galtafen.tici.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.BindInfoBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;
import com.xinlingwu.share.ShareManager;

import java.util.Map;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for BindPhoneConfirmActivity, matched in onActivityResult.
     */
    public static int REQUEST_BIND_PHONE = 211;

    private View mBindPhoneView;
    private View mBindWeixinView;
    private View mBindQQView;
    private View mBindWeiboView;

    private TextView mBindPhoneText;
    private TextView mBindWeixinText;
    private TextView mBindQQText;
    private TextView mBindWeiboText;

    /**
     * Null until the first getBindData success; every branch of onClick returns early while it is
     * null.
     */
    private BindInfoBean mBindInfoBean;

    /**
     * Blue marks an unbound row's prompt and gray a bound value; both are resolved once in
     * onCreate.
     */
    private int mBlueColor;
    private int mGrayColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultTitle();
        setTitleName("绑定账号");
        setContentView(R.layout.activity_bind_phone);

        mBlueColor = getResources().getColor(R.color.important_color);
        mGrayColor = getResources().getColor(R.color.three_text);
        // initView needs the layout set above, and getBindData then fills the text views that
        // initView found.
        initView();
        getBindData();
    }

    private void initView(){
        mBindPhoneView = findViewById(R.id.bind_phone_confirm);
        mBindWeixinView = findViewById(R.id.bind_phone_confirm_weixin);
        mBindQQView = findViewById(R.id.bind_phone_confirm_qq);
        mBindWeiboView = findViewById(R.id.bind_phone_confirm_weibo);

        mBindPhoneText = (TextView) findViewById(R.id.bind_phone_confirm_text);
        mBindWeixinText = (TextView) findViewById(R.id.bind_phone_confirm_weixin_text);
        mBindQQText = (TextView) findViewById(R.id.bind_phone_confirm_qq_text);
        mBindWeiboText = (TextView) findViewById(R.id.bind_phone_confirm_weibo_text);

        // All four rows share onClick, which tells them apart by view identity.
        mBindPhoneView.setOnClickListener(this);
        mBindWeixinView.setOnClickListener(this);
        mBindQQView.setOnClickListener(this);
        mBindWeiboView.setOnClickListener(this);


    }

    /**
     * 获取绑定信息
     */
    private void getBindData(){
        SettingManager.getBindInfo(this, new HttpUiCallBack<BindInfoBean>() {

            @Override
            public void onSuccess(BaseActivity host, BindInfoBean response) {
                // Kept so onClick can decide for each platform whether to start binding or report
                // an existing one.
                mBindInfoBean = response;
                // A null or empty field is shown as unbound here, matching onClick.
                if (TextUtils.isEmpty(response.getMobile())){
                    mBindPhoneText.setText("去绑定");
                    mBindPhoneText.setTextColor(mBlueColor);
                }else{
                    mBindPhoneText.setText(response.getMobile());
                    mBindPhoneText.setTextColor(mGrayColor);
                }

                if (TextUtils.isEmpty(response.getWechat())) {
                    mBindWeixinText.setText("去绑定");
                    mBindWeixinText.setTextColor(mBlueColor);
                }else{
                    mBindWeixinText.setText(response.getWechat());
                    mBindWeixinText.setTextColor(mGrayColor);
                }

                if (TextUtils.isEmpty(response.getQq())) {
                    mBindQQText.setText("去绑定");
                    mBindQQText.setTextColor(mBlueColor);
                }else{
                    mBindQQText.setText(response.getQq());
                    mBindQQText.setTextColor(mGrayColor);
                }

                if (TextUtils.isEmpty(response.getWeibo())) {
                    mBindWeiboText.setText("去绑定");
                    mBindWeiboText.setTextColor(mBlueColor);
                }else{
                    mBindWeiboText.setText(response.getWeibo());
                    mBindWeiboText.setTextColor(mGrayColor);
                }
            }

            @Override
            public void onFailure(BaseActivity host, String msg) {

            }

            @Override
            public void onException(BaseActivity host, Throwable exception) {

            }

        });
    }

    /**
     * thirdType is the platform string that onClick passes: wechat, qq or weibo.
     */
    private void bindPlatform(String thirdType,String thirdUid,String thirdToken){
        SettingManager.bindPlatform(this, thirdType, thirdUid, thirdToken, new HttpUiCallBack<Object>() {

            @Override
            public void onSuccess(BaseActivity host, Object response) {
                MaleToast.showMessage(BindPhoneActivity.this, "绑定成功");
                // Reloads the bind info so the row shows the new value and later taps treat the
                // platform as bound.
                getBindData();
            }


            @Override
            public void onFailure(BaseActivity host, String msg) {
                MaleToast.showMessage(BindPhoneActivity.this, msg);
            }

            @Override
            public void onException(BaseActivity host, Throwable exception) {
                MaleToast.showMessage(BindPhoneActivity.this, "绑定失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBindPhoneView){
            if (mBindInfoBean == null) return;
            // True only for a non-null, non-empty mobile value.
            if (!TextUtils.isEmpty(mBindInfoBean.getMobile()) && !mBindInfoBean.getMobile().equals("")) {
                MaleToast.showMessage(this, "您已经绑定了手机号");
            }else{
                Intent intent = new Intent(this,BindPhoneConfirmActivity.class);
                // The outcome arrives in onActivityResult under REQUEST_BIND_PHONE.
                startActivityForResult(intent,REQUEST_BIND_PHONE);
            }
        }else  if (v == mBindWeixinView){
            if (mBindInfoBean == null) return;
            if (!TextUtils.isEmpty(mBindInfoBean.getWechat()) && !mBindInfoBean.getWechat().equals("")) {
                MaleToast.showMessage(this, "您已经绑定了微信");
            }else{
                // The same platform number, 1 here, is passed to both isInstalled and verify.
                if (!ShareManager.getInstance().isInstalled(this, 1)){
                    MaleToast.showMessage(this, "请先安装微信");
                    return;
                }
                ShareManager.getInstance().verify(new ShareManager.iAuthStatus() {
                    @Override
                    public void success(Map<String, String> map) {
                        // Uses the "uid" entry when the auth map has one and falls back to
                        // "unionid" otherwise. For example, a map holding only unionid and
                        // accessToken binds with the unionid value.
                        String uid = map.get(map.get("uid") == null ? "unionid" : "uid");
                        String usrToken = map.get("accessToken");
                        bindPlatform("wechat",uid,usrToken);
                    }

                    // Cancel and error are silent: no toast is shown and no request is sent.
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error() {

                    }
                },this,1);
            }
        }else if (v == mBindQQView){
            if (mBindInfoBean == null) return;
            // This branch tests the unbound case first, the reverse order of the other rows, but
            // applies the same rule: a null or empty value starts binding.
            if (TextUtils.isEmpty(mBindInfoBean.getQq()) || mBindInfoBean.getQq().equals("")) {
                if (!ShareManager.getInstance().isInstalled(this, 0)){
                    MaleToast.showMessage(this, "请先安装QQ");
                    return;
                }
                ShareManager.getInstance().verify(new ShareManager.iAuthStatus() {
                    @Override
                    public void success(Map<String, String> map) {
                        String uid = map.get(map.get("uid") == null ? "unionid" : "uid");
                        String usrToken = map.get("accessToken");
                        bindPlatform("qq",uid,usrToken);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error() {

                    }
                },this,0);
            }else{
                MaleToast.showMessage(this, "您已经绑定了QQ");
            }
        }else if (v == mBindWeiboView){
            if (mBindInfoBean == null) return;
            // As with the other platforms, null or empty counts as unbound. Weibo has no install
            // check.
            if (!TextUtils.isEmpty(mBindInfoBean.getWeibo())) {
                MaleToast.showMessage(this, "您已经绑定了微博");
            }else{
                // Weibo passes platform number 2 to verify.
                ShareManager.getInstance().verify(new ShareManager.iAuthStatus() {
                    @Override
                    public void success(Map<String, String> map) {
                        String uid = map.get(map.get("uid") == null ? "unionid" : "uid");
                        String usrToken = map.get("accessToken");
                        bindPlatform("weibo",uid,usrToken);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error() {

                    }
                },this,2);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ShareManager first, whatever its request code, before the phone
        // check below.
        ShareManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
        // Only a successful return from the phone screen reloads the rows; any other result leaves
        // them as they are.
        if (REQUEST_BIND_PHONE == requestCode && RESULT_OK == resultCode){
            getBindData();
        }
    }
}
