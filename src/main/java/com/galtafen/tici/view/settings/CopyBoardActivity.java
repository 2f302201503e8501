/*
 * Displays a QR-code image from the "imageUrl" intent extra next to an avatar built from the
 * stored "zb_avatar" value, and saves a snapshot of the whole container layout as a JPEG. The
 * button starts SaveImage, which captures the bitmap on the main thread in onPreExecute, writes
 * the file in doInBackground, and shows a toast in onPostExecute. The file goes to external
 * storage and is also added to the media gallery.
 */
package com.galtafen.tici.view.settings;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.uikit.toast.MaleToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存二维码
 */
public class CopyBoardActivity extends BaseActivity {

    private SimpleDraweeView mImage;
    private RelativeLayout mRlAll;
    private String mNewImageUrl;
    private Button mCopyButton;
    private SimpleDraweeView mSvAvatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_board);
        setDefaultTitle();
        setTitleName("复制二维码");
        mNewImageUrl = getIntent().getStringExtra("imageUrl");
        initView();
    }


    private void initView() {
        mImage = (SimpleDraweeView) findViewById(R.id.copy_board_image);
        mSvAvatar = (SimpleDraweeView) findViewById(R.id.sv_avatar);
        mCopyButton = (Button) findViewById(R.id.copy_board_download);
        mRlAll = (RelativeLayout) findViewById(R.id.rl_all);
        // The drawing cache is enabled here; getCacheBitmapFromView enables it again and turns it
        // off after copying.
        mRlAll.setDrawingCacheEnabled(true);

        mImage.setImageURI(mNewImageUrl);
        // The avatar URL is a fixed base followed by the value stored under "zb_avatar".
        mSvAvatar.setImageURI("https://images.example/" + SPUtils.getString(this, "zb_avatar"));
        mCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveImage().execute();
            }
        });
    }


    /**
     * 从视图的绘图缓存中截取位图，截取后关闭绘图缓存。
     *
     * @param view
     * @return bitmap，绘图缓存为空时返回null
     */
    public static Bitmap getCacheBitmapFromView(RelativeLayout view) {
        Bitmap bitmap = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        final Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache != null) {
            // The cache is copied with createBitmap before it is turned off, so the returned
            // bitmap stays usable afterwards.
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 保存图片到相册
     *
     * @param bmp 位图对象
     * @return boolean
     */
    public boolean saveImageToGallery(Bitmap bmp) {
        // Each save creates a new directory at the root of external storage, named by one
        // millisecond reading; the file inside is named by a second reading plus ".jpg".
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + System.currentTimeMillis();
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);

            boolean isSuccess;
            try {
                // JPEG quality is 60, and the stream is closed in finally even if compress throws.
                isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // The file is also registered with MediaStore, whatever compress returned; the
            // returned value is not kept.
            MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), fileName, null);

            // Returns true only when compress reported success; an IOException anywhere leads to
            // false.
            if (isSuccess) {
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    private class SaveImage extends AsyncTask<Boolean, Void, Boolean> {
        private Bitmap mBitmap;

        @Override
        protected void onPreExecute() {
            // The view is read in onPreExecute because that runs on the main thread, and the
            // bitmap reaches doInBackground through this field.
            mBitmap = getCacheBitmapFromView(mRlAll);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            Bitmap bitmap = mBitmap;
            boolean result = false;
            // A null capture skips saving and produces the failure toast.
            if (bitmap != null) {
                result = saveImageToGallery(bitmap);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                MaleToast.showMessage(CopyBoardActivity.this, "二维码保存成功");
            } else {
                MaleToast.showMessage(CopyBoardActivity.this, "二维码保存失败");
            }
        }
    }

}
