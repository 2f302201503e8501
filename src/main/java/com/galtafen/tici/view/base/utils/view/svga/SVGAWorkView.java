/*
 * An SVGA image view that plays its animation once however it is built: each constructor chains to
 * the three-argument one, which calls init to set a single loop.
 */
package com.galtafen.tici.view.base.utils.view.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;

public class SVGAWorkView extends SVGAImageView {

    public SVGAWorkView(Context context) {
        this(context, null);
    }

    public SVGAWorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setLoops(1);
    }

}
