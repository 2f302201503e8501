/*
 * Splash screen that first shows a one-time tip dialog on a fresh install and otherwise waits two
 * seconds before opening the main or login screen. Confirming the dialog stores the "first" flag
 * as false, sends a broadcast, and then follows the same path as a normal launch. Cancelling the
 * dialog just closes the activity. The shared mTimer drives the delayed jump, and onDestroy
 * cancels it.
 */
package com.galtafen.tici.view.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.galtafen.tici.R;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.login.LoginActivity;
import com.galtafen.tici.view.main.dialog.FirstTipDialog;

public class CoverActivity extends AppCompatActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_cover);

        // "first" defaults to true, so on a fresh install the timer does not start until the
        // dialog is confirmed.
        if (SPUtils.getBoolean(CoverActivity.this, "first",true)){
            getFirstDialog();
        }else {
            // Finishing without starting the timer stops a second splash from showing when this
            // activity is not the task root, or when the launch only brought an existing task to
            // the front.
            if (!CoverActivity.this.isTaskRoot()) {
                finish();
                return;
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                        finish();
                        return;
                    }
                }
            }
            startTimer();
        }


    }


    private void getFirstDialog(){
        FirstTipDialog firstTipDialog = new FirstTipDialog(this,R.style.SelectiveDialog);
        firstTipDialog.setConfirmListener(new FirstTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The flag is written before anything else, so later launches skip the dialog even
                // if the steps below finish early.
                SPUtils.saveBoolean(CoverActivity.this,"first",false);
                //在此进行SDK初始化或获取权限操作
                Intent broadCastIntent = new Intent();
                broadCastIntent.setAction("com.init.sdkBroadCast");
                sendBroadcast(broadCastIntent);

                if (!CoverActivity.this.isTaskRoot()) {
                    finish();
                    return;
                } else {
                    Intent intent = getIntent();
                    if (intent != null) {
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                            finish();
                            return;
                        }
                    }
                }

                startTimer();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        firstTipDialog.show();
    }

    private void startTimer(){
        mTimer.start();
    }

    /**
     * Runs for 2000 ms with empty 1000 ms ticks. On finish, "is_login" (default false) chooses
     * between the main and login screens, and then the splash finishes itself.
     */
    private CountDownTimer mTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            boolean isLogin = SPUtils.getBoolean(CoverActivity.this,"is_login",false);
            if(isLogin){
                Intent intent = new Intent(CoverActivity.this, MainActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(CoverActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from opening the next screen after this activity is
        // already destroyed.
        if(null != mTimer ){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
