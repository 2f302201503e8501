/*
 * Receives the cropped picture's path, or null when none came back.
 */
package com.galtafen.uikit.crop;

public interface CropCallback {
    void OnReceiveBitmap(String picturePath);
}
