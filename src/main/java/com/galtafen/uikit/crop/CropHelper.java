/*
 * Launches CropActivity for an image Uri from an activity or from either kind of fragment. It does
 * so only after UiUtils.checkPermission passes for external storage writing. Each launch sets a
 * 1:1 aspect, jpg format, return-data off and an output Uri for a new temp file. handleResult
 * claims only its own request code, returning false otherwise so callers can try other handlers,
 * and passes the result Uri's path or null to the callback.
 */
package com.galtafen.uikit.crop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.galtafen.uikit.UiUtils;
import com.galtafen.uikit.crop.app.CropActivity;

import java.io.File;
import java.io.IOException;

public class CropHelper {

    /**
     * Tags launches from this class so handleResult can pick out its own results.
     */
    private static final int REQ_CROP = 231;

    private Activity mActivity;

    /**
     * Rejects null because every launch and every temp file path uses this activity.
     */
    public CropHelper(Activity activity){
        if(activity == null){
            throw new IllegalArgumentException("activity cannot be null!");

        }
        mActivity = activity;
    }

    public void start(Uri data){
        start(null, data);
    }

    /**
     * object must be null or a fragment of either kind, or this throws before any permission
     * check; if the check fails, it returns with no launch and no callback.
     */
    public void start(Object object, Uri data) {
        if(object != null
                && !(object instanceof Fragment)
                && !(object instanceof android.app.Fragment)){
            throw new IllegalArgumentException("if fragment isn't null, fragment must be android.support.v4.app.Fragment or android.app.Fragment! ");
        }

        if(!UiUtils.checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return;
        }

        Intent intent = new Intent(mActivity, CropActivity.class);
        intent.setData(data);
        setIntentExtra(intent);
        // A fragment-started request is delivered to that fragment's onActivityResult, so
        // handleResult must be called from there.
        if(object != null){
            if(object instanceof Fragment){
                ((Fragment)object).startActivityForResult(intent, REQ_CROP);
            } else {
                ((android.app.Fragment)object).startActivityForResult(intent, REQ_CROP);
            }
        } else {
            mActivity.startActivityForResult(intent, REQ_CROP);
        }
    }

    private void setIntentExtra(Intent intent) {
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("return-data", false);
        // A new output file is made on each launch.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
    }

    /**
     * createTempFile creates an empty file in the external cache dir; on IOException a path in the
     * internal cache, named by the current time in milliseconds, is built but not created here.
     */
    private File createImageFile(){
        File file;
        try {
            file = File.createTempFile("temp", ".jpg", mActivity.getExternalCacheDir());
        } catch (IOException e) {
            file = new File(mActivity.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        }

        return file;
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data, CropCallback callback) {

        // Returning true means the result was consumed, even when the callback got null.
        if( requestCode != REQ_CROP){
            return false;
        }

        if(resultCode != Activity.RESULT_OK || data == null){
            callback.OnReceiveBitmap(null);
        } else {
            // The path comes from the returned intent's data Uri, not from the EXTRA_OUTPUT file
            // set at launch.
            callback.OnReceiveBitmap(data.getData().getPath());
        }

        return true;
    }
}
