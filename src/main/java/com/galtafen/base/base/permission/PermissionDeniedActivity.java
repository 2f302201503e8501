/*
 * Shows a dialog that cannot be cancelled, naming the denied permissions by their labels in red
 * and offering to open system settings. It reads the permissions array and an optional message
 * from the intent, and finishes at once when there are no permissions. Intents arrive through
 * onCreate, on first creation only, and through onNewIntent. Both buttons finish the activity.
 */
package com.galtafen.base.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Window;

public class PermissionDeniedActivity extends Activity {
    private static final String TAG = "PermDeniedActivity";
    public static final String DENIED_MESSAGE_EXTRA = "denied_message_extra";
    public static final int REQUEST_CODE_START_APP_SETTING = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
  
        Log.i(TAG, TAG + "onCreate");

        // After a recreation the intent is not handled again, so no dialog is rebuilt.
        if (savedInstanceState == null) {  
            handleOnPermissionDeniedIntent(getIntent());
        }
    }  
  
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);
        handleOnPermissionDeniedIntent(intent);
    }
  
    private void handleOnPermissionDeniedIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
          
        String message = intent.getStringExtra(DENIED_MESSAGE_EXTRA);
        if(message == null) {
            message = "由于一些必要的权限被拒绝了，相应的功能无法使用！";
        }
        // A null or empty list gives the dialog nothing to name, so the activity just closes.
        if (permissions == null || permissions.length < 1) { 
            finish();
            return;
        }

        AlertDialog.Builder builder;  
        // From API 21 the dialog uses the Material light alert theme; earlier versions use the
        // default theme.
        if (Build.VERSION.SDK_INT >= 21) {  
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);  
        } else {  
            builder = new AlertDialog.Builder(this);  
        }

        StringBuilder prompt = new StringBuilder();
        for(String p : permissions) {
            prompt.append(PermissionHelper.getPermissionExplain(p)).append("、");
        }
        // Each label is followed by "、", so this removes only the trailing one. Example: CAMERA,
        // RECORD_AUDIO gives "相机、麦克风".
        prompt.deleteCharAt(prompt.length() - 1);

        String finalMsg = message + "请前往设置中打开";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(finalMsg);
        // start is the length of the message text, so the red span covers only the appended labels
        // and not the closing text added after it.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(prompt);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xffff0000),
                start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("权限后使用。");

        builder.setMessage(spannableStringBuilder);

        builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Each settings action is tried in turn, from most specific to most general, until
                // one starts without throwing.
                try { // 优先进入本应用的详情设置界面
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, REQUEST_CODE_START_APP_SETTING);
                } catch (Exception e) {
                    try { // 退而进入应用列表设置界面
                        intent.setAction("android.settings.APPLICATION_SETTINGS");
                        startActivityForResult(intent, REQUEST_CODE_START_APP_SETTING);
                    } catch (Exception ex) {
                        try {
                            intent.setAction("android.settings.SETTINGS");
                            startActivityForResult(intent, REQUEST_CODE_START_APP_SETTING);
                        } catch (Exception exc) {
                        }
                    }
                } finally {
                    // Runs whether or not any settings screen opened, so the dialog activity never
                    // stays behind.
                    finish();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
                finish();  
            }  
        });

        // Back and outside taps cannot dismiss it; only the two buttons end the activity.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        // Window features must be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
