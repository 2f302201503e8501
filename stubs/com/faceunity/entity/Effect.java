// Stand-in for FaceUnity's com.faceunity.entity.Effect: a sticker/prop effect, named by its bundle.
package com.faceunity.entity;

public class Effect {

    private final String mBundleName;

    public Effect(String bundleName) {
        mBundleName = bundleName;
    }

    public String bundleName() {
        return mBundleName;
    }
}
