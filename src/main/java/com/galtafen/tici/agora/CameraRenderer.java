/*
 * Shows a Camera preview through a GL external texture and draws whatever texture the listener
 * returns. The lifecycle calls on the main thread set volatile flags and queue camera or GL work
 * onto the GL thread. The GL thread builds the texture and programs in onSurfaceCreated, opens the
 * camera there, and in onDrawFrame copies the newest NV21 frame under the object lock before
 * passing it and the texture to the listener. Frames arrive through onPreviewFrame, which returns
 * the previous buffer to the camera and asks for a render.
 */
package com.galtafen.tici.agora;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera preview for the call and beauty screens. On the GL thread it opens the camera into an
 * external (OES) texture; each NV21 preview frame goes with that texture to the listener, and the
 * texture the listener returns is drawn to the GLSurfaceView. Until the GL surface exists (never,
 * where there is no GL) no camera is opened and the calls below only keep their state.
 */
public class CameraRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    /**
     * Every method here is called on the GL thread, including onCameraChange, because openCamera
     * runs only there.
     */
    public interface OnRendererStatusListener {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /** Returns the texture to draw: cameraTextureId itself (external OES) or a 2D texture. */
        int onDrawFrame(byte[] cameraNv21Byte, int cameraTextureId, int cameraWidth, int cameraHeight, float[] mtx, long timeStamp);

        void onSurfaceDestroy();

        void onCameraChange(int currentCameraType, int cameraOrientation);
    }

    private static final String TAG = "CameraRenderer";
    /**
     * Target preview area. closestSize picks the supported size whose pixel count is nearest to
     * 1280×720 = 921,600.
     */
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;
    /**
     * Three buffers circulate: the camera fills the ones it holds while the newest filled one
     * waits in mFrame, and each new frame gives the previous one back.
     */
    private static final int PREVIEW_BUFFERS = 3;

    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_BODY = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform %s sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /**
     * The OES shader needs the extension line first, because GLSL wants #extension before other
     * code. Both fragment shaders share one body and differ only in the sampler type filled into
     * %s.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + String.format(FRAGMENT_BODY, "samplerExternalOES");
    private static final String FRAGMENT_2D = String.format(FRAGMENT_BODY, "sampler2D");

    private final Activity mActivity;
    private final GLSurfaceView mGLSurfaceView;
    private final OnRendererStatusListener mListener;
    /**
     * A full-viewport quad as a triangle strip in clip space, with texture coordinates in the same
     * vertex order: bottom-left, bottom-right, top-left, top-right.
     */
    private final FloatBuffer mSquare = floatBuffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    private final FloatBuffer mTextureCoords = floatBuffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
    private final float[] mTexMatrix = new float[16];
    /**
     * Used as the texture matrix for 2D textures, which get no camera transform.
     */
    private final float[] mIdentity = new float[16];

    /**
     * These flags are volatile because the main thread writes them and the GL thread reads them
     * without taking the lock.
     */
    private volatile int mCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private volatile boolean mResumed;
    private volatile boolean mSurfaceReady;

    // Camera side, guarded by this.
    private Camera mCamera;
    private int mCameraWidth = PREVIEW_WIDTH;
    private int mCameraHeight = PREVIEW_HEIGHT;
    /**
     * The newest preview buffer. onPreviewFrame swaps it in and onDrawFrame copies it. It is null
     * until the first frame and again after releaseCamera.
     */
    private byte[] mFrame;

    // GL thread only.
    private SurfaceTexture mSurfaceTexture;
    /**
     * A GL-thread copy of mFrame, so the listener can read it outside the lock while new frames
     * replace mFrame. It is reallocated only when the frame length changes.
     */
    private byte[] mDrawFrame;
    private int mCameraTextureId;
    private int mOesProgram;
    private int m2dProgram;

    public CameraRenderer(Activity activity, GLSurfaceView glSurfaceView, OnRendererStatusListener listener) {
        mActivity = activity;
        mGLSurfaceView = glSurfaceView;
        mListener = listener;
        Matrix.setIdentityM(mIdentity, 0);
    }

    /** Starts with the front camera, or the other one if there is no front camera. */
    public void onCreate() {
        // findCamera returns -1 when no camera faces that way. If neither facing exists,
        // openCamera later finds no id and opens nothing.
        if (findCamera(mCameraType) < 0) {
            mCameraType = otherCamera(mCameraType);
        }
    }

    public void onResume() {
        mResumed = true;
        mGLSurfaceView.onResume();
        // If the surface does not exist yet, onSurfaceCreated opens the camera instead, since
        // mResumed is already true.
        if (mSurfaceReady) {
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                }
            });
        }
    }

    /** Closes the camera and lets go of the GL side; safe to call more than once. */
    public void onPause() {
        mResumed = false;
        // releaseCamera is synchronized and runs on the calling thread, so the camera is closed
        // here. GL objects can only be deleted on the GL thread, so that part is queued.
        releaseCamera();
        if (mSurfaceReady) {
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    releaseGl();
                }
            });
        }
        mGLSurfaceView.onPause();
    }

    public void onDestroy() {
        // Only the camera is released here; GL objects are released through onPause.
        mResumed = false;
        releaseCamera();
    }

    /** Switches between the front and back camera; does nothing with only one camera. */
    public void changeCamera() {
        int next = otherCamera(mCameraType);
        if (findCamera(next) < 0) {
            return;
        }
        mCameraType = next;
        // While paused or before the surface exists, only the new facing is stored, and the next
        // openCamera uses it.
        if (mSurfaceReady && mResumed) {
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Both steps run in one GL-thread task, so openCamera sees mCamera already
                    // null and opens the new facing.
                    releaseCamera();
                    openCamera();
                }
            });
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mSurfaceTexture != null) {
            // The EGL context was lost without a pause: the old texture is gone with it.
            releaseCamera();
            mSurfaceTexture.release();
        }
        // The external OES target with linear filtering and edge clamping; external textures allow
        // only CLAMP_TO_EDGE wrapping.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mCameraTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCameraTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        mOesProgram = createProgram(FRAGMENT_OES);
        m2dProgram = createProgram(FRAGMENT_2D);
        // Set before the camera opens, so a later main-thread onResume queues openCamera itself.
        // openCamera returns early while a camera is open, so two opens do not clash.
        mSurfaceReady = true;
        mListener.onSurfaceCreated(gl, config);
        if (mResumed) {
            openCamera();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mListener.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int width;
        int height;
        synchronized (this) {
            // Nothing is drawn before the first frame or after a release, so the screen stays
            // cleared to black.
            if (mSurfaceTexture == null || mFrame == null) {
                return;
            }
            if (mDrawFrame == null || mDrawFrame.length != mFrame.length) {
                mDrawFrame = new byte[mFrame.length];
            }
            System.arraycopy(mFrame, 0, mDrawFrame, 0, mFrame.length);
            width = mCameraWidth;
            height = mCameraHeight;
        }
        // updateTexImage latches the latest camera image into the OES texture and needs this GL
        // context current, which holds only on the GL thread.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        int texture = mListener.onDrawFrame(mDrawFrame, mCameraTextureId, width, height, mTexMatrix, mSurfaceTexture.getTimestamp());
        // A zero or negative id means the listener gave nothing to draw, so only the black clear
        // shows.
        if (texture <= 0) {
            return;
        }
        // The camera texture is drawn with the OES program and SurfaceTexture's transform. Any
        // other id is treated as an upright 2D texture and drawn with the identity matrix.
        if (texture == mCameraTextureId) {
            draw(mOesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture, mTexMatrix);
        } else {
            draw(m2dProgram, GLES20.GL_TEXTURE_2D, texture, mIdentity);
        }
    }

    /** Runs on the main thread (the camera is opened on the GL thread, which has no looper). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (this) {
            // Frames from a camera that was released or replaced are dropped, and their buffer is
            // not given back.
            if (camera != mCamera) {
                return;
            }
            if (mFrame != null) {
                // The previous frame, which may never have been drawn if the GL thread fell
                // behind, goes back to the camera to be filled again. Only the newest frame is
                // kept.
                camera.addCallbackBuffer(mFrame);
            }
            mFrame = data;
        }
        // Called outside the lock; it only schedules onDrawFrame on the GL thread.
        mGLSurfaceView.requestRender();
    }

    /** GL thread. */
    private void openCamera() {
        // Read once, so the facing reported to the listener matches the camera actually opened
        // even if changeCamera changes mCameraType meanwhile.
        int type = mCameraType;
        int id = findCamera(type);
        if (id < 0 || mSurfaceTexture == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        synchronized (this) {
            // Checked under the lock. onPause clears mResumed before releaseCamera takes the lock,
            // so a pause either stops this open or closes the camera right after it opens.
            if (mCamera != null || !mResumed) {
                return;
            }
            Camera camera = null;
            try {
                Camera.getCameraInfo(id, info);
                camera = Camera.open(id);
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                }
                parameters.setPreviewFormat(ImageFormat.NV21);
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                camera.setParameters(parameters);
                // Read back because the camera may not use the requested size. The reported width
                // and height and the buffer size follow the size actually in use.
                Camera.Size preview = camera.getParameters().getPreviewSize();
                camera.setDisplayOrientation(displayOrientation(info));
                // NV21 uses 12 bits per pixel, so 1280×720 gives 1280*720*12/8 = 1,382,400 bytes
                // per buffer.
                int bufferSize = preview.width * preview.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                for (int i = 0; i < PREVIEW_BUFFERS; i++) {
                    camera.addCallbackBuffer(new byte[bufferSize]);
                }
                // With-buffer callbacks fill only the buffers added through addCallbackBuffer,
                // which onPreviewFrame keeps handing back.
                camera.setPreviewCallbackWithBuffer(this);
                camera.setPreviewTexture(mSurfaceTexture);
                camera.startPreview();
                mCamera = camera;
                mCameraWidth = preview.width;
                mCameraHeight = preview.height;
            } catch (Exception e) {
                // On any failure, the partly set-up camera is released and mCamera stays null, so
                // a later resume or switch tries again. The listener is not called.
                Log.e(TAG, "cannot open camera " + id, e);
                if (camera != null) {
                    camera.release();
                }
                return;
            }
        }
        // Called outside the lock with the facing and sensor orientation of the camera just
        // opened.
        mListener.onCameraChange(type, info.orientation);
    }

    private synchronized void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared first so no more frames reach onPreviewFrame. mFrame is dropped
        // because its buffer belonged to this camera.
        mCamera.setPreviewCallbackWithBuffer(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mFrame = null;
    }

    /** GL thread. */
    private void releaseGl() {
        // The guard turns a second queued release, such as from repeated pauses, into a no-op
        // until onSurfaceCreated sets the flag again.
        if (!mSurfaceReady) {
            return;
        }
        mSurfaceReady = false;
        // The listener is told first, while the context and the camera texture still exist for it
        // to clean up.
        mListener.onSurfaceDestroy();
        mSurfaceTexture.release();
        mSurfaceTexture = null;
        GLES20.glDeleteTextures(1, new int[]{mCameraTextureId}, 0);
        GLES20.glDeleteProgram(mOesProgram);
        GLES20.glDeleteProgram(m2dProgram);
    }

    private void draw(int program, int target, int texture, float[] matrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        // The sampler reads texture unit 0. Uniform and attribute locations are looked up on every
        // draw rather than stored.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mSquare);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureCoords);
        // Four vertices drawn as a strip make two triangles that cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
    }

    /** Rotation that shows the sensor's picture upright on the current display. */
    private int displayOrientation(Camera.CameraInfo info) {
        int degrees;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // For example, a front sensor at 270 with the display at 90 gives (360 - (270 + 90) % 360)
        // % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front picture is mirrored, so its rotation runs the other way.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For example, a back sensor at 90 with the display at 270 gives (90 - 270 + 360) % 360 =
        // 180.
        return (info.orientation - degrees + 360) % 360;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // Only a strictly smaller difference replaces best, so ties keep the earlier size. A
            // 1280×720 entry has difference 0 and always wins.
            if (best == null || Math.abs(size.width * size.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)
                    < Math.abs(best.width * best.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)) {
                best = size;
            }
        }
        return best;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera id with the matching facing, so with two front cameras only the
        // lower id is used.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private static int otherCamera(int facing) {
        // Any facing value other than front maps to front.
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static int createProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Attached shaders are only marked for deletion, and GL keeps them alive while the program
        // still holds them.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile failure is only logged. The shader id is still returned and linking goes
        // ahead.
        if (status[0] == 0) {
            Log.e(TAG, "shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float... values) {
        // A direct buffer in native byte order, as glVertexAttribPointer needs for client-side
        // arrays. The position is reset to 0 so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
