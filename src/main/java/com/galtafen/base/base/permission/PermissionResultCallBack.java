/*
 * Receives PermissionHelper.request outcomes: the rationale step first, then granted, denied or
 * never-ask-again.
 */
package com.galtafen.base.base.permission;

public interface PermissionResultCallBack {

    void onRationalShow(PermissionRequest request);

    void onPermissionDenied(String... permissions);

    void onNeverAskAgain(String... permissions);

    void onPermissionGranted();
}
