/*
 * Screen for composing a post of text and up to nine local images. The chosen file paths live in
 * mSelectPath, and every change rebuilds three rows of image tiles, plus an add tile, from that
 * list. Publishing runs in a fixed order: images are compressed on a background thread and
 * uploaded, the returned URLs are joined with commas, the text is posted, and the URLs are then
 * attached to the new post's id. Text-only posts skip straight to posting. Each failure step
 * dismisses the progress dialog and enables the publish button again.
 */
package com.galtafen.tici.view.dynamics.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.dynamics.manager.DynamicsManager;
import com.galtafen.tici.model.dynamics.DynamicPostBean;
import com.galtafen.tici.model.dynamics.ImageUploadBean;
import com.galtafen.tici.model.dynamics.UploadImageBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.ImageUtils;
import com.galtafen.tici.view.dynamics.utils.ImageLayout;
import com.galtafen.uikit.photopicker.MultiImageSelector;
import com.galtafen.uikit.toast.MaleToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicPostActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mPhotoLine1;
    private LinearLayout mPhotoLine2;
    private LinearLayout mPhotoLine3;
    /**
     * Upper bound on chosen images, and also the number of tile slots across the three rows of
     * three.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    /**
     * Request codes that onActivityResult uses to tell an appending pick apart from the
     * replacement of one tile.
     */
    public static final int MULTI_SELECTOR_REQUEST = 200;
    public static final int SINGLE_SELECTOR_REQUEST = 201;

    private MultiImageSelector mSelector;
    private TextView mRight;
    private EditText mEditText;
    private TextView mCharTextView;
    private View mAddImage;
    /**
     * Position in mSelectPath of the tile being replaced; singleReplace sets it and the
     * single-pick result reads it.
     */
    private int mSingleIndex;
    /**
     * Local file paths of the chosen images in display order; this list feeds the tiles, the
     * selector's remaining count and the upload.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private ArrayList<String> mUrlPathList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Comma-joined URLs from the image upload, rebuilt on each successful upload.
     */
    private StringBuilder mImages;
    /**
     * Used with MIN_DELAY_TIME (8000 ms) by isFastClick to ignore repeated image publishes.
     */
    private long lastClickTime;
    private final int MIN_DELAY_TIME = 8000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_post);

        initView();
        initTitle();
    }

    private void initTitle() {
        setTitleName("发布动态");
        mRight = (TextView) getCustomTitle().findViewById(R.id.right_text);
        mRight.setText("发布");
        mRight.setTextColor(getResources().getColor(R.color.mainColor));
        mRight.setVisibility(View.VISIBLE);
        mRight.setTextSize(17);
        mRight.setEnabled(true);
        mRight.setOnClickListener(this);
    }

    private void initView() {
        mPhotoLine1 = (LinearLayout) findViewById(R.id.dynamics_post_line_1);
        mPhotoLine2 = (LinearLayout) findViewById(R.id.dynamics_post_line_2);
        mPhotoLine3 = (LinearLayout) findViewById(R.id.dynamics_post_line_3);
        mEditText = (EditText) findViewById(R.id.edit_post);
        mCharTextView = (TextView) findViewById(R.id.edit_char_count);

        mSelector = MultiImageSelector.create().multi().count(MAX_IMAGE_COUNT);
        mImages = new StringBuilder();
        // The list is still empty here, so only the placeholder add tile is shown.
        addPhotos(mSelectPath);
    }

    /**
     * Clears all rows before refilling them; without the clear, each refresh would add a second
     * copy of every tile.
     */
    public void notifyDataSetChanged(List<String> selectPhotos) {
        removePhotos();
        addPhotos(selectPhotos);
    }

    private void removePhotos() {
        mPhotoLine1.removeAllViews();
        mPhotoLine2.removeAllViews();
        mPhotoLine3.removeAllViews();
    }

    /**
     * The tile at index i goes to row i / 3. For example, with five photos, indices 0 to 2 fill
     * row 1, indices 3 and 4 go to row 2, and the add tile at count 5 also lands in row 2. Nine
     * photos fill every row, and then no add tile is made.
     */
    private void addPhotos(List<String> selectedPhotos) {

        int selectCount = 0;
        for (String selectedPhoto : selectedPhotos){
            final ImageLayout image = new ImageLayout(this);
            setImage(selectedPhoto, image);
            image.setPadding(6, 0, 0, 0);
            image.setOnImageHandlingListener(new ImageLayout.OnImageHandlingListener() {
                @Override
                public void onReadyLogoClicked() {
                    startImageSelector();
                }

                @Override
                public void onRemoveLogoClicked() {
                    // The tile reports its URL form, which removeImage and singleReplace turn back
                    // into the stored path.
                    removeImage(image.getImageUrl());
                }

                @Override
                public void onImageClicked() {
                    singleReplace(image.getImageUrl());}
            });
            // Indices of 9 or more match no branch and are not shown.
            if (selectCount < 3){
                mPhotoLine1.addView(image);
            }else if (selectCount < 6){
                mPhotoLine2.addView(image);
            }else if (selectCount < 9){
                mPhotoLine3.addView(image);
            }
            selectCount++;
        }
        // Unless exactly nine photos were laid out, an add tile follows them. Its remove and image
        // callbacks do nothing, so only its ready logo acts, by opening the selector.
        if (selectCount != MAX_IMAGE_COUNT) {
            final ImageLayout image = new ImageLayout(this);
            image.setPadding(6, 0, 0, 0);
            image.setOnImageHandlingListener(new ImageLayout.OnImageHandlingListener() {
                @Override
                public void onReadyLogoClicked() {
                    startImageSelector();
                }

                @Override
                public void onRemoveLogoClicked() {}

                @Override
                public void onImageClicked() {}
            });
            // With no photos at all, the add tile is shown in its empty state.
            if (selectCount == 0) {
                image.empty();
            }

            if (selectCount < 3){
                mPhotoLine1.addView(image);
            }else if (selectCount < 6){
                mPhotoLine2.addView(image);
            }else if (selectCount < 9){
                mPhotoLine3.addView(image);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MULTI_SELECTOR_REQUEST && resultCode == RESULT_OK) {
            // 获取选择的图片
            List<String> newPhotos = data.getStringArrayListExtra("select_result");
            // A multi-pick appends the new paths after the existing ones, so earlier choices keep
            // their positions.
            mSelectPath.addAll(newPhotos);
            notifyDataSetChanged(mSelectPath);
        }else if (requestCode == SINGLE_SELECTOR_REQUEST && resultCode == RESULT_OK) {
            // A replacement swaps the path at mSingleIndex in place and keeps tile order. For
            // example, [a, b, c] with index 1 and a pick of d becomes [a, d, c].
            mSelectPath.remove(mSingleIndex);
            mSelectPath.add(mSingleIndex, data.getStringArrayListExtra("select_result").get(0));
            notifyDataSetChanged(mSelectPath);
        }
    }

    public void removeImage(String path) {
        // Tile URLs come from File.toURI, such as "file:/sdcard/a.jpg". Stripping "file:" and
        // decoding gives back the stored path "/sdcard/a.jpg" so it can be matched in mSelectPath.
        String localPath = Uri.decode(path.replace("file:", ""));
        mSelectPath.remove(localPath);
        notifyDataSetChanged(mSelectPath);
    }

    public void startImageSelector() {
        mSelector.multi();
        // Limits the next pick to the free slots. With 4 paths already chosen, the selector allows
        // 9 - 4 = 5 more.
        mSelector.count(MAX_IMAGE_COUNT - mSelectPath.size());
        mSelector.start(this, MULTI_SELECTOR_REQUEST);
    }

    public void singleReplace(String path) {
        // Same URL-to-path conversion as in removeImage, so indexOf can find the stored entry.
        String localPath = Uri.decode(path.replace("file:", ""));
        mSingleIndex = mSelectPath.indexOf(localPath);
        // The selector object is shared, so this switches it to single mode, and
        // startImageSelector switches it back to multi mode.
        mSelector.single();
        mSelector.start(this, SINGLE_SELECTOR_REQUEST);
    }



    /**
     * A null path leaves the tile unloaded; otherwise the tile loads the file's URI string.
     */
    private void setImage(String path, ImageLayout image) {
        if (path != null) {
            File mImageFile = new File(path);
            image.imageLoad(mImageFile.toURI().toString());
        }
    }

    /**
     * Runs on the worker thread that onClick starts. Each selected path is compressed through
     * ImageUtils.compressImage with the argument 400, and the result is wrapped as a part named
     * file[0], file[1] and so on, in selection order. UI work is posted back with runOnUiThread.
     */
    private void compressAndUpload() {
        Iterator<String> iterator = mSelectPath.iterator();
        final UploadFile[] uploadFiles = new UploadFile[mSelectPath.size()];
        int count = 0;
        while (iterator.hasNext()) {
            String path = iterator.next();
            //压缩
            path = ImageUtils.compressImage(DynamicPostActivity.this, path, 400, false);
            File fileNew = new File(path);

            UploadFile uploadFile = new UploadFile("file[" + count + "]",fileNew);
            uploadFiles[count] = uploadFile;
            count++;
        }
        // Stops before uploading when there is nothing to send or the first compressed file is
        // absent, closing the progress dialog and enabling the button again.
        if (uploadFiles.length == 0 || !uploadFiles[0].getFile().exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    MaleToast.showMessage(DynamicPostActivity.this, "图片上传失败");
                    mRight.setEnabled(true);
                }
            });
            return;
        }
        // The upload starts from the UI thread with the text as typed, which is empty for an
        // image-only post.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadImage(uploadFiles, mEditText.getText().toString());
            }
        });

    }

    private void uploadImage(UploadFile[] uploadFiles, final String content) {
        DynamicsManager.uploadImage(DynamicPostActivity.this, uploadFiles, "dynamic", new HttpUiCallBack<List<UploadImageBean>>() {
            @Override
            public void onSuccess(BaseActivity context, List<UploadImageBean> uploadImageEntity) {
                mImages = new StringBuilder();
                int count = 0;
                // A comma goes before every URL except the first, so u1, u2 and u3 become
                // "u1,u2,u3".
                for (UploadImageBean uploadImage: uploadImageEntity){
                    if (count != 0) mImages.append(",");
                    mImages.append(uploadImage.getUrl());
                    count ++;
                }
                // The joined string is never null, so postDynamics always goes on to attach the
                // images.
                postDynamics(content,mImages.toString());
            }

            @Override
            public void onFailure(BaseActivity context, String info) {
                progressDialog.dismiss();
                MaleToast.showMessage(context, info);
                mRight.setEnabled(true);
            }

            @Override
            public void onException(BaseActivity context, Throwable error) {
                progressDialog.dismiss();
                MaleToast.showMessage(context, "图片上传失败");
                mRight.setEnabled(true);
            }
        });
    }

    /**
     * Last step of an image post: the comma-joined URLs are attached to the new post's id, and on
     * success the screen closes with RESULT_OK.
     */
    private void setImageUrl(String dynamicId, String image) {
        DynamicsManager.setImageUrl(DynamicPostActivity.this, dynamicId, image, new HttpUiCallBack<ImageUploadBean>() {

            @Override
            public void onSuccess(BaseActivity context, ImageUploadBean entity) {
                progressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity context, String info) {
                progressDialog.dismiss();
                MaleToast.showMessage(context, info);
                mRight.setEnabled(true);
            }

            @Override
            public void onException(BaseActivity context, Throwable error) {
                progressDialog.dismiss();
                MaleToast.showMessage(context, "图片上传失败");
                mRight.setEnabled(true);
            }
        });
    }

    /**
     * A null images argument marks a text-only post, which finishes here on success; otherwise the
     * returned dynamic id is passed on to setImageUrl.
     */
    private void postDynamics(final String content, final String images) {
        DynamicsManager.postDynamics(DynamicPostActivity.this, content, new HttpUiCallBack<DynamicPostBean>() {

            @Override
            public void onSuccess(BaseActivity context, DynamicPostBean dynamicPost) {
                if (images != null) {
                    setImageUrl(dynamicPost.getDynamic_id(),images);
                }else {
                    progressDialog.dismiss();
                    MaleToast.showMessage(context, "动态上传成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(BaseActivity context, String info) {
                progressDialog.dismiss();
                MaleToast.showMessage(context, info);
                mRight.setEnabled(true);
            }

            @Override
            public void onException(BaseActivity context, Throwable error) {
                progressDialog.dismiss();
                MaleToast.showMessage(context, "动态上传失败");
                mRight.setEnabled(true);
            }
        });
    }



    /**
     * Reports whether less than 8000 ms have passed since the previous call, and stores the
     * current time on every call, so a rejected tap restarts the window. For calls at t, t+5000
     * and t+14000, the second is fast (5000 < 8000), and the third is not, because 9000 ms have
     * passed since the second.
     */
    public boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (v == mRight) {
            // With no text and no images there is nothing to publish.
            if (TextUtils.isEmpty(mEditText.getText().toString()) && mSelectPath.isEmpty()) {
                MaleToast.showFailureMsg(DynamicPostActivity.this,"请上传图片或输入文字");
                return;
            }
            // des stays null when the text is empty, and postDynamics treats that as no text.
            String des = null;
            if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                des = mEditText.getText().toString();
            }

            if (!mSelectPath.isEmpty()) {
                // Only the image path is guarded by isFastClick; a repeated tap inside the window
                // does nothing. Compression and upload run on a new thread, which keeps file work
                // off the UI thread.
                if (!isFastClick()) {
                    progressDialog = ProgressDialog.show(this, "正在发布","请稍后...");
                    // Disabling the button blocks a second publish while one is pending; each
                    // failure callback enables it again.
                    mRight.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            compressAndUpload();
                        }
                    }).start();

                }
                return;

            } else if (des != null) {
                // Text alone: posted at once, with no images to attach.
                progressDialog = ProgressDialog.show(this, "正在发布","请稍后...");
                mRight.setEnabled(false);
                // A null images argument tells postDynamics to finish after posting the text
                // alone.
                postDynamics(des, null);
                return;
            } else {
                MaleToast.showMessage(this, "请选择图片");
                return;
            }
        }
    }
}
