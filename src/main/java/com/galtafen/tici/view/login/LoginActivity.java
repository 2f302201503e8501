/*
 * Runs the login screen. It supports phone-and-password login, third-party login through
 * ShareManager on two platforms, and links to the register, forgot-password and agreement pages.
 * Every successful login result goes to LoginUtils.checkLoginStatus. The last third-party
 * credentials are kept in fields so that when a child screen returns RESULT_OK, the same login can
 * be tried again: password login if both fields are filled, otherwise third-party login. The
 * activity listens on EventBus between onCreate and onDestroy and closes when a RegisterInfoEvent
 * arrives. The back key needs a second press within two seconds. Each onStart reads the clipboard
 * for an invite code.
 */
package com.galtafen.tici.view.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.controller.eventBus.RegisterInfoEvent;
import com.galtafen.tici.controller.login.manager.LoginManager;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.model.login.bean.LoginBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseWebViewActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.login.utils.LoginUtils;
import com.galtafen.tici.view.register.RegisterActivity;
import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;
import com.xinlingwu.share.ShareManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult treats as "log in again" when the result is RESULT_OK.
     * Results with any other code go to ShareManager.
     */
    public static int REQUEST_REGISTER = 0X000C9;
    public static int REQUEST_FORGET = 0X000C8;
    public static int REQUEST_INFO = 0X000CA;

    private boolean isPasswordShowed; // 密码是否以明文显示
    private TextView mRegisterView;
    private TextView mForgetView;
    private Button mLoginButton;
    private CaiEditText mPhoneNumberEdit;
    private CaiEditText mPasswordEdit;
    private TextView mTv_login_agreement;
    private ImageView mTv_login_weixin;
    private ImageView mTv_login_qq;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    /**
     * Credentials from the last third-party attempt. thirdLogin sets them and login clears them,
     * and onActivityResult uses them to repeat a third-party login.
     */
    private String mUid;
    private String mAccessToken;
    private String mPlatform;


    // 在输入框内容发生改变的时候，改变按钮状态
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // The login button is enabled only while both the phone and password fields are non-empty.
        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(mPhoneNumberEdit.getText()) || TextUtils.isEmpty(mPasswordEdit.getText())) {
                mLoginButton.setEnabled(false);
            } else {
                mLoginButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideTitleBar();
        initView();
        // Registration here is paired with unregister in onDestroy, so onEventMainThread can only
        // fire while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mPhoneNumberEdit = (CaiEditText) findViewById(R.id.login_phone_number_layout);
        mPasswordEdit = (CaiEditText) findViewById(R.id.login_password_layout);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mRegisterView = (TextView) findViewById(R.id.login_register_view);
        mForgetView = (TextView) findViewById(R.id.login_forget_view);
        mTv_login_weixin = (ImageView) findViewById(R.id.tv_login_weixin);
        mTv_login_qq = (ImageView) findViewById(R.id.tv_login_qq);
        mTv_login_agreement = (TextView) findViewById(R.id.tv_login_agreement);
        mLoginButton.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        mForgetView.setOnClickListener(this);
        mTv_login_weixin.setOnClickListener(this);
        mTv_login_qq.setOnClickListener(this);
        mTv_login_agreement.setOnClickListener(this);
        mPhoneNumberEdit.getEditText().addTextChangedListener(mTextWatcher);
        mPasswordEdit.getEditText().addTextChangedListener(mTextWatcher);
        mPhoneNumberEdit.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneNumberEdit.setText("");
            }
        });
        mPasswordEdit.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordShowed) {
                    isPasswordShowed = false;
                    mPasswordEdit.setRightButtonImageById(R.drawable.ic_sign_input2);
                    mPasswordEdit.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEdit.getEditText().setSelection(mPasswordEdit.getEditText().getText().length());
                } else {
                    isPasswordShowed = true;
                    mPasswordEdit.setRightButtonImageById(R.drawable.ic_sign_input3);
                    mPasswordEdit.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEdit.getEditText().setSelection(mPasswordEdit.getEditText().getText().length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginButton) {
            login(mPhoneNumberEdit.getText(), mPasswordEdit.getText());
            return;
        }

        if (v == mRegisterView) {
            // Registration is started without a request code, while the forgot-password screen
            // uses REQUEST_FORGET so its returned credentials reach onActivityResult.
            startActivity(new Intent(this, RegisterActivity.class));
            return;
        }

        if (v == mForgetView) {
            startActivityForResult(new Intent(this, ForgetActivity.class), REQUEST_FORGET);
            return;
        }
        if (v == mTv_login_weixin) {
            loginWX();
            return;
        }
        if (v == mTv_login_qq) {
            loginQQ();
            return;
        }
        if (v == mTv_login_agreement) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl",ConstUrl.AGREEMENT_URL);
            startActivity(intent);
            return;
        }


    }

    /**
     * 登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void login(String userName, String password) {
        // Clearing the third-party fields means a later result-driven retry cannot fall back to an
        // older third-party login after a password attempt.
        mUid = null;
        mAccessToken = null;
        mPlatform = null;
        LoginManager.login(this, userName, password, new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity activity, LoginBean o) {
                // The last argument, 0, is passed unchanged to LoginUtils.checkLoginStatus.
                LoginUtils.checkLoginStatus(LoginActivity.this, o, 0);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showFailureMsg(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                Log.d("nail", "onException: " + t);
                MaleToast.showFailureMsg(activity, "登录失败");
            }
        });
    }

    private void loginQQ() {
        // The same platform index is passed to isInstalled and verify. Cancel and error do
        // nothing, so the user simply stays on this screen.
        if (!ShareManager.getInstance().isInstalled(this, 0)) {
            MaleToast.showMessage(this, "请先安装QQ");
            return;
        }
        ShareManager.getInstance().verify(new ShareManager.iAuthStatus() {
            @Override
            public void success(Map<String, String> user) {
                thirdLogin(user, "qq");
            }

            @Override
            public void cancel() {

            }

            @Override
            public void error() {

            }
        }, this, 0);
    }

    private void loginWX() {
        // Same flow as loginQQ, with the other platform index, a different install hint and
        // "wechat" as the platform name.
        if (!ShareManager.getInstance().isInstalled(this, 1)) {
            MaleToast.showMessage(this, "请先安装微信");
            return;
        }
        ShareManager.getInstance().verify(new ShareManager.iAuthStatus() {
            @Override
            public void success(Map<String, String> user) {
                thirdLogin(user, "wechat");
            }

            @Override
            public void cancel() {

            }

            @Override
            public void error() {

            }
        }, this, 1);
    }

    /**
     * 第三方登录
     *
     * @param user     第三方授权返回的用户信息
     * @param platform 第三方平台名
     */
    public void thirdLogin(Map<String, String> user, final String platform) {
        // Uses "uid" when the map has it and otherwise "unionid". For example, {unionid: "u1",
        // accessToken: "t1"} gives uid "u1" and token "t1".
        String key = "uid";
        if (user.get(key) == null) {
            key = "unionid";
        }
        String uid = user.get(key);
        String token = user.get("accessToken");

        // Stored before the request, so a later onActivityResult can repeat this third-party
        // login.
        mUid = uid;
        mAccessToken = token;
        mPlatform = platform;

        LoginManager.thirdLogin(this, platform, uid, token, UserManager.getInviteCode(), new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity activity, LoginBean loginBean) {
                // Any invite code in the returned user info records the invite as applied before
                // the login status is checked.
                if (loginBean.getUserinfo().getInvite_code() != null) {
                    UserManager.setInviteResult(true);
                }
                LoginUtils.checkLoginStatus(LoginActivity.this, loginBean, 0);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showFailureMsg(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showFailureMsg(activity, "登录失败");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((REQUEST_REGISTER == requestCode || REQUEST_FORGET == requestCode || REQUEST_INFO == requestCode)
                && RESULT_OK == resultCode) {
            // Fields are overwritten only when the result carries both a user name and a password,
            // as ForgetActivity's success result does.
            if (data != null) {
                String userName = data.getStringExtra("UserName");
                String password = data.getStringExtra("Password");
                if (userName != null && password != null) {
                    mPhoneNumberEdit.setText(userName);
                    mPasswordEdit.setText(password);
                }
            }
            String phoneNumber = mPhoneNumberEdit.getText();
            String pwd = mPasswordEdit.getText();
            String uid = mUid;
            String accessToken = mAccessToken;
            String platform = mPlatform;
            // Password login wins whenever both fields are non-empty. For example, returning from
            // ForgetActivity with credentials fills the fields and calls login(). The third-party
            // retry runs only if all three stored values are non-null, and it rebuilds the map
            // under "uid", so thirdLogin reads the stored id directly.
            if (phoneNumber != null && pwd != null && !"".equals(phoneNumber) && !"".equals(pwd)) {
                login(phoneNumber, pwd);
            } else if (uid != null && accessToken != null && platform != null) {
                Map<String, String> user = new HashMap<>();
                user.put("uid", uid);
                user.put("accessToken", accessToken);
                thirdLogin(user, platform);
            }
        } else {
            // Every other request code, or a non-OK result for the three codes above, is handed to
            // ShareManager.
            ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * The EventBus method name makes this run on the main thread when a RegisterInfoEvent is
     * posted; it closes the login screen.
     */
    public void onEventMainThread(RegisterInfoEvent registerInfoEvent) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so leaving goes through ExitApp's double-press check
        // rather than the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ExitApp() {
        // A second press within 2000 ms closes the screen with RESULT_OK. For example, with a hint
        // at 10000 ms, a press at 11500 ms finishes, but a press at 12500 ms shows the hint again
        // and resets the time.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            MaleToast.showMessage(this, "再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posting to the decor view runs the clipboard read later on the main thread's message
        // queue, after onStart has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Log.v("wwls", "22222222");
                getClipboardMessage();
            }
        });
    }

    private void getClipboardMessage() {
        ClipboardManager cms = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clip item is read, and only its text form.
        ClipData c = cms.getPrimaryClip();
        if (c != null) {
            ClipData.Item item = c.getItemAt(0);
            if (item != null && item.getText() != null) {
                String str = item.getText().toString();
                // Every copy of the marker is removed and the rest is stored as the invite code;
                // for example "#yelian#AB12" stores "AB12". Text without the marker is ignored.
                if (str.contains("#yelian#")) {
                    str = str.replace("#yelian#", "");
                    UserManager.setInviteCode(str);
                }
            }
        }

    }
}
