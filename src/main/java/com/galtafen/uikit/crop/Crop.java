/*
 * Contract for launching a crop screen and returning the result path through CropCallback.
 */
package com.galtafen.uikit.crop;

import android.content.Intent;
import android.net.Uri;

public interface Crop {
    void start();

    void start(Uri data);

    void onActivityResult(int requestCode, int resultCode, Intent data, CropCallback callback);
}
