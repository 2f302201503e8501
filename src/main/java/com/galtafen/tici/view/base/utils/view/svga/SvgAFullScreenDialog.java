/*
 * A full-screen, non-cancelable dialog fragment that plays one SVGA animation from a URL and
 * closes itself when playback ends or loading fails. newInstance stores the URL under the key
 * svga, and onCreate reads it back. onCreateView builds the view and hands the URL to a SvgAUtils
 * queue. onStart stretches the window over the screen and the status bar with no dimming.
 */
package com.galtafen.tici.view.base.utils.view.svga;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galtafen.tici.R;
import com.galtafen.uikit.UiUtils;

public class SvgAFullScreenDialog extends DialogFragment {

    /**
     * This stays empty when no arguments were set. Parsing an empty URL then throws, the queue
     * drains with a failure, and the dialog closes through the fail callback.
     */
    private String mSvgAUrl = "";
    private SVGAWorkView svgaWorkView;
    private SvgAUtils svgaUtils;

    public static SvgAFullScreenDialog newInstance(String svg) {

        Bundle args = new Bundle();
        SvgAFullScreenDialog fragment = new SvgAFullScreenDialog();
        args.putString("svga", svg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogXml);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSvgAUrl = arguments.getString("svga");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_svga_fullscreen, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        svgaWorkView = view.findViewById(R.id.svg_a_image_view);
        // The helper is created only when it is null, so a second onCreateView on the same
        // instance reuses it and only queues another URL.
        if (svgaUtils == null) {
            svgaUtils = new SvgAUtils(svgaWorkView, true);
            svgaUtils.setCallBack(new SvgAUtils.SvgDialogCallBack() {
                @Override
                public void success() {
                    // Dismissing with state loss allowed lets the callback close the dialog even
                    // if it fires after the host has saved its state.
                    dismissAllowingStateLoss();
                }

                @Override
                public void fail() {
                    dismissAllowingStateLoss();
                }
            });
        }
        svgaUtils.startAnimatorSingle(mSvgAUrl);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;
        params.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Adding the status bar height lets the window cover the area under the translucent status
        // bar as well as the screen.
        params.height = UiUtils.getScreenHeight() + UiUtils.getStatusBarHeight(getContext());
        params.width = UiUtils.getScreenWidth();
        window.setAttributes(params);
    }

}
