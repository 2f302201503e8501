/*
 * Previews the live camera with face-beauty effects, lets the user edit the effect levels, and
 * stores them in preferences. Once the camera permission is granted, initUIAndEvent builds an
 * FURenderer and a CameraRenderer that draws into a GLSurfaceView. It then loads either the saved
 * levels or the switched-off set into the static BeautyParameterModel fields and pushes them to
 * the renderer. Each camera frame passes through FURenderer, and its read-back bytes go to the RTC
 * frame consumer once MyTextureSource reports that the capturer has started. Clicks switch beauty
 * on or off, open the slider panel, reset the defaults or save; leaving compares the model with
 * the preferences and asks whether to save when they differ.
 */
package com.galtafen.tici.view.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faceunity.FURenderer;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.tici.R;
import com.galtafen.tici.agora.CameraRenderer;
import com.galtafen.tici.agora.ui.BeautyControlView;
import com.galtafen.tici.agora.ui.entity.BeautyParameterModel;
import com.galtafen.tici.agora.ui.entity.FilterEnum;
import com.galtafen.tici.utils.BeautySPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.toast.MaleToast;

import io.agora.rtc.gl.EglBase;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.TextureSource;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 美颜设置
 */


public class BeautySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holder that the inflated slider panel goes into; most actions hide it, and so does Back
     * while it is shown.
     */
    private LinearLayout mLlBeautyContainer;
    /**
     * Inflated panel layout, created on the first open and reused after that.
     */
    private View mLayoutFuBeauty;
    /**
     * Slider control inside the panel; its listener is mFURenderer, so slider changes reach the
     * renderer directly.
     */
    private BeautyControlView mMBeautyControl;
    /**
     * Applies the beauty levels and filter to each frame. It stays null until the camera
     * permission is granted, which is why later uses check it.
     */
    private FURenderer mFURenderer;
    /**
     * Drives the camera and the GL drawing. It is also null before the permission is granted, so
     * each lifecycle hook checks it.
     */
    private CameraRenderer mGLRenderer;
    private GLSurfaceView mGLSurfaceViewLocal;
    /**
     * True while beauty is switched off. In that state mIvBeautyOff is shown, the panel is
     * refused, and saving stores only this flag.
     */
    private boolean isClose;
    private ImageView mIvBeautyShow,mIvBeautyOff,mIvBeautyOpen,mIvBeautySave,mIvBeautySwitch;
    private TextView mTvCancel,mTvRecover;
    private FrameLayout mLocalViewContainer;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private BaseMessageDialog mMessageDialog;


    /**
     * Consumer taken from the texture source when the capturer opens; onDrawFrame hands frames to
     * it from the GL thread.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;
    private IVideoSource mSource;
    /**
     * Set true when the capturer starts and false when it stops or closes; onDrawFrame sends
     * frames only while it is true.
     */
    private boolean mVideoFrameConsumerReady;
    /**
     * Latest orientation from the renderer's onCameraChange, sent as the rotation of every frame
     * given to the consumer.
     */
    private int mCameraOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        setContentView(R.layout.activity_beauty_setting);
        hideTitleBar();
        mLlBeautyContainer = (LinearLayout) findViewById(R.id.ll_beauty_container);
        mIvBeautyShow=findViewById(R.id.iv_beauty_show);
        mTvCancel=findViewById(R.id.tv_cancel);
        mTvRecover=findViewById(R.id.tv_recover);
        mIvBeautyOff=findViewById(R.id.iv_beauty_off);
        mIvBeautyOpen=findViewById(R.id.iv_beauty_open);
        mIvBeautySave=findViewById(R.id.iv_beauty_save);
        mIvBeautySwitch=findViewById(R.id.iv_beauty_switch);
        mLocalViewContainer=findViewById(R.id.local_video_view_container);

        mIvBeautyShow.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvRecover.setOnClickListener(this);
        mIvBeautyOff.setOnClickListener(this);
        mIvBeautyOpen.setOnClickListener(this);
        mIvBeautySave.setOnClickListener(this);
        mIvBeautySwitch.setOnClickListener(this);
        mLocalViewContainer.setOnClickListener(this);


        // initUIAndEvent runs only in the grant callback, and no denial handler is given. After a
        // refusal the buttons still work, but there is no preview and both renderer fields stay
        // null.
        PermissionHelper.request(new String[]{Manifest.permission.CAMERA}, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                initUIAndEvent();
            }
        });
    }

    /**
     * Sets up rendering and loads the starting beauty state, once per grant. The order matters:
     * mFURenderer must exist before the CameraRenderer callbacks use it, and the model fields must
     * be filled before they are pushed to the renderer. mGLRenderer.onCreate and onResume come
     * last, after all levels have been applied.
     */
    protected void initUIAndEvent() {
        // Face tracking is limited to this many faces at once.
        int maxFaces = 4;
        // The renderer works in the GLSurfaceView's context instead of creating its own EGL
        // context. The fps and tracking-status callbacks given here do nothing.
        mFURenderer = new FURenderer.Builder(this)
                .maxFaces(maxFaces)
                .createEGLContext(false)
                .needReadBackImage(false)
                .setOnFUDebugListener(new FURenderer.OnFUDebugListener() {
                    @Override
                    public void onFpsChange(double fps, double renderTime) {
                    }
                })
                .setOnTrackingStatusChangedListener(new FURenderer.OnTrackingStatusChangedListener() {
                    @Override
                    public void onTrackingStatusChanged(final int status) {
                        BeautySettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                })
                .inputTextureType(1)
                .build();

        mGLSurfaceViewLocal = new GLSurfaceView(this);
        // Requests an OpenGL ES 2 context for the preview surface.
        mGLSurfaceViewLocal.setEGLContextClientVersion(2);
        mGLRenderer = new CameraRenderer(BeautySettingActivity.this,mGLSurfaceViewLocal, new CameraRenderer.OnRendererStatusListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // FURenderer needs a live GL context, so it is set up here, on the GL thread, once
                // the surface exists.
                mFURenderer.onSurfaceCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public int onDrawFrame(byte[] img, int textureId, int w, int h, float[] mtx, long timeStamp) {
                byte[] readBackBuffer = new byte[img.length];
                // The same width and height are passed for both the input image and the read-back
                // size.
                int fuTex = mFURenderer.onDrawFrame(img, textureId, w, h, readBackBuffer, w, h);


                // Frames are dropped until the capturer has started; the consumer field itself is
                // filled when the source opens.
                if (mVideoFrameConsumerReady) {
                    mIVideoFrameConsumer.consumeByteArrayFrame(
                            readBackBuffer,
                            MediaIO.PixelFormat.NV21.intValue(),
                            w,
                            h,
                            mCameraOrientation,
                            System.currentTimeMillis()
                    );
                }
                // The texture FURenderer produced is handed back to CameraRenderer.
                return fuTex;
            }

            @Override
            public void onSurfaceDestroy() {
                // Releases FURenderer's GL resources together with the surface.
                mFURenderer.onSurfaceDestroyed();
            }

            @Override
            public void onCameraChange(int currentCameraType, int cameraOrientation) {
                mFURenderer.onCameraChange(currentCameraType, cameraOrientation);
                mCameraOrientation = cameraOrientation;
            }
        });
        mGLSurfaceViewLocal.setRenderer(mGLRenderer);
        // Draws only when a render is requested, not continuously.
        mGLSurfaceViewLocal.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Clearing old children keeps a second run of this method from stacking two previews in
        // the container.
        if (mLocalViewContainer.getChildCount() > 0) {
            mLocalViewContainer.removeAllViews();
        }
        mLocalViewContainer.addView(mGLSurfaceViewLocal, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The saved off state zeroes every level but chin and forehead, which get the neutral
        // 0.5 as when switching off, and uses nature_beauty at level 0. The saved levels in
        // preferences are left as they were.
        if (BeautySPUtils.getBoolean("isClose")){
            BeautyParameterModel.sSkinDetect = 0.0F;
            BeautyParameterModel.sHeavyBlur = 0.0F;
            BeautyParameterModel.sHeavyBlurLevel = 0.0F;
            BeautyParameterModel.sBlurLevel = 0.0F;
            BeautyParameterModel.sColorLevel = 0.0F;
            BeautyParameterModel.sRedLevel = 0.0F;
            BeautyParameterModel.sEyeBright = 0.0F;
            BeautyParameterModel.sToothWhiten = 0.0F;
            BeautyParameterModel.sFaceShape = 0.0F;
            BeautyParameterModel.sEyeEnlarging = 0.0F;
            BeautyParameterModel.sEyeEnlargingOld = 0.0F;
            BeautyParameterModel.sCheekThinning = 0.0F;
            BeautyParameterModel.sCheekThinningOld = 0.0F;
            BeautyParameterModel.sIntensityChin = 0.5F;
            BeautyParameterModel.sIntensityForehead = 0.5F;
            BeautyParameterModel.sIntensityNose = 0.0F;
            BeautyParameterModel.sIntensityMouth = 0.0F;
            BeautyParameterModel.sFilterName = FilterEnum.nature_beauty.filter();
            // The map may be null here; the renderer still gets level 0 below either way.
            if (BeautyParameterModel.sFilterLevel != null) {
                BeautyParameterModel.sFilterLevel
                        .put("FilterLevel_" + BeautyParameterModel.sFilterName.filterName(), 0.0F);
            }
            mFURenderer.onSkinDetectSelected(BeautyParameterModel.sSkinDetect);
            mFURenderer.onHeavyBlurSelected(BeautyParameterModel.sHeavyBlur);
            mFURenderer.onBlurLevelSelected(BeautyParameterModel.sBlurLevel);
            mFURenderer.onColorLevelSelected(BeautyParameterModel.sColorLevel);
            mFURenderer.onRedLevelSelected(BeautyParameterModel.sRedLevel);

            mFURenderer.onEyeBrightSelected(BeautyParameterModel.sEyeBright);
            mFURenderer.onToothWhitenSelected(BeautyParameterModel.sToothWhiten);
            mFURenderer.onFaceShapeSelected(BeautyParameterModel.sFaceShape);
            mFURenderer.onEyeEnlargeSelected(BeautyParameterModel.sEyeEnlarging);
            mFURenderer.onCheekThinningSelected(BeautyParameterModel.sCheekThinning);
            mFURenderer.onIntensityChinSelected(BeautyParameterModel.sIntensityChin);
            mFURenderer.onIntensityForeheadSelected(BeautyParameterModel.sIntensityForehead);
            mFURenderer.onIntensityNoseSelected(BeautyParameterModel.sIntensityNose);
            mFURenderer.onIntensityMouthSelected(BeautyParameterModel.sIntensityMouth);

            mFURenderer.onFilterNameSelected(BeautyParameterModel.sFilterName);
            // The level is forced to 0 on the renderer directly, not read back from the map.
            mFURenderer.onFilterLevelSelected(0.0F);
            mIvBeautyOff.setVisibility(View.VISIBLE);
            mIvBeautyOpen.setVisibility(View.GONE);
            isClose=true;
        }else {
            // A stored key that matches no case leaves sFilterName unchanged, so the previous
            // static value stays in use.
            String filter = BeautySPUtils.getString("filter");
            // Maps the stored key to a FilterEnum entry; "origin" maps to nature_beauty.
            switch (filter) {
                case "origin":
                    // 原图
                    BeautyParameterModel.sFilterName = FilterEnum.nature_beauty.filter();
                    break;
                case "ziran":
                    // 自然
                    BeautyParameterModel.sFilterName = FilterEnum.ziran.filter();
                    break;
                case "danya":
                    // 淡雅
                    BeautyParameterModel.sFilterName = FilterEnum.danya.filter();
                    break;
                case "fennen":
                    // 粉嫩
                    BeautyParameterModel.sFilterName = FilterEnum.fennen.filter();
                    break;
                case "qingxin":
                    // 清新
                    BeautyParameterModel.sFilterName = FilterEnum.qingxin.filter();
                    break;
                case "hongrun":
                    // 红润
                    BeautyParameterModel.sFilterName = FilterEnum.hongrun.filter();
                    break;
            }

            // Every level is read back from preferences into the static model. The unsaved-changes
            // check later compares the model against these same keys.
            BeautyParameterModel.sSkinDetect = BeautySPUtils.getFloat("sSkinDetect");
            BeautyParameterModel.sHeavyBlur = BeautySPUtils.getFloat("sHeavyBlur");
            BeautyParameterModel.sHeavyBlurLevel = BeautySPUtils.getFloat("sHeavyBlurLevel");
            BeautyParameterModel.sBlurLevel = BeautySPUtils.getFloat("sBlurLevel");
            BeautyParameterModel.sColorLevel = BeautySPUtils.getFloat("sColorLevel");
            BeautyParameterModel.sRedLevel = BeautySPUtils.getFloat("sRedLevel");
            BeautyParameterModel.sEyeBright = BeautySPUtils.getFloat("sEyeBright");
            BeautyParameterModel.sToothWhiten = BeautySPUtils.getFloat("sToothWhiten");
            BeautyParameterModel.sFaceShape = BeautySPUtils.getFloat("sFaceShape");
            BeautyParameterModel.sEyeEnlarging = BeautySPUtils.getFloat("sEyeEnlarging");
            BeautyParameterModel.sEyeEnlargingOld = BeautySPUtils.getFloat("sEyeEnlargingOld");
            BeautyParameterModel.sCheekThinning = BeautySPUtils.getFloat("sCheekThinning");
            BeautyParameterModel.sCheekThinningOld = BeautySPUtils.getFloat("sCheekThinningOld");
            BeautyParameterModel.sIntensityChin = BeautySPUtils.getFloat("sIntensityChin");
            BeautyParameterModel.sIntensityForehead = BeautySPUtils.getFloat("sIntensityForehead");
            BeautyParameterModel.sIntensityNose = BeautySPUtils.getFloat("sIntensityNose");
            BeautyParameterModel.sIntensityMouth = BeautySPUtils.getFloat("sIntensityMouth");
            // The level is stored in sFilterLevel under "FilterLevel_" plus the filter's name, so
            // sFilterName must be chosen first. For example, a filter named danya gives the key
            // FilterLevel_danya.
            Float filterLevel=BeautySPUtils.getFloat("filterLevel");
            BeautyParameterModel.sFilterLevel
                    .put("FilterLevel_" + BeautyParameterModel.sFilterName.filterName(),filterLevel);

            // Levels are pushed to the renderer only after the whole model is filled, and the
            // filter name is set before its level.
            mFURenderer.onSkinDetectSelected(BeautyParameterModel.sSkinDetect);
            mFURenderer.onHeavyBlurSelected(BeautyParameterModel.sHeavyBlur);
            mFURenderer.onBlurLevelSelected(BeautyParameterModel.sBlurLevel);
            mFURenderer.onColorLevelSelected(BeautyParameterModel.sColorLevel);
            mFURenderer.onRedLevelSelected(BeautyParameterModel.sRedLevel);

            mFURenderer.onEyeBrightSelected(BeautyParameterModel.sEyeBright);
            mFURenderer.onToothWhitenSelected(BeautyParameterModel.sToothWhiten);
            mFURenderer.onFaceShapeSelected(BeautyParameterModel.sFaceShape);
            mFURenderer.onEyeEnlargeSelected(BeautyParameterModel.sEyeEnlarging);
            mFURenderer.onCheekThinningSelected(BeautyParameterModel.sCheekThinning);
            mFURenderer.onIntensityChinSelected(BeautyParameterModel.sIntensityChin);
            mFURenderer.onIntensityForeheadSelected(BeautyParameterModel.sIntensityForehead);
            mFURenderer.onIntensityNoseSelected(BeautyParameterModel.sIntensityNose);
            mFURenderer.onIntensityMouthSelected(BeautyParameterModel.sIntensityMouth);

            mFURenderer.onFilterNameSelected(BeautyParameterModel.sFilterName);
            mFURenderer.onFilterLevelSelected(filterLevel);
            // The icons show the on state: mIvBeautyOpen is visible and mIvBeautyOff is hidden.
            mIvBeautyOff.setVisibility(View.GONE);
            mIvBeautyOpen.setVisibility(View.VISIBLE);
            isClose=false;
        }
        // Creates the byte-array texture source whose callbacks fill the consumer fields.
        setRtcVideos();
        // onCreate and onResume are called here because the activity's own onResume may have run
        // before the grant, while mGLRenderer was still null.
        if (mGLRenderer != null) {
            mGLRenderer.onCreate();
            mGLRenderer.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGLRenderer != null) {
            mGLRenderer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera and the GL surface are let go while the screen is in the background.
        if (mGLRenderer != null) {
            mGLRenderer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGLRenderer != null) {
            mGLRenderer.onPause();
            mGLRenderer.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // The panel is refused while beauty is off, and the toast asks the user to turn beauty on
        // first.
        if (v==mIvBeautyShow){
            if (isClose){
                MaleToast.showMessage(this,"请先打开美颜");
                return;
            }
            mLlBeautyContainer.setVisibility(View.VISIBLE);
            addBeautyPanel();
        }else if (v==mTvCancel){
            // Both filter levels are turned into text so that the map entry and the stored number
            // compare by value. A missing map entry gives the text null.
            String newFilterLevel=""+BeautyParameterModel.sFilterLevel
                    .get("FilterLevel_" + BeautyParameterModel.sFilterName.filterName());
            String oldFilterLevel=""+BeautySPUtils.getFloat("filterLevel");
            // Finishes at once only when every level, the filter name and its level equal what
            // preferences hold; any difference opens the save prompt. While beauty is off, the
            // switched-off model is compared with the saved levels, so the prompt appears unless
            // those match the off set.
            if (BeautyParameterModel.sSkinDetect==BeautySPUtils.getFloat("sSkinDetect")
                    && BeautyParameterModel.sHeavyBlur == BeautySPUtils.getFloat("sHeavyBlur")
                    && BeautyParameterModel.sHeavyBlurLevel == BeautySPUtils.getFloat("sHeavyBlurLevel")
                    && BeautyParameterModel.sBlurLevel == BeautySPUtils.getFloat("sBlurLevel")
                    && BeautyParameterModel.sColorLevel == BeautySPUtils.getFloat("sColorLevel")
                    && BeautyParameterModel.sRedLevel == BeautySPUtils.getFloat("sRedLevel")
                    && BeautyParameterModel.sEyeBright == BeautySPUtils.getFloat("sEyeBright")
                    && BeautyParameterModel.sToothWhiten == BeautySPUtils.getFloat("sToothWhiten")
                    && BeautyParameterModel.sFaceShape == BeautySPUtils.getFloat("sFaceShape")
                    && BeautyParameterModel.sEyeEnlarging == BeautySPUtils.getFloat("sEyeEnlarging")
                    && BeautyParameterModel.sEyeEnlargingOld == BeautySPUtils.getFloat("sEyeEnlargingOld")
                    && BeautyParameterModel.sCheekThinning == BeautySPUtils.getFloat("sCheekThinning")
                    && BeautyParameterModel.sCheekThinningOld == BeautySPUtils.getFloat("sCheekThinningOld")
                    && BeautyParameterModel.sIntensityChin == BeautySPUtils.getFloat("sIntensityChin")
                    && BeautyParameterModel.sIntensityForehead == BeautySPUtils.getFloat("sIntensityForehead")
                    && BeautyParameterModel.sIntensityNose == BeautySPUtils.getFloat("sIntensityNose")
                    && BeautyParameterModel.sIntensityMouth == BeautySPUtils.getFloat("sIntensityMouth")
                    && BeautyParameterModel.sFilterName.filterName().equals(BeautySPUtils.getString("filter"))
                    && newFilterLevel.equals(oldFilterLevel)
            ) {
                finish();
            }else {
                showLeaveMessage();
            }
        }else if (v==mTvRecover){
            if (mLlBeautyContainer != null) {
                mLlBeautyContainer.setVisibility(View.GONE);
            }
            // A reset also turns beauty on and writes the defaults to preferences immediately,
            // with no Save needed.
            setBeautyDefault();
        }else if (v==mIvBeautyOff){
            mIvBeautyOff.setVisibility(View.GONE);
            mIvBeautyOpen.setVisibility(View.VISIBLE);
            isClose=false;
            if (mLlBeautyContainer != null) {
                mLlBeautyContainer.setVisibility(View.GONE);
            }
            if (mFURenderer != null) {
                BeautyParameterModel.sSkinDetect = BeautySPUtils.getFloat("sSkinDetect");
                BeautyParameterModel.sHeavyBlur = BeautySPUtils.getFloat("sHeavyBlur");
                BeautyParameterModel.sHeavyBlurLevel = BeautySPUtils.getFloat("sHeavyBlurLevel");
                BeautyParameterModel.sBlurLevel = BeautySPUtils.getFloat("sBlurLevel");
                BeautyParameterModel.sColorLevel = BeautySPUtils.getFloat("sColorLevel");
                BeautyParameterModel.sRedLevel = BeautySPUtils.getFloat("sRedLevel");
                BeautyParameterModel.sEyeBright = BeautySPUtils.getFloat("sEyeBright");
                BeautyParameterModel.sToothWhiten = BeautySPUtils.getFloat("sToothWhiten");
                BeautyParameterModel.sFaceShape = BeautySPUtils.getFloat("sFaceShape");
                BeautyParameterModel.sEyeEnlarging = BeautySPUtils.getFloat("sEyeEnlarging");
                BeautyParameterModel.sEyeEnlargingOld = BeautySPUtils.getFloat("sEyeEnlargingOld");
                BeautyParameterModel.sCheekThinning = BeautySPUtils.getFloat("sCheekThinning");
                BeautyParameterModel.sCheekThinningOld = BeautySPUtils.getFloat("sCheekThinningOld");
                BeautyParameterModel.sIntensityChin = BeautySPUtils.getFloat("sIntensityChin");
                BeautyParameterModel.sIntensityForehead = BeautySPUtils.getFloat("sIntensityForehead");
                BeautyParameterModel.sIntensityNose = BeautySPUtils.getFloat("sIntensityNose");
                BeautyParameterModel.sIntensityMouth = BeautySPUtils.getFloat("sIntensityMouth");
                String filter = BeautySPUtils.getString("filter");
                switch (filter) {
                    case "origin":
                        // 原图
                        BeautyParameterModel.sFilterName = FilterEnum.nature_beauty.filter();
                        break;
                    case "ziran":
                        // 自然
                        BeautyParameterModel.sFilterName = FilterEnum.ziran.filter();
                        break;
                    case "danya":
                        // 淡雅
                        BeautyParameterModel.sFilterName = FilterEnum.danya.filter();
                        break;
                    case "fennen":
                        // 粉嫩
                        BeautyParameterModel.sFilterName = FilterEnum.fennen.filter();
                        break;
                    case "qingxin":
                        // 清新
                        BeautyParameterModel.sFilterName = FilterEnum.qingxin.filter();
                        break;
                    case "hongrun":
                        // 红润
                        BeautyParameterModel.sFilterName = FilterEnum.hongrun.filter();
                        break;
                }
                // The saved level goes into the map first and is then read back for the renderer
                // under the same key.
                Float filterLevel = BeautySPUtils.getFloat("filterLevel");
                if (BeautyParameterModel.sFilterLevel != null) {
                    BeautyParameterModel.sFilterLevel
                            .put("FilterLevel_" + BeautyParameterModel.sFilterName.filterName(), filterLevel);
                }
                mFURenderer.onSkinDetectSelected(BeautyParameterModel.sSkinDetect);
                mFURenderer.onHeavyBlurSelected(BeautyParameterModel.sHeavyBlur);
                mFURenderer.onBlurLevelSelected(BeautyParameterModel.sBlurLevel);
                mFURenderer.onColorLevelSelected(BeautyParameterModel.sColorLevel);
                mFURenderer.onRedLevelSelected(BeautyParameterModel.sRedLevel);

                mFURenderer.onEyeBrightSelected(BeautyParameterModel.sEyeBright);
                mFURenderer.onToothWhitenSelected(BeautyParameterModel.sToothWhiten);
                mFURenderer.onFaceShapeSelected(BeautyParameterModel.sFaceShape);
                mFURenderer.onEyeEnlargeSelected(BeautyParameterModel.sEyeEnlarging);
                mFURenderer.onCheekThinningSelected(BeautyParameterModel.sCheekThinning);
                mFURenderer.onIntensityChinSelected(BeautyParameterModel.sIntensityChin);
                mFURenderer.onIntensityForeheadSelected(BeautyParameterModel.sIntensityForehead);
                mFURenderer.onIntensityNoseSelected(BeautyParameterModel.sIntensityNose);
                mFURenderer.onIntensityMouthSelected(BeautyParameterModel.sIntensityMouth);

                mFURenderer.onFilterNameSelected(BeautyParameterModel.sFilterName);
                if (BeautyParameterModel.sFilterLevel != null) {
                    // Skipped when the map is null, which leaves the renderer's previous filter
                    // level in place.
                    mFURenderer.onFilterLevelSelected(BeautyParameterModel.sFilterLevel
                            .get("FilterLevel_" + BeautyParameterModel.sFilterName.filterName()));
                }
            }
        }else if (v==mIvBeautyOpen){
            // Switches beauty off. Nothing is written to preferences: the off state is stored only
            // on save, and the saved levels are kept for turning beauty on again.
            mIvBeautyOff.setVisibility(View.VISIBLE);
            mIvBeautyOpen.setVisibility(View.GONE);
            isClose=true;
            if (mLlBeautyContainer != null) {
                mLlBeautyContainer.setVisibility(View.GONE);
            }
            if (mFURenderer != null) {
                BeautyParameterModel.sSkinDetect = 0.0F;
                BeautyParameterModel.sHeavyBlur = 0.0F;
                BeautyParameterModel.sHeavyBlurLevel = 0.0F;
                BeautyParameterModel.sBlurLevel = 0.0F;
                BeautyParameterModel.sColorLevel = 0.0F;
                BeautyParameterModel.sRedLevel = 0.0F;
                BeautyParameterModel.sEyeBright = 0.0F;
                BeautyParameterModel.sToothWhiten = 0.0F;
                BeautyParameterModel.sFaceShape = 0.0F;
                BeautyParameterModel.sEyeEnlarging = 0.0F;
                BeautyParameterModel.sEyeEnlargingOld = 0.0F;
                BeautyParameterModel.sCheekThinning = 0.0F;
                BeautyParameterModel.sCheekThinningOld = 0.0F;

                BeautyParameterModel.sIntensityChin = 0.5F;
                BeautyParameterModel.sIntensityForehead = 0.5F;
                BeautyParameterModel.sIntensityNose = 0.0F;
                BeautyParameterModel.sIntensityMouth = 0.0F;
                BeautyParameterModel.sFilterName = FilterEnum.nature_beauty.filter();
                if (BeautyParameterModel.sFilterLevel != null) {
                    BeautyParameterModel.sFilterLevel
                            .put("FilterLevel_" + BeautyParameterModel.sFilterName.filterName(), 0.0F);
                }
                mFURenderer.onSkinDetectSelected(BeautyParameterModel.sSkinDetect);
                mFURenderer.onHeavyBlurSelected(BeautyParameterModel.sHeavyBlur);
                mFURenderer.onBlurLevelSelected(BeautyParameterModel.sBlurLevel);
                mFURenderer.onColorLevelSelected(BeautyParameterModel.sColorLevel);
                mFURenderer.onRedLevelSelected(BeautyParameterModel.sRedLevel);

                mFURenderer.onEyeBrightSelected(BeautyParameterModel.sEyeBright);
                mFURenderer.onToothWhitenSelected(BeautyParameterModel.sToothWhiten);
                mFURenderer.onFaceShapeSelected(BeautyParameterModel.sFaceShape);
                mFURenderer.onEyeEnlargeSelected(BeautyParameterModel.sEyeEnlarging);
                mFURenderer.onCheekThinningSelected(BeautyParameterModel.sCheekThinning);
                mFURenderer.onIntensityChinSelected(BeautyParameterModel.sIntensityChin);
                mFURenderer.onIntensityForeheadSelected(BeautyParameterModel.sIntensityForehead);
                mFURenderer.onIntensityNoseSelected(BeautyParameterModel.sIntensityNose);
                mFURenderer.onIntensityMouthSelected(BeautyParameterModel.sIntensityMouth);

                mFURenderer.onFilterNameSelected(BeautyParameterModel.sFilterName);
                mFURenderer.onFilterLevelSelected(0.0F);
            }
        }else if (v==mIvBeautySave){
            // Saves and closes without any confirmation.
            setBeauty();
            finish();
        }else if (v==mIvBeautySwitch){
            if (mGLRenderer != null) {
                // The renderer's onCameraChange callback above then updates tracking and
                // mCameraOrientation.
                mGLRenderer.changeCamera();
            }
        }else if (v==mLocalViewContainer){
            // Tapping the preview hides the panel.
            if (mLlBeautyContainer != null) {
                mLlBeautyContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Inflates the panel on the first open and reuses it afterwards. On that first open, the
     * control is seeded with the filter key and level from preferences, not from the model. Later
     * opens only call onResume on the control.
     */
    private void addBeautyPanel() {
        if (mLayoutFuBeauty == null) {
            mLayoutFuBeauty = LayoutInflater.from(this).inflate(R.layout.layout_fu_beauty, null);
            mLlBeautyContainer.addView(mLayoutFuBeauty, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mMBeautyControl = (BeautyControlView) mLayoutFuBeauty.findViewById(R.id.fu_beauty_control);
            mMBeautyControl.setOnFUControlListener(mFURenderer);
            /**
             * 初始化滤镜值
             */

            mMBeautyControl.setFilterLevel(BeautySPUtils.getString("filter"),BeautySPUtils.getFloat("filterLevel"));

            mMBeautyControl.onResume();
        } else {
            if (mMBeautyControl != null) {
                mMBeautyControl.onResume();
            }
        }
    }


    /**
     * 提交
     */
    private void setBeauty() {
        if (isClose){
            BeautySPUtils.saveBoolean("isClose",true);
        }else {
            BeautySPUtils.saveFloat("sSkinDetect", BeautyParameterModel.sSkinDetect);
            BeautySPUtils.saveFloat("sHeavyBlur", BeautyParameterModel.sHeavyBlur);
            BeautySPUtils.saveFloat("sHeavyBlurLevel", BeautyParameterModel.sHeavyBlurLevel);
            BeautySPUtils.saveFloat("sBlurLevel", BeautyParameterModel.sBlurLevel);
            BeautySPUtils.saveFloat("sColorLevel", BeautyParameterModel.sColorLevel);
            BeautySPUtils.saveFloat("sRedLevel", BeautyParameterModel.sRedLevel);
            BeautySPUtils.saveFloat("sEyeBright", BeautyParameterModel.sEyeBright);
            BeautySPUtils.saveFloat("sToothWhiten", BeautyParameterModel.sToothWhiten);
            BeautySPUtils.saveFloat("sFaceShape", BeautyParameterModel.sFaceShape);
            BeautySPUtils.saveFloat("sEyeEnlarging", BeautyParameterModel.sEyeEnlarging);
            BeautySPUtils.saveFloat("sEyeEnlargingOld", BeautyParameterModel.sEyeEnlargingOld);
            BeautySPUtils.saveFloat("sCheekThinning", BeautyParameterModel.sCheekThinning);
            BeautySPUtils.saveFloat("sCheekThinningOld", BeautyParameterModel.sCheekThinningOld);
            BeautySPUtils.saveFloat("sIntensityChin", BeautyParameterModel.sIntensityChin);
            BeautySPUtils.saveFloat("sIntensityForehead", BeautyParameterModel.sIntensityForehead);
            BeautySPUtils.saveFloat("sIntensityNose", BeautyParameterModel.sIntensityNose);
            BeautySPUtils.saveFloat("sIntensityMouth", BeautyParameterModel.sIntensityMouth);
            BeautySPUtils.saveString("filter", BeautyParameterModel.sFilterName.filterName());
            if (BeautyParameterModel.sFilterLevel != null) {
                BeautySPUtils
                        .saveFloat("filterLevel", BeautyParameterModel.sFilterLevel
                                .get("FilterLevel_" + BeautyParameterModel.sFilterName.filterName()));
            }
            // isSet is true after a save and false after a reset.
            BeautySPUtils.saveBoolean("isSet", true);
            BeautySPUtils.saveBoolean("isClose",false);
        }

    }

    /**
     * 恢复默认
     */
    private void setBeautyDefault() {
        if (isClose){
            mIvBeautyOff.setVisibility(View.GONE);
            mIvBeautyOpen.setVisibility(View.VISIBLE);
            isClose=false;
        }
        BeautySPUtils.saveFloat("sSkinDetect", 1.0F);
        BeautySPUtils.saveFloat("sHeavyBlur", 0.0F);
        BeautySPUtils.saveFloat("sHeavyBlurLevel", 0.6F);
        BeautySPUtils.saveFloat("sBlurLevel", 0.4F);
        BeautySPUtils.saveFloat("sColorLevel", 0.8F);
        BeautySPUtils.saveFloat("sRedLevel", 0.9F);
        BeautySPUtils.saveFloat("sEyeBright", 0.2F);
        BeautySPUtils.saveFloat("sToothWhiten", 1.0F);
        BeautySPUtils.saveFloat("sFaceShape", 0.0F);
        BeautySPUtils.saveFloat("sEyeEnlarging", 0.4F);
        BeautySPUtils.saveFloat("sEyeEnlargingOld", 0.9F);
        BeautySPUtils.saveFloat("sCheekThinning", 0.4F);
        BeautySPUtils.saveFloat("sCheekThinningOld", 0.8F);
        BeautySPUtils.saveFloat("sIntensityChin", 0.3F);
        BeautySPUtils.saveFloat("sIntensityForehead", 0.3F);
        BeautySPUtils.saveFloat("sIntensityNose", 0.7F);
        BeautySPUtils.saveFloat("sIntensityMouth", 0.4F);
        BeautySPUtils.saveString("filter", "danya");
        BeautySPUtils.saveFloat("filterLevel", 0.4F);
        BeautySPUtils.saveBoolean("isSet", false);

        BeautySPUtils.saveBoolean("isClose",false);
        // The model and renderer are updated only once the renderer exists; the preferences above
        // are written regardless.
        if (mFURenderer != null) {
            BeautyParameterModel.sSkinDetect = 1.0F;
            BeautyParameterModel.sHeavyBlur = 0.0F;
            BeautyParameterModel.sHeavyBlurLevel = 0.6F;
            BeautyParameterModel.sBlurLevel = 0.4F;
            BeautyParameterModel.sColorLevel = 0.8F;
            BeautyParameterModel.sRedLevel = 0.9F;
            BeautyParameterModel.sEyeBright = 0.2F;
            BeautyParameterModel.sToothWhiten = 1.0F;
            BeautyParameterModel.sFaceShape = 0.0F;
            BeautyParameterModel.sEyeEnlarging = 0.4F;
            BeautyParameterModel.sEyeEnlargingOld = 0.9F;
            BeautyParameterModel.sCheekThinning = 0.4F;
            BeautyParameterModel.sCheekThinningOld = 0.8F;

            BeautyParameterModel.sIntensityChin = 0.3F;
            BeautyParameterModel.sIntensityForehead = 0.3F;
            BeautyParameterModel.sIntensityNose = 0.7F;
            BeautyParameterModel.sIntensityMouth = 0.4F;
            BeautyParameterModel.sFilterName = FilterEnum.danya.filter();
            if (BeautyParameterModel.sFilterLevel != null) {
                BeautyParameterModel.sFilterLevel
                        .put("FilterLevel_" + BeautyParameterModel.sFilterName.filterName(), 0.4F);
            }

            mFURenderer.onSkinDetectSelected(BeautyParameterModel.sSkinDetect);
            mFURenderer.onHeavyBlurSelected(BeautyParameterModel.sHeavyBlur);
            mFURenderer.onBlurLevelSelected(BeautyParameterModel.sBlurLevel);
            mFURenderer.onColorLevelSelected(BeautyParameterModel.sColorLevel);
            mFURenderer.onRedLevelSelected(BeautyParameterModel.sRedLevel);

            mFURenderer.onEyeBrightSelected(BeautyParameterModel.sEyeBright);
            mFURenderer.onToothWhitenSelected(BeautyParameterModel.sToothWhiten);
            mFURenderer.onFaceShapeSelected(BeautyParameterModel.sFaceShape);
            mFURenderer.onEyeEnlargeSelected(BeautyParameterModel.sEyeEnlarging);
            mFURenderer.onCheekThinningSelected(BeautyParameterModel.sCheekThinning);
            mFURenderer.onIntensityChinSelected(BeautyParameterModel.sIntensityChin);
            mFURenderer.onIntensityForeheadSelected(BeautyParameterModel.sIntensityForehead);
            mFURenderer.onIntensityNoseSelected(BeautyParameterModel.sIntensityNose);
            mFURenderer.onIntensityMouthSelected(BeautyParameterModel.sIntensityMouth);

            mFURenderer.onFilterNameSelected(BeautyParameterModel.sFilterName);
            // Same 0.4 as the value stored under filterLevel above, so a later reload matches.
            mFURenderer.onFilterLevelSelected(0.4F);
        }
    }


    private void setRtcVideos() {
            // 640 by 480 with no shared EGL context; NV21 matches the pixel format named in each
            // consumeByteArrayFrame call.
            mSource = new MyTextureSource(null,
                    640,480);
            ((MyTextureSource) mSource).setPixelFormat(MediaIO.PixelFormat.NV21);
    }

    /**
     * Texture source used as a byte-array frame source. Its capturer callbacks publish the
     * consumer and the ready flag that onDrawFrame reads.
     */
    private class MyTextureSource extends TextureSource{

        public MyTextureSource(EglBase.Context sharedContext, int width, int height) {
            super(sharedContext, width, height);
        }

        @Override
        protected boolean onCapturerOpened() {
            // mConsumer is inherited; its current value is stored for onDrawFrame to use.
            mIVideoFrameConsumer = mConsumer.get();
            return true;
        }

        @Override
        protected boolean onCapturerStarted() {
            mVideoFrameConsumerReady = true;
            return true;
        }

        @Override
        protected void onCapturerStopped() {
            // Stopping and closing both clear the flag, so frames are dropped from then on.
            mVideoFrameConsumerReady = false;
        }

        @Override
        protected void onCapturerClosed() {
            mVideoFrameConsumerReady = false;
        }

        public void setWidth(int width) {
            // Overwrites the inherited width set by the constructor.
            mWidth = width;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        @Override
        public int getBufferType() {
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }

        public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
            // Stores the format's int code in the inherited field.
            mPixelFormat = pixelFormat.intValue();
        }
    }

    /**
     * Prompt shown when leaving with unsaved changes. Saving writes through setBeauty and then
     * closes. The negative button closes without writing, leaving the unsaved values in the static
     * model until the next initUIAndEvent overwrites them.
     */
    public void showLeaveMessage(){
        mMessageDialog=new BaseMessageDialog.Builder(this)
                .setMessage("是否保存？")
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setBeauty();
                        // The dialog is dismissed before finish so it is not left attached to the
                        // closing screen.
                        mMessageDialog.dismiss();
                        finish();
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMessageDialog.dismiss();
                        finish();
                    }
                })
                .build();
        mMessageDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (mLlBeautyContainer!=null){
                if (mLlBeautyContainer.getVisibility()==View.VISIBLE){
                    mLlBeautyContainer.setVisibility(View.GONE);
                }else {
                    // Same text comparison of filter levels as in onClick, with the same meaning
                    // for a missing map entry.
                    String newFilterLevel=""+BeautyParameterModel.sFilterLevel
                            .get("FilterLevel_" + BeautyParameterModel.sFilterName.filterName());
                    String oldFilterLevel=""+BeautySPUtils.getFloat("filterLevel");
                    if (BeautyParameterModel.sSkinDetect==BeautySPUtils.getFloat("sSkinDetect")
                            && BeautyParameterModel.sHeavyBlur == BeautySPUtils.getFloat("sHeavyBlur")
                            && BeautyParameterModel.sHeavyBlurLevel == BeautySPUtils.getFloat("sHeavyBlurLevel")
                            && BeautyParameterModel.sBlurLevel == BeautySPUtils.getFloat("sBlurLevel")
                            && BeautyParameterModel.sColorLevel == BeautySPUtils.getFloat("sColorLevel")
                            && BeautyParameterModel.sRedLevel == BeautySPUtils.getFloat("sRedLevel")
                            && BeautyParameterModel.sEyeBright == BeautySPUtils.getFloat("sEyeBright")
                            && BeautyParameterModel.sToothWhiten == BeautySPUtils.getFloat("sToothWhiten")
                            && BeautyParameterModel.sFaceShape == BeautySPUtils.getFloat("sFaceShape")
                            && BeautyParameterModel.sEyeEnlarging == BeautySPUtils.getFloat("sEyeEnlarging")
                            && BeautyParameterModel.sEyeEnlargingOld == BeautySPUtils.getFloat("sEyeEnlargingOld")
                            && BeautyParameterModel.sCheekThinning == BeautySPUtils.getFloat("sCheekThinning")
                            && BeautyParameterModel.sCheekThinningOld == BeautySPUtils.getFloat("sCheekThinningOld")
                            && BeautyParameterModel.sIntensityChin == BeautySPUtils.getFloat("sIntensityChin")
                            && BeautyParameterModel.sIntensityForehead == BeautySPUtils.getFloat("sIntensityForehead")
                            && BeautyParameterModel.sIntensityNose == BeautySPUtils.getFloat("sIntensityNose")
                            && BeautyParameterModel.sIntensityMouth == BeautySPUtils.getFloat("sIntensityMouth")
                            && BeautyParameterModel.sFilterName.filterName().equals(BeautySPUtils.getString("filter"))
                            && newFilterLevel.equals(oldFilterLevel)
                    ) {
                        finish();
                    }else {
                        showLeaveMessage();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
