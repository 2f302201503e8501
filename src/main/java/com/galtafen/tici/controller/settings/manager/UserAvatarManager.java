/*
 * Lets an Activity, support Fragment or platform Fragment get a cropped avatar picture, from the
 * gallery or the camera, as a file path. The constructor records which of the three the listener
 * is in flag and builds a Crop for that host. Either dialog then starts the gallery crop after a
 * storage permission request, or a camera capture after a camera and storage request. The host
 * must forward its onActivityResult here: Crop handles it first and hands the cropped path to
 * UserImgListener, and a camera result is then sent on to cropping.
 */
package com.galtafen.tici.controller.settings.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.galtafen.base.base.ContextHolder;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.tici.view.base.utils.ActionSheetDialog;
import com.galtafen.uikit.crop.Crop;
import com.galtafen.uikit.crop.CropCallback;
import com.galtafen.uikit.crop.CropFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserAvatarManager {
    /**
     * Stays 0 when the listener is none of the three host kinds; then mActivity and mCrop stay
     * null and the switch-based start methods do nothing.
     */
    private int flag = 0;
    private Fragment mSupportFragment;
    private static final String ACTION_SHEET_CAMERA = "拍照";
    private static final String ACTION_SHEET_GALLERY = "相册";
    private Activity mActivity;
    private Context mContext;
    private Crop mCrop;
    // 相机拍照输出的uri
    private static Uri sUri;
    private static final int REQUEST_IMAGE_CAPTURE = 101;
    private static final int ACTIVITY_NOT_NULL = 1;
    private static final int SUPPORTFRAGMENT_NOT_NULL = 2;
    private static final int FRAGMENT_NOT_NULL = 3;
    // 接收用户头像回调
    private UserImgListener mUserImgListener;
    private android.app.Fragment mFragment;

    /**
     * For fragments getActivity is read once here and returns null before attachment, so the
     * manager needs an attached fragment.
     */
    public UserAvatarManager(UserImgListener userImgListener) {
        mUserImgListener = userImgListener;
        // 判断是否实现了用户头像接口并且判断调用的是activity/fragment
        if (mUserImgListener instanceof Activity) {
            mActivity = (Activity) mUserImgListener;
            flag = ACTIVITY_NOT_NULL;
            mCrop = CropFactory.newCrop(mActivity);
        } else if (mUserImgListener instanceof Fragment) {
            mSupportFragment = (Fragment) mUserImgListener;
            flag = SUPPORTFRAGMENT_NOT_NULL;
            mActivity = mSupportFragment.getActivity();
            mCrop = CropFactory.newCrop(mSupportFragment);
        } else if (mUserImgListener instanceof android.app.Fragment) {
            mFragment = (android.app.Fragment) mUserImgListener;
            flag = FRAGMENT_NOT_NULL;
            mActivity = mFragment.getActivity();
            mCrop = CropFactory.newCrop(mFragment);
        }
        mContext = mActivity;
    }


    public void showSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Index 0 is the camera and any other index is the gallery, as MyClick decides.
        Dialog dialog = builder.setItems(new String[]{"相机","相册"}, new MyClick()).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showActionSheetDialog() {
        // The gallery item is listed first here and the camera second; both listeners ignore the
        // index.
        new ActionSheetDialog(mContext).builder()
                .addSheetItem(ACTION_SHEET_GALLERY, ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                whoStartCrop();
                            }
                        })
                .addSheetItem(ACTION_SHEET_CAMERA, ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                whoStartActivityForResult();
                            }
                        }).show();
    }

    public void startCamera() {
        whoStartActivityForResult();
    }

    private void whoStartCrop() {
        // Only onPermissionGranted is overridden here; Crop then picks and crops the image itself.
        PermissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new AbsPermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        switch (flag) {
                            case ACTIVITY_NOT_NULL:
                            case SUPPORTFRAGMENT_NOT_NULL:
                            case FRAGMENT_NOT_NULL:
                                mCrop.start();
                                break;
                        }
                    }
                });
    }

    private void whoStartActivityForResult() {
        PermissionHelper.request(
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new AbsPermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        int version = android.os.Build.VERSION.SDK_INT;
                        try {
                            if (version < 24) {
                                sUri = Uri.fromFile(createImageFile());
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sUri);
                            } else {
                                // MediaStore refuses a _data path from Android 10 on, so the file
                                // is shared through the app's FileProvider.
                                sUri = FileProvider.getUriForFile(mActivity, "com.galtafen.tici.fileprovider",
                                        createImageFile());
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sUri);
                            }
                        } catch (IOException ignored) {
                        }
                        switch (flag) {
                            case ACTIVITY_NOT_NULL:
                                mActivity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                                break;
                            case SUPPORTFRAGMENT_NOT_NULL:
                                mSupportFragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                                break;
                            case FRAGMENT_NOT_NULL:
                                mFragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                                break;
                        }
                    }
                });
    }

    /**
     * Builds only a path in the public Pictures folder, falling back to DCIM when Pictures is
     * missing and cannot be made; the camera app writes the file. The name has second precision,
     * so two captures in one second share it.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            if (!storageDir.mkdir()) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!storageDir.exists()) storageDir.mkdir();
            }
        }
        return new File(storageDir.getAbsolutePath(), imageFileName + ".jpg");
    }


    private class MyClick implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                whoStartActivityForResult();
            } else {
                whoStartCrop();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches Crop first, whatever its request code, so the host must forward all
        // results here; the path Crop returns may be null.
        mCrop.onActivityResult(requestCode, resultCode, data, new CropCallback() {
            @Override
            public void OnReceiveBitmap(@Nullable String filePath) {
                if (mUserImgListener != null) {
                    mUserImgListener.getUserImg(filePath);
                }
            }
        });

        // 非crop得到的结果
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // A non-null sUri means the camera wrote the full picture there. Otherwise the
            // thumbnail is saved to MediaStore and its new uri is cropped, and if saving fails the
            // gallery crop starts instead.
            if (sUri != null) {
                // 调用相机返回的数据
                whoStartCropWithUi(sUri);
            } else {
                if (data == null) return;
                // 返回的bitmap存入相册，再用其uri裁剪
                Bundle extras = data.getExtras();
                Bitmap imageBitmap = (Bitmap) extras.get("data");

                String uriString = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                        imageBitmap, null, null);
                if (uriString != null) {
                    whoStartCropWithUi(Uri.parse(uriString));
                } else {
                    whoStartCrop();
                }
            }
        }
    }

    // for activity/fragment to use android crop
    public void whoStartCropWithUi(Uri uri) {
        switch (flag) {
            case ACTIVITY_NOT_NULL:
            case SUPPORTFRAGMENT_NOT_NULL:
            case FRAGMENT_NOT_NULL:
                mCrop.start(uri);
                break;
        }
    }

    /**
     * Implemented by the host passed to the constructor; the path comes from Crop and may be null.
     */
    public interface UserImgListener {
        void getUserImg(@Nullable String filePath);
    }
}
