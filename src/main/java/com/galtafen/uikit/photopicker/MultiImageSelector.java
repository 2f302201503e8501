/*
 * Collects the picker options through chained calls and passes them as extras to
 * MultiImageSelectorActivity, which it starts for a result. Until single, multi or count change
 * them, the options are multi mode with a limit of 9.
 */
package com.galtafen.uikit.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Builder that starts the image picker. The picked paths come back in the result's
 * "select_result" extra (ArrayList of String).
 */
public class MultiImageSelector {
    private boolean mMulti = true;
    private int mCount = 9;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector single() {
        mMulti = false;
        return this;
    }

    public MultiImageSelector multi() {
        mMulti = true;
        return this;
    }

    /**
     * The value is passed as is. The activity turns a negative count into 0, and with 0 multi mode
     * refuses every tap.
     */
    public MultiImageSelector count(int count) {
        mCount = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // The boolean becomes one of the activity's two mode constants, so the activity reads the
        // mode back with getIntExtra.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                mMulti ? MultiImageSelectorActivity.MODE_MULTI : MultiImageSelectorActivity.MODE_SINGLE);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
