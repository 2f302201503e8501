// Stand-in for the SVGA player's SVGAVideoEntity: what a parse produced. Nothing is decoded; it
// keeps where the data came from, its size in bytes and the frame size asked for.
package com.opensource.svgaplayer;

import java.net.URL;

public class SVGAVideoEntity {
    private final URL mSource;
    private final int mByteCount;
    private final int mFrameWidth;
    private final int mFrameHeight;

    SVGAVideoEntity(URL source, int byteCount, int frameWidth, int frameHeight) {
        mSource = source;
        mByteCount = byteCount;
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
    }
}
