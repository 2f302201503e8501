/*
 * Shows the invite-a-friend screen: one network request fills the reward list, the two totals, the
 * share payload and the QR image URL. A bottom share dialog then turns the chosen button into a QR
 * screen, a clipboard copy or a call to ShareManager. The request result is kept in mShareData and
 * mImageUrl, so the dialog handler acts only after the request has succeeded. Storage permissions
 * are requested at creation, and the answer is only logged. Helpers copy files, render a view into
 * a bitmap, and write images to external storage and the media store.
 */
package com.galtafen.tici.view.settings;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.controller.settings.adapter.RewardAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.InvitationBean;
import com.galtafen.tici.model.settings.InvitationShare;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.BaseWebViewActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.dialog.BottomShareDialog;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;
import com.xinlingwu.share.ShareManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InvitationActivity extends BaseActivity implements View.OnClickListener, BottomShareDialog.OnButtonSelectListener {

    private RecyclerView mRecycler_view;
    private LoadMoreListView mListView;
    private Button mConfirmButton;
    private TextView mTvInvited;
    private TextView mTotalEarned;
    private TextView mTotalNumber;
    private TextView mRule;
    private TextView mListInvited;
    private ImageView ivEwm;

    private RewardAdapter mAdapter;
    /**
     * Backs the reward RecyclerView, because the adapter is handed this same list; a successful
     * load appends rewards to it rather than replacing it.
     */
    private List<String> mStr = new ArrayList<>();
    private TextView mTv_wechat;
    private BottomShareDialog mShareDialog;
    /**
     * Null until getInvitationData succeeds; while it is null, onClicked only dismisses the
     * dialog.
     */
    private InvitationShare mShareData;
    /**
     * QR image URL from the same response, passed to InvitationEwmActivity as the imageUrl extra.
     */
    private String mImageUrl;

    /**
     * The data request and the permission prompt both start here and neither waits for the other;
     * initView must run first because the request's callback writes to the views it binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        setDefaultTitle();
        setTitleName("邀请好友");
        initView();
        getInvitationData();
        checkMyPermission();
    }

    private void initView() {
        ivEwm = findViewById(R.id.ivEwm);
        mTotalEarned = findViewById(R.id.invitation_total_earned);
        mTotalNumber = findViewById(R.id.invitation_total_number);
        mConfirmButton = findViewById(R.id.invitation_confirm);
        mRule = findViewById(R.id.invitation_tv_rule);
        mTvInvited = findViewById(R.id.invitation_tv_invited);
        mListInvited = findViewById(R.id.invitaion_tv_list);
        mTv_wechat = findViewById(R.id.tv_wechat);

        // The adapter gets mStr before any data arrives, so later appends appear once
        // notifyDataSetChanged is called.
        mRecycler_view = findViewById(R.id.recycler_view);
        mRecycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RewardAdapter(this);
        mAdapter.setData(mStr);
        mRecycler_view.setAdapter(mAdapter);
        mShareDialog = new BottomShareDialog(this, R.style.SelectiveDialog);

        mConfirmButton.setOnClickListener(this);
        mRule.setOnClickListener(this);
        mTvInvited.setOnClickListener(this);
        mListInvited.setOnClickListener(this);
        mTv_wechat.setOnClickListener(this);
        mShareDialog.setOnButtonSelectListener(this);
    }


    /**
     * Dispatches by comparing the clicked view with the bound fields; the invited-list label has
     * no action and any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mConfirmButton) {
            mShareDialog.show();
        } else if (v == mRule) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl", ConstUrl.RULE_URL);
            startActivity(intent);
        } else if (v == mTvInvited) {//邀请列表
            startActivity(new Intent(this, InviteListActivity.class));
        } else if (v == mListInvited) {//无操作

        } else if (v == mTv_wechat) {//官方微信
            startActivity(new Intent(this, OfficialAccountsActivity.class));
        }
    }

    /**
     * Loads the rewards, totals, share payload and QR image URL in one request. A failure shows a
     * toast. An exception shows a toast too, and the views keep their defaults.
     */
    private void getInvitationData() {

        SettingManager.getInvitationData(this, new HttpUiCallBack<InvitationBean>() {
            @Override
            public void onSuccess(BaseActivity activity, InvitationBean data) {
                // Rewards are appended to the list the adapter already holds, and setData receives
                // that same list again before the refresh.
                mStr.addAll(data.getReward());
                mAdapter.setData(mStr);
                mAdapter.notifyDataSetChanged();
                // Concatenating with an empty string turns each total into a String for setText.
                mTotalEarned.setText(data.getTotal().getTotal_reward() + "");
                mTotalNumber.setText(data.getTotal().getTotal_invite() + "");
                // Storing the share payload and QR URL is what enables the share-dialog actions in
                // onClicked.
                mShareData = data.getShare();
                mImageUrl = data.getQrcode();

                Glide.with(InvitationActivity.this).load(mImageUrl).into(ivEwm);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showFailureMsg(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showFailureMsg(activity, "网络异常，请稍后重试");
            }
        });
    }


    /**
     * A dialog still showing when the activity is destroyed is dismissed so it does not outlive
     * the window it was attached to.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }

    }

    /**
     * The dialog is dismissed first for every button. The index picks the action: 0 opens the QR
     * screen with mImageUrl; 1, 2, 5 and 6 copy the share link; 3 and 4 pass that same number to
     * ShareManager as its first argument along with the URL, image, title and content. Any other
     * index does nothing.
     */
    @Override
    public void onClicked(View dialog, int i) {
        mShareDialog.dismiss();
        if (mShareData != null) {
            switch (i) {
                case 0:
                    //二维码
                    Intent intent = new Intent(this, InvitationEwmActivity.class);
                    // InvitationEwmActivity reads the URL back under this same key.
                    intent.putExtra("imageUrl",mImageUrl);
                    startActivity(intent);
                    break;
                case 1:
                    copyUrl();
                    break;
                case 2:
                    copyUrl();
                    break;
                case 3:
                    ShareManager.getInstance().shareToPlatform(3,
                            mShareData.getUrl(),
                            mShareData.getImage_url(),
                            mShareData.getTitle(),
                            mShareData.getContent(),
                            this);
                    break;
                case 4:
                    ShareManager.getInstance().shareToPlatform(4,
                            mShareData.getUrl(),
                            mShareData.getImage_url(),
                            mShareData.getTitle(),
                            mShareData.getContent(),
                            this);
                    break;
                case 5:
                    copyUrl();
                    break;
                case 6:
                    copyUrl();
                    break;
            }
        }
    }

    /**
     * Copies the file at sourcePath into the app's external Pictures directory under a
     * millisecond-timestamp name ending in .png, then inserts it into the MediaStore image table.
     * A failed copy or a failed insert shows the failure toast; only a full success shows the
     * success toast.
     */
    private void saveToAlbum(String sourcePath) {

        //保存图片的文件夹
        String albumPath = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        //保存的图片名
        String picName = System.currentTimeMillis() + ".png";

        File file = new File(albumPath, picName);
        Log.v("wwl", "resource=" + albumPath);
        Log.v("wwl", "resource=" + picName);

        String picPath = file.getAbsolutePath();

        boolean copyFile = copyFile(sourcePath, picPath);

        if (copyFile) {
            //把文件插入到系统图库
            try {
                //添加图片到系统数据库
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), picName, null);
                Toast.makeText(getApplicationContext(), "图片保存到相册成功", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "图片保存到相册失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "图片保存到相册失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies oldPath to newPath with FileChannel.transferTo and returns true when that finishes.
     * Identical paths, compared ignoring case, return false before any file is opened, because
     * opening the target for writing would truncate the source. Any exception while opening or
     * copying prints the trace and returns false. The finally block still closes whichever
     * channels were opened, and errors while closing are only printed and do not change the
     * result.
     */
    public boolean copyFile(String oldPath, String newPath) {
        if (oldPath.equalsIgnoreCase(newPath)) {
            //排除原路径和新路径一样的情况
            return false;
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(new File(oldPath)).getChannel();
            outChannel = new FileOutputStream(new File(newPath)).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Puts the share payload's getUrl_wechat value on the clipboard as plain text with no label.
     * It reads mShareData without a check, so it relies on onClicked having confirmed that field
     * is set.
     */
    private void copyUrl() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, mShareData.getUrl_wechat()));
        MaleToast.showMessage(this, "复制成功，快去粘贴分享吧！");
    }


    /**
     * Writes bitmap as a quality-100 JPEG named imageName into a MyAppDir folder at the external
     * storage root, creating only that one folder level if it is missing. A write failure shows
     * the failure toast and stops. A failed MediaStore insert is only printed, and the success
     * toast still shows. Last, a media-scanner broadcast for the file's URI asks the system to
     * index it.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap, String imageName) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "MyAppDir");
        if (!appDir.exists()) {
            appDir.mkdir();

        }
        File file = new File(appDir, imageName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存到相册失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 将图片文件添加到图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), imageName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "图片保存到相册成功", Toast.LENGTH_SHORT).show();

        // 通知媒体库图片已经被更新
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to checkMyPermission's prompt.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * Asks for both write and read storage access if either is not yet granted; when both are
     * held, nothing is requested.
     */
    private void checkMyPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Only logs. Any denied entry logs one marker and returns, and all granted logs the other. An
     * empty grantResults array skips the loop and logs the granted marker, and nothing else in
     * this activity reads the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Log.v("wwl", "444");
                    return;
                }
            }
            Log.v("wwl", "333");

        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes bitmap as a quality-100 JPEG to DCIM/Camera in public external storage, named
     * Screenshot_ plus the local time in yyyyMMdd_HHmmss form. The folder is not created here, so
     * if it is missing, opening the stream fails and the failure toast shows.
     */
    private void saveScreenshotToGallery(Bitmap bitmap) {


        // 将Bitmap保存到相册
        String albumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + File.separator + "Camera" + File.separator;
        String fileName = "Screenshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date()) + ".jpg";

        File file = new File(albumPath, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The inner finally closes the stream even if compressing or flushing throws. The
            // media scanner gets the path only after a successful close, so it indexes a finished
            // file.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // 通知媒体库更新
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                    null, null);

            Toast.makeText(this, "二维码已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存二维码失败", Toast.LENGTH_SHORT).show();
        }
    }
}
