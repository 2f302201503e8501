/*
 * Builds a CropImpl bound to an activity, a support fragment or a platform fragment, so the result
 * returns to the host that started it.
 */
package com.galtafen.uikit.crop;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class CropFactory {

    public static Crop newCrop(Activity activity){
        return new CropImpl(activity);
    }

    public static Crop newCrop(Fragment fragment){
        return new CropImpl(fragment);
    }

    public static Crop newCrop(android.app.Fragment fragment){
        return new CropImpl(fragment);
    }
}
