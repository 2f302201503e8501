/*
 * Entry point for runtime permission requests. request checks its preconditions and works out
 * which of the asked permissions are still missing. If none are missing it reports success;
 * otherwise it hands the callback a PermissionRequestImpl through onRationalShow. proceed
 * registers that object under a new request code and launches PermissionHelperActivity, which
 * reports back through onRequestPermissionResult. That method removes the entry, re-checks the
 * permissions and chooses the never-ask, denied or granted callbacks. All state is static: the
 * application context read at class load, the pending-request map and the request code counter.
 */
package com.galtafen.base.base.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.galtafen.base.base.ContextHolder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionHelper {

    /**
     * One pending request: the full asked list plus the subset that was missing when request ran.
     */
    private static class PermissionRequestImpl implements PermissionRequest {

        /**
         * The full list, checked again once the result arrives.
         */
        private String mPermissions[] = null;
        /**
         * Only these are sent to PermissionHelperActivity.
         */
        private String[] mNeedReqPermissions = null;
        private PermissionResultCallBack mResultCallBack = null;

        public PermissionRequestImpl(String permissions[], String[] needReqPermissions,
                                     PermissionResultCallBack callBack) {
            mPermissions = permissions;
            mResultCallBack = callBack;
            mNeedReqPermissions = needReqPermissions;
        }

        @Override
        public void proceed() { // 请求码只取低15位
            // Codes repeat once the counter passes 0x7FFF: 32768 maps to 0 and 32769 to 1, and put
            // then replaces any entry still held under that code.
            int requestCode = getRequestCode() & 0x7FFF; // 32767
            // Must be stored before launching, because the result is looked up by this code.
            sRequests.put(requestCode, this);
            requestPermissions(mNeedReqPermissions, requestCode);
        }

        @Override
        public void cancel() {
            // Reports the missing subset as denied without showing any system dialog.
            mResultCallBack.onPermissionDenied(mNeedReqPermissions);
        }
    }

    /**
     * Read once, at class initialization; if ContextHolder had not been initialized by then, it
     * stays null and request always throws.
     */
    private static Context sApplicationContext = ContextHolder.getApplicationContext();

    /**
     * Pending requests by request code; each entry is removed when its result arrives.
     */
    private static SparseArray<PermissionRequestImpl> sRequests = new SparseArray<>();
    private static AtomicInteger sRequestCodeGen = new AtomicInteger(1);

    // 自增生成请求码
    private static int getRequestCode() {
        return sRequestCodeGen.getAndIncrement();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * Checks run in order: context set, main thread, empty list, API level, then the missing
     * permissions. The callback gets onPermissionGranted at once for an empty list, below API 23,
     * or when nothing is missing.
     */
    public static void request(@NonNull String[] permissions, @NonNull PermissionResultCallBack callBack) {
        if (sApplicationContext == null) {
            throw new RuntimeException("Before call PermissionHelper.request(), you must call PermissionHelper.init() once to set a context!");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("request permission only can run in MainThread!");
        }
        if (permissions.length == 0) {
            callBack.onPermissionGranted();
        } else if (Build.VERSION.SDK_INT < 23) { // 6.0才用动态权限
            callBack.onPermissionGranted();
        } else {
            String requestPermissions[] = getPermissionListNeedReq(permissions); // 获取需要请求的权限
            // null is returned when every permission is already granted.
            if (requestPermissions != null && requestPermissions.length != 0) {
                callBack.onRationalShow(new PermissionRequestImpl(permissions, requestPermissions, callBack));
            } else {
                callBack.onPermissionGranted();
            }
        }
    }


    /**
     * NEW_TASK is required because the activity is started from the application context.
     */
    static private void requestPermissions(String permissions[], int requestCode) {
        Intent intent = new Intent(sApplicationContext, PermissionHelperActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("requestCode", requestCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sApplicationContext.startActivity(intent);
    }

    /**
     * @return 没有授权的权限，全部已授权时返回null
     */
    static private String[] getPermissionListNeedReq(String[] permissions) {
        ArrayList<String> permissionLackList = new ArrayList<>();
        for (String permission : permissions) {
            // These two cannot be checked with checkSelfPermission; their Settings checks are used
            // instead, and below API 23 they always count as granted.
            if(Manifest.permission.WRITE_SETTINGS.equals(permission)){
                if((Build.VERSION.SDK_INT >= 23)
                        && !Settings.System.canWrite(sApplicationContext)){
                    permissionLackList.add(permission);
                }
            } else if(Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)){
                if((Build.VERSION.SDK_INT >= 23)
                        && !Settings.canDrawOverlays(sApplicationContext)){
                    permissionLackList.add(permission);
                }
            }else if (ContextCompat.checkSelfPermission(sApplicationContext, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLackList.add(permission);
            }
        }
        // Returns null rather than an empty array, which both callers handle.
        if(permissionLackList.size() == 0){
            return null;
        } else {
            return permissionLackList.toArray(new String[permissionLackList.size()]);
        }
    }

    /**
     * Both lists must be non-null; PermissionHelperActivity passes its accumulated lists.
     */
    static void onRequestPermissionResult(int requestCode,
                                          ArrayList<String> deniedPermissions,
                                          ArrayList<String> neverAskPermissions) {
        PermissionRequestImpl request = sRequests.get(requestCode);
        sRequests.remove(requestCode);
        // An unknown code, one already handled or replaced, produces no callback.
        if(request != null){
            // Checked before any callback so the outcome reflects the permission state right after
            // the result.
            String[] needReqPermissions = getPermissionListNeedReq(request.mPermissions);
            // 优先处理 never ask and denied
            if (neverAskPermissions.size() > 0) {
                request.mResultCallBack.onNeverAskAgain(
                        neverAskPermissions.toArray(new String[neverAskPermissions.size()]));
            }
            // Never-ask permissions are also in the denied list, so a callback can get
            // onNeverAskAgain and then onPermissionDenied for the same permission.
            if (deniedPermissions.size() > 0) {
                request.mResultCallBack.onPermissionDenied(
                        deniedPermissions.toArray(new String[deniedPermissions.size()]));
            } else {
                // Example: the result reported no denials but CAMERA is still not granted, so
                // onPermissionDenied gets ["CAMERA"].
                if((needReqPermissions == null) || (needReqPermissions.length <= 0)){
                    request.mResultCallBack.onPermissionGranted();
                } else{
                    // 回调没有报告拒绝，但仍有权限未授权
                    request.mResultCallBack.onPermissionDenied(needReqPermissions);
                }
            }
        }
    }


    /**
     * Maps a permission to the Chinese group label used in the denied dialog and as a preference
     * key. null returns null, and any permission not listed returns an empty string.
     */
    public static String getPermissionExplain(String permission){
        if(permission == null) return null;
        if (permission.equals(Manifest.permission.READ_CALENDAR) || permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            return "日历";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机";
        } else if (permission.equals(Manifest.permission.READ_CONTACTS) || permission.equals(Manifest.permission.WRITE_CONTACTS)
                || permission.equals(Manifest.permission.GET_ACCOUNTS)) {
            return "通讯录";
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "位置信息";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风";
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE) || permission.equals(Manifest.permission.CALL_PHONE)
                || permission.equals(Manifest.permission.READ_CALL_LOG)
                || permission.equals(Manifest.permission.WRITE_CALL_LOG)
                || permission.equals(Manifest.permission.ADD_VOICEMAIL)
                || permission.equals(Manifest.permission.USE_SIP)
                || permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            return "电话";
        } else if (permission.equals(Manifest.permission.BODY_SENSORS)) {
            return "身体传感器";
        } else if (permission.equals(Manifest.permission.SEND_SMS)
                || permission.equals(Manifest.permission.RECEIVE_SMS)
                || permission.equals(Manifest.permission.READ_SMS)
                || permission.equals(Manifest.permission.RECEIVE_MMS)
                || permission.equals(Manifest.permission.RECEIVE_WAP_PUSH)) {
            return "短信";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储空间";
        }
        return "";
    }

}
