// Stand-in for the SVGA player's SVGAParser: reads the data at a URL on a worker thread and, on
// the main thread, completes with an entity for it, or reports onError when it can't be read. The
// data is not decoded.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mFrameWidth;
    private int mFrameHeight;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
    }

    public void parse(final URL url, final ParseCompletion callback) {
        final int width = mFrameWidth;
        final int height = mFrameHeight;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                boolean ok;
                try (InputStream in = url.openStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        count += n;
                    }
                    ok = count > 0;
                } catch (IOException | RuntimeException e) {
                    ok = false;
                }
                final SVGAVideoEntity entity = ok ? new SVGAVideoEntity(url, count, width, height) : null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (entity != null) {
                            callback.onComplete(entity);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }, "SVGAParser").start();
    }
}
