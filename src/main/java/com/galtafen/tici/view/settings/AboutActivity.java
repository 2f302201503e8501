/*
 * Shows the app's name and version, opens two agreement pages in a web view, and lets the user
 * check for an update and install it. Tapping the version row asks the server for the latest
 * version and requests external storage write permission. If the server's version code is higher
 * than the installed one, it then shows UpdateDialog. Confirming the dialog downloads the package
 * to DOWNLOAD_PATH as temp.apk and feeds progress into the dialog. On success the package name and
 * signatures are checked before the file goes to the system installer. mDownloadUrl is only set by
 * the version check, so the check must finish before a confirm can download anything.
 */
package com.galtafen.tici.view.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.base.base.permission.BasePermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.main.SystemVersionBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseWebViewActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.dialog.UpdateDialog;
import com.galtafen.uikit.toast.MaleToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    private TextView mAppNameView;
    private TextView mContract1;
    private TextView mContract2;
    private RelativeLayout mRl_version;
    private UpdateDialog mUpdateDialog;
    /**
     * Computed once when the class loads; every download writes the same file name, temp.apk,
     * inside this directory.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baihe/cache/";
    /**
     * Null until getVersion's permission-granted callback stores the server's URL.
     */
    private String mDownloadUrl;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_about);
        setTitleName("关于" + getString(R.string.app_name));
        initView();
    }

    private void initView() {
        mAppNameView = findViewById(R.id.about_name);
        mContract1 = findViewById(R.id.about_contract_1);
        mContract2 = findViewById(R.id.about_contract_2);
        mRl_version = findViewById(R.id.rl_version);
        mContract1.setOnClickListener(this);
        mContract2.setOnClickListener(this);
        mRl_version.setOnClickListener(this);
        // Name and version are joined with no separator, e.g. "App" and "1.2.0" give "App1.2.0".
        mAppNameView.setText(getAppName() + getVersionName());

        // One dialog per activity, reused for every version check; its confirm listener is
        // attached only here.
        mUpdateDialog = new UpdateDialog(this, R.style.SelectiveDialog);
        mUpdateDialog.setConfirmListener(new UpdateDialog.DownloadConfirmListener() {
            @Override
            public void onConfirm() {
                File file = new File(DOWNLOAD_PATH);
                // A plain file with the directory's name would make mkdirs fail, so it is removed
                // first.
                if (file.isFile()) {
                    file.delete();
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The target path must equal the path install reads below.
                MainManager.downloadNewApp(AboutActivity.this, mDownloadUrl, DOWNLOAD_PATH + "temp.apk", new HttpCallback<String>() {
                    @Override
                    public void onFailure(int statusCode, String errorMessage, Throwable throwable) {
                        // A failed download only closes the dialog; the user gets no message.
                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseBody) {
                        // Called on the download thread; the dismiss, the install and its toast
                        // run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                    mUpdateDialog.dismiss();
                                }
                                install(DOWNLOAD_PATH + "temp.apk");
                            }
                        });
                    }

                    @Override
                    public void onProgress(long progress, long max, boolean isFinish) {
                        // Double division keeps the fraction, e.g. 512 of 2048 gives 0.25 * 100 =
                        // 25, where integer division would give 0.
                        mUpdateDialog.setProgress((int) ((double) progress / max * 100));
                    }
                });
            }
        });
    }

    // 安装程序
    private void install(String filePath) {
        File file = new File(filePath);
        // A package that fails the check is deleted and never reaches the installer.
        if (!isSignedLikeThisApp(filePath)) {
            file.delete();
            MaleToast.showMessage(AboutActivity.this, "安装包校验失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.galtafen.tici.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    // 校验安装包的包名和签名与当前应用一致
    private boolean isSignedLikeThisApp(String filePath) {
        PackageManager packageManager = getPackageManager();
        // Parses the downloaded file itself; a null result means it could not be read as a
        // package.
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        // Rejects an unreadable archive, one with no signatures, or one whose package name differs
        // from this app's.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null) {
                return false;
            }
            // Set comparison ignores order, but the signer sets must match exactly; an extra or
            // missing signature fails.
            return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The two links differ only in the URL passed under the "ClickUrl" extra.
        if (v == mContract1) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl", ConstUrl.AGREEMENT_URL);
            startActivity(intent);
        } else if (v == mContract2) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl", ConstUrl.USER_PRIVACY_URL);
            startActivity(intent);
        } else if (v == mRl_version) {
            getVersion();
        }
    }

    private void getVersion() {
        MainManager.checkUpdate(this, new HttpUiCallBack<SystemVersionBean>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, SystemVersionBean result) {
                // Permission is requested before the dialog can appear, because the download
                // writes to external storage; denial does nothing.
                PermissionHelper.request(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        // Not cancelable, so back or an outside tap cannot close the dialog
                        // mid-download.
                        mUpdateDialog.setCancelable(false);
                        // URL and dialog text are stored even when no update turns out to be
                        // needed.
                        mDownloadUrl = result.getDownloadurl();
                        mUpdateDialog.setInfo(result.getUpgradetext(),result.getVersion());
                        // Compares integer codes, e.g. server 12 over installed 11 shows the
                        // dialog; 11 or lower shows the up-to-date toast.
                        if (result.getVersioncode() > getVersionCode()) {
                            mUpdateDialog.show();
                        } else {
                            MaleToast.showMessage(AboutActivity.this, "您已是最新版本");
                        }
                    }

                    @Override
                    public void onPermissionDenied(String... permissions) {

                    }
                });

            }

            @Override
            public void onFailure(BaseActivity baseActivity, String msg) {
                MaleToast.showMessage(AboutActivity.this, msg);
            }

            // Exceptions are ignored, so the tap shows nothing.
            @Override
            public void onException(BaseActivity baseActivity, Throwable throwable) {
            }
        });

    }

    public int getVersionCode() {
        // Stays 0 if the own-package lookup fails, so any positive server code then counts as
        // newer.
        int versionCode = 0;
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 得到应用程序的名字
     */
    public String getAppName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Any exception, such as a label with no resource id, is caught and yields null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到版本号
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        // Remains null if the own-package lookup fails.
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

}
