/*
 * Short-lived activity that asks the system for the permissions in its intent and collects which
 * were denied, including those denied with "don't ask again". It then opens the settings screen
 * for each WRITE_SETTINGS or SYSTEM_ALERT_WINDOW in the request, one at a time, and re-checks each
 * on return. When no special permission is left, it reports both lists to PermissionHelper with
 * the request code from its current intent and finishes. The lists are saved and restored when the
 * activity is recreated.
 */
package com.galtafen.base.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;

public class PermissionHelperActivity  extends Activity {
    private static final String TAG = "PermissionHelpActivity";

    /**
     * Codes for the two settings screens, so onActivityResult knows which one returned.
     */
    public static final int REQUEST_CODE_WRITE_SETTING = 0x1;
    public static final int REQUEST_CODE_ALERT_WINDOW = 0x2;

    /**
     * Permissions whose rationale could be shown before asking; a denial where the rationale can
     * no longer be shown then means "don't ask again".
     */
    private ArrayList<String> mShouldRequestList = null;
    /**
     * Special permissions still waiting for their settings screen, taken from the end of the list.
     */
    private ArrayList<String> mSpecialPermissionList = null;

    /**
     * These lists start empty and collect results across the system dialog and every settings
     * screen.
     */
    private ArrayList<String> mDeniedPermissions = new ArrayList<>();
    private ArrayList<String> mNeverAskPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, TAG + "onCreate");
        if (savedInstanceState == null) {
            handleRequestPermissionsIntent(getIntent());
        } else {
            // Recreated, e.g. on rotation, while the request is out: its answer comes here.
            mShouldRequestList = savedInstanceState.getStringArrayList("shouldRequest");
            mSpecialPermissionList = savedInstanceState.getStringArrayList("special");
            mDeniedPermissions = savedInstanceState.getStringArrayList("denied");
            mNeverAskPermissions = savedInstanceState.getStringArrayList("neverAsk");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("shouldRequest", mShouldRequestList);
        outState.putStringArrayList("special", mSpecialPermissionList);
        outState.putStringArrayList("denied", mDeniedPermissions);
        outState.putStringArrayList("neverAsk", mNeverAskPermissions);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result is reported with getIntent()'s request code.
        setIntent(intent);
        handleRequestPermissionsIntent(intent);
    }

    private void handleRequestPermissionsIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
        mShouldRequestList = new ArrayList<String>();
        // The intent must carry a "permissions" array; a missing one throws here.
        for (String permission : permissions) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,permission)) {
                mShouldRequestList.add(permission);
            }
            // Special permissions are also included in the system request below; their real state
            // is checked later through their settings screens.
            if(Manifest.permission.WRITE_SETTINGS.equals(permission)
                    || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)){
                if(mSpecialPermissionList == null)
                    mSpecialPermissionList =  new ArrayList<>();
                mSpecialPermissionList.add(permission);
            }
        }
        // A missing request code defaults to 0.
        ActivityCompat.requestPermissions(this,permissions,intent.getIntExtra("requestCode", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                mDeniedPermissions.add(permissions[i]);
                // Example: CAMERA had a showable rationale before asking. If it is denied and the
                // rationale is no longer showable, it counts as never-ask. A permission denied
                // whose rationale was not showable beforehand counts only as denied.
                if (mShouldRequestList.contains(permissions[i])) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        mNeverAskPermissions.add(permissions[i]);
                    }
                }
            }
        }
        handleResult();
    }

    @TargetApi(23)
    private void handleResult(){
        if((mSpecialPermissionList != null) && (mSpecialPermissionList.size() != 0)){
            // Taken from the end, so for [WRITE_SETTINGS, SYSTEM_ALERT_WINDOW] the overlay screen
            // opens first.
            String permission = mSpecialPermissionList.remove(mSpecialPermissionList.size()-1);
            if(Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)){
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:"+getPackageName()));
                startActivityForResult(intent,REQUEST_CODE_ALERT_WINDOW);
            }else if(Manifest.permission.WRITE_SETTINGS.equals(permission)){
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:"+getPackageName()));
                startActivityForResult(intent,REQUEST_CODE_WRITE_SETTING);
            }
        }  else{
            // Uses the request code from getIntent, which onNewIntent updates, so the result goes
            // to the latest request.
            PermissionHelper.onRequestPermissionResult(getIntent().getIntExtra("requestCode", 0),
                    mDeniedPermissions, mNeverAskPermissions);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_WRITE_SETTING:
                if((Build.VERSION.SDK_INT >= 23)) {  // 6.0
                    // If granted, the permission is removed from both lists; otherwise it is added
                    // to the denied list once. handleResult then moves on to the next special
                    // permission or reports.
                    if (Settings.System.canWrite(this)) {
                        mDeniedPermissions.remove(Manifest.permission.WRITE_SETTINGS);
                        mNeverAskPermissions.remove(Manifest.permission.WRITE_SETTINGS);
                    } else {
                        if(!mDeniedPermissions.contains(Manifest.permission.WRITE_SETTINGS))
                            mDeniedPermissions.add(Manifest.permission.WRITE_SETTINGS);
                    }
                    handleResult();
                }
                break;
            case REQUEST_CODE_ALERT_WINDOW:
                if((Build.VERSION.SDK_INT >= 23)) {  // 6.0
                    // Same re-check as above, for the overlay permission.
                    if (Settings.canDrawOverlays(this)) {
                        mDeniedPermissions.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
                        mNeverAskPermissions.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
                    } else {
                        if(!mDeniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW))
                            mDeniedPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                    }
                    handleResult();
                }
                break;
        }
    }
}
