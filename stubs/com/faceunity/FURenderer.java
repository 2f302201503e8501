// Stand-in for FaceUnity's com.faceunity.FURenderer (the Nama beauty renderer) with its Builder and listeners. It keeps
// the beauty settings it is given and hands every frame back unchanged: the NV21 input is copied into the read-back
// buffer and the input texture id is returned. It tracks no faces.
package com.faceunity;

import android.content.Context;

import com.faceunity.entity.Effect;
import com.faceunity.entity.Filter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FURenderer {

    public interface OnFUDebugListener {
        void onFpsChange(double fps, double renderTime);
    }

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    /** Frames between two onFpsChange reports. */
    private static final int FPS_FRAMES = 10;

    /** The real one loads its native library, authentication data and bundles; the stand-in has none to load. */
    public static void initFURenderer(Context context) {
    }

    private final OnFUDebugListener mOnFUDebugListener;

    private final Map<String, Float> mParams = new ConcurrentHashMap<>();
    private volatile Filter mFilter;
    private volatile Effect mDefaultEffect;
    private volatile boolean mNeedFaceBeauty = true;

    private int mFrames;
    private long mFramesStartNanos;
    private long mRenderNanos;

    private FURenderer(Builder builder) {
        mOnFUDebugListener = builder.mOnFUDebugListener;
    }

    /** A new surface, a lost one or another camera each start the frame-rate count afresh. */
    public void onSurfaceCreated() {
        mFrames = 0;
    }

    public void onSurfaceDestroyed() {
        mFrames = 0;
    }

    public void onCameraChange(int cameraType, int cameraOrientation) {
        mFrames = 0;
    }

    /**
     * Processes one camera frame: img (NV21, w x h) and its texture tex. The frame comes back unchanged in readBackImg
     * and as the returned texture id.
     */
    public int onDrawFrame(byte[] img, int tex, int w, int h, byte[] readBackImg, int readBackW, int readBackH) {
        long start = System.nanoTime();
        if (img != null && readBackImg != null) {
            System.arraycopy(img, 0, readBackImg, 0, Math.min(img.length, readBackImg.length));
        }
        long end = System.nanoTime();
        if (mFrames == 0) {
            mFramesStartNanos = end;
            mRenderNanos = 0;
        } else {
            mRenderNanos += end - start;
        }
        if (++mFrames > FPS_FRAMES) {
            if (mOnFUDebugListener != null && end > mFramesStartNanos) {
                double seconds = (end - mFramesStartNanos) / 1e9;
                mOnFUDebugListener.onFpsChange(FPS_FRAMES / seconds, mRenderNanos / 1e6 / FPS_FRAMES);
            }
            mFrames = 0;
        }
        return tex;
    }

    public void onSkinDetectSelected(float isOpen) {
        mParams.put("skin_detect", isOpen);
    }

    public void onHeavyBlurSelected(float isOpen) {
        mParams.put("heavy_blur", isOpen);
    }

    public void onBlurLevelSelected(float level) {
        mParams.put("blur_level", level);
    }

    public void onColorLevelSelected(float level) {
        mParams.put("color_level", level);
    }

    public void onRedLevelSelected(float level) {
        mParams.put("red_level", level);
    }

    public void onEyeBrightSelected(float level) {
        mParams.put("eye_bright", level);
    }

    public void onToothWhitenSelected(float level) {
        mParams.put("tooth_whiten", level);
    }

    public void onFaceShapeSelected(float faceShape) {
        mParams.put("face_shape", faceShape);
    }

    public void onEyeEnlargeSelected(float level) {
        mParams.put("eye_enlarging", level);
    }

    public void onCheekThinningSelected(float level) {
        mParams.put("cheek_thinning", level);
    }

    public void onIntensityChinSelected(float level) {
        mParams.put("intensity_chin", level);
    }

    public void onIntensityForeheadSelected(float level) {
        mParams.put("intensity_forehead", level);
    }

    public void onIntensityNoseSelected(float level) {
        mParams.put("intensity_nose", level);
    }

    public void onIntensityMouthSelected(float level) {
        mParams.put("intensity_mouth", level);
    }

    public void onFilterNameSelected(Filter filter) {
        mFilter = filter;
    }

    public void onFilterLevelSelected(float level) {
        mParams.put("filter_level", level);
    }

    /** The sticker effect to load; null for none. */
    public void setDefaultEffect(Effect effect) {
        mDefaultEffect = effect;
    }

    public void setNeedFaceBeauty(boolean needFaceBeauty) {
        mNeedFaceBeauty = needFaceBeauty;
    }

    public static class Builder {
        // Face count, EGL, read-back and texture type settings change nothing in a renderer that tracks no faces.
        private final Context mContext;
        private int mMaxFaces = 1;
        private boolean mCreateEGLContext;
        private boolean mNeedReadBackImage;
        private int mInputTextureType;
        private OnFUDebugListener mOnFUDebugListener;
        /** With no faces tracked the status never changes, so this is never called. */
        private OnTrackingStatusChangedListener mOnTrackingStatusChangedListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder maxFaces(int maxFaces) {
            mMaxFaces = maxFaces;
            return this;
        }

        public Builder createEGLContext(boolean createEGLContext) {
            mCreateEGLContext = createEGLContext;
            return this;
        }

        public Builder needReadBackImage(boolean needReadBackImage) {
            mNeedReadBackImage = needReadBackImage;
            return this;
        }

        /** 0: a 2D texture, 1: an external OES (camera) texture. */
        public Builder inputTextureType(int inputTextureType) {
            mInputTextureType = inputTextureType;
            return this;
        }

        public Builder setOnFUDebugListener(OnFUDebugListener listener) {
            mOnFUDebugListener = listener;
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            mOnTrackingStatusChangedListener = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
