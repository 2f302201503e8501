// Stand-in for the SVGA player's SVGAImageView: takes the video item or SVGADrawable and, as it
// cannot render, finishes an animation as soon as it starts (SVGACallback.onFinished), whatever
// the loop count.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback mCallback;
    private int mLoops;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /** Starts the animation of the SVGADrawable shown, which ends at once. */
    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        if (mCallback != null) {
            mCallback.onFinished();
        }
    }

    /** Nothing runs between start and finish, so there is nothing to stop. */
    public void stopAnimation() {
    }
}
