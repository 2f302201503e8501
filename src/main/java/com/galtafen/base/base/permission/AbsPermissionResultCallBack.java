/*
 * Default denial handling: starts PermissionDeniedActivity with the denied permissions and, when
 * set, a custom message to show in the dialog.
 */
package com.galtafen.base.base.permission;

import android.content.Context;
import android.content.Intent;

public abstract class AbsPermissionResultCallBack extends BasePermissionResultCallBack {

    /**
     * Read once, when the class is initialized; if it was null then, every later denial is
     * silently ignored.
     */
    private static Context mContext = PermissionHelper.getApplicationContext();
    protected String message; // 自定义的拒绝提示文字

    /**
     * 默认打开PermissionDeniedActivity提示用户前往设置中打开被拒绝的权限，
     * message不为空时作为提示文字
     */
    @Override
    public void onPermissionDenied(String... permissions) {
        if(mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, PermissionDeniedActivity.class);
        intent.putExtra("permissions", permissions);
        if(message != null) {
            intent.putExtra(PermissionDeniedActivity.DENIED_MESSAGE_EXTRA, message);
        }
        // Needed because the activity is started from an application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
