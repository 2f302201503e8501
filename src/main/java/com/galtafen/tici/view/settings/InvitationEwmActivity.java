/*
 * Shows the QR invitation image whose URL arrives in the imageUrl extra, and saves it to the photo
 * gallery on request. Tapping save asks for storage permissions through PermissionHelper. Once
 * they are granted, the image view is drawn into a bitmap, written as a JPEG under DCIM/Camera,
 * and passed to the media scanner.
 */
package com.galtafen.tici.view.settings;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.tici.R;
import com.galtafen.tici.view.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InvitationEwmActivity extends BaseActivity {
    private ImageView ivEwm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_ewm);
        setDefaultTitle();
        setTitleName("二维码邀请");
        initView();
    }

    private void initView() {

        // The extra is read with no null checks, so the intent must carry it. An empty string
        // skips loading and leaves the view blank.
        String imageUrl = getIntent().getExtras().getString("imageUrl");

        ivEwm = findViewById(R.id.ivEwm);

        if (!imageUrl.isEmpty()){
            Glide.with(this).load(imageUrl).into(ivEwm);
        }

        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permission = new String[2];
                permission[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permission[1] = Manifest.permission.READ_EXTERNAL_STORAGE;

                // The save runs only in onPermissionGranted; no other callback is overridden here,
                // so nothing in this class runs on a denial.
                PermissionHelper.request(permission, new AbsPermissionResultCallBack(){
                    @Override
                    public void onPermissionGranted() {
                        // The bitmap is taken from what the view currently draws, so it holds the
                        // QR image only once Glide has finished loading it, and its size is the
                        // view's size.
                        Bitmap ewm = getBitmapFromView(ivEwm);
                        saveScreenshotToGallery(ewm);
                    }
                });
            }
        });
    }

    /**
     * Requires a laid-out view, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Two saves within the same second produce the same file name, and the second replaces the
     * first. A missing DCIM/Camera folder makes opening the stream fail and shows the failure
     * toast.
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
            // Closing in finally runs even if compress throws; the scan and success toast follow
            // only a clean close.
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
