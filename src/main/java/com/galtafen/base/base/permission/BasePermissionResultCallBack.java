/*
 * Default callback behaviour: the rationale step proceeds with the request straight away.
 * Never-ask-again permissions are recorded as true in a private SharedPreferences file, keyed by
 * their explanation label.
 */
package com.galtafen.base.base.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtafen.base.base.ContextHolder;

public abstract class BasePermissionResultCallBack implements PermissionResultCallBack {
    public static final String NEVER_ASK_PERMISSIONS = "never_ask_permissions";

    @Override
    public void onRationalShow(PermissionRequest request) {
        request.proceed();
    }

    @Override
    public void onNeverAskAgain(String... permissions) {
        Context context = ContextHolder.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(NEVER_ASK_PERMISSIONS, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            for (String permission : permissions) {
                // The key is the label, not the permission name, so READ_CALENDAR and
                // WRITE_CALENDAR both write the "日历" key.
                String permissionExplain = PermissionHelper.getPermissionExplain(permission);
                edit.putBoolean(permissionExplain, true);
            }
            edit.apply();
        }
    }  

}
