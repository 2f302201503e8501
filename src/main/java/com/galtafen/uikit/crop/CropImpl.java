/*
 * Implements Crop over one host: an activity, or a platform or support fragment whose activity is
 * read when it is built. start() and start(Uri) both launch CropActivity with the same extras: 1:1
 * aspect, jpg, return-data off and a temp output file. They differ in request code, and start(Uri)
 * also sends a crop action with the image Uri. onActivityResult accepts either request code and
 * reports the result Uri's path, or null on cancel or on missing data.
 */
package com.galtafen.uikit.crop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galtafen.uikit.crop.app.CropActivity;

import java.io.File;
import java.io.IOException;

public class CropImpl implements Crop {

    /**
     * Two codes separate the picking launch from the cropping launch, though onActivityResult
     * treats both alike.
     */
    private static final int SELECT_PICTURE = 6019;
    private static final int CROP_PICTURE = 6020;

    /**
     * Set by every constructor; at most one of the two fragment fields is non-null and decides who
     * starts the activity.
     */
    private Activity mActivity;
    private Fragment mFragment;
    private android.support.v4.app.Fragment mSupportFragment;

    public CropImpl(Activity activity){
        mActivity = activity;
    }

    /**
     * getActivity is read once here, so the fragment must already be attached, or mActivity stays
     * null.
     */
    public CropImpl(android.support.v4.app.Fragment fragment){
        mSupportFragment = fragment;
        mActivity = mSupportFragment.getActivity();
    }

    public CropImpl(Fragment fragment){
        mFragment = fragment;
        mActivity = mFragment.getActivity();
    }

    @Override
    public void start() {
        Intent intent = new Intent(mActivity, CropActivity.class);
        setIntentExtra(intent);
        // The platform fragment is tried first, then the support fragment, then the activity; the
        // chosen host receives the result in its own onActivityResult.
        if(mFragment != null){
            mFragment.startActivityForResult(intent, SELECT_PICTURE);
        } else if(mSupportFragment != null){
            mSupportFragment.startActivityForResult(intent, SELECT_PICTURE);
        } else {
            mActivity.startActivityForResult(intent, SELECT_PICTURE);
        }
    }

    private void setIntentExtra(Intent intent) {
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("return-data", false);
        // newImgFile returns null on IOException, and the fallback then builds an internal cache
        // path named by the current time in milliseconds.
        File file = newImgFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file != null ? file : new File(mActivity.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg")));
    }

    @Override
    public void start(Uri data) {
        // The explicit CropActivity class picks the target, so the action string only travels with
        // the intent.
        Intent intent = new Intent("com.android.camera.action.CROP", data, mActivity, CropActivity.class);
        setIntentExtra(intent);
        if(mFragment != null){
            mFragment.startActivityForResult(intent, CROP_PICTURE);
        } else if(mSupportFragment != null){
            mSupportFragment.startActivityForResult(intent, CROP_PICTURE);
        } else {
            mActivity.startActivityForResult(intent, CROP_PICTURE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CropCallback callback) {
        // Other codes return without calling the callback, so the caller gets no signal that the
        // result was not handled.
        if (requestCode != CROP_PICTURE && requestCode != SELECT_PICTURE){
            return;
        }
        if(resultCode != Activity.RESULT_OK) {
            callback.OnReceiveBitmap(null);
            return;
        }
        if(data == null){
            callback.OnReceiveBitmap(null);
            return;
        }
        callback.OnReceiveBitmap(data.getData().getPath());
    }

    /**
     * Creates an empty temp file in the external cache dir, or returns null when that fails.
     */
    private File newImgFile() {
        try {
            return File.createTempFile("temp", ".jpg", mActivity.getExternalCacheDir());
        } catch (IOException e) {
            return null;
        }
    }
}
