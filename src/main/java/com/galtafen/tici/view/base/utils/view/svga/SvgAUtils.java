/*
 * Loads SVGA animations from URLs and plays them on one image view. The static loadSvgANet methods
 * parse a single URL and start it with no follow-up. An instance instead keeps a first-in,
 * first-out queue of URLs in which the head is the one being parsed or played. The view's finish
 * callback removes the head and starts the next one. When the queue empties, the animation stops
 * and the optional SvgDialogCallBack is told success, or fail when the last attempt was a failed
 * load.
 */
package com.galtafen.tici.view.base.utils.view.svga;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.ArrayList;

public class SvgAUtils {
    private SVGAParser parser;
    private SVGAImageView svgaImage;
    /**
     * This is the queue of pending URLs. Index 0 is the one loading or playing, so removing it
     * marks the end of that item.
     */
    private ArrayList<String> stringList;

    public interface SvgDialogCallBack {
        void success();

        void fail();
    }

    private SvgDialogCallBack mSvgDialogCallBack;


    public static void loadSvgANet(SVGAImageView svgAImageView, String svgAUrl, boolean isFit) {
        if (isFit) {
            // With isFit, the view's current size becomes the frame size; before layout both
            // values are 0, the same as the else branch.
            loadSvgANet(svgAImageView, svgAUrl, svgAImageView.getWidth(), svgAImageView.getHeight());
        } else {
            loadSvgANet(svgAImageView, svgAUrl, 0, 0);
        }
    }

    /**
     * 加载svgA 网络资源
     *
     * @param svgAImageView svgA
     * @param svgAUrl       网络资源地址
     * @param cacheW        自定义弄缓存的宽度
     * @param cacheH        自定义缓存的高度
     */
    public static void loadSvgANet(final SVGAImageView svgAImageView, String svgAUrl, int cacheW, int cacheH) {
        try {
            SVGAParser parser = new SVGAParser(svgAImageView.getContext());
            parser.setFrameSize(cacheW, cacheH);
            parser.parse(new URL(svgAUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    svgAImageView.setVideoItem(svgaVideoEntity);
                    svgAImageView.startAnimation();
                    svgAImageView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public SvgAUtils(SVGAImageView svgaImageView) {
        this(svgaImageView, false);

    }

    public SvgAUtils(SVGAImageView svgaImageView, boolean isCache) {
        this.svgaImage = svgaImageView;
        initAnimator();
        if (isCache) {
            // The frame size is taken from the view's size at construction time.
            setCacheSize(svgaImageView.getWidth(), svgaImageView.getHeight());
        }
    }

    public void initAnimator() {
        parser = new SVGAParser(svgaImage.getContext());
        stringList = new ArrayList<>();

        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // On finish, the played head is dropped. If more URLs remain the next is parsed;
                // otherwise stopSVGA ends with success.
                if (stringList != null && stringList.size() > 0) {
                    stringList.remove(0);
                    if (stringList != null && stringList.size() > 0) {
                        try {
                            parseSVGA();
                        } catch (Exception e) {
                        }
                    } else {
                        stopSVGA();
                    }
                } else {
                    stopSVGA();
                }
            }

            @Override
            public void onRepeat() {
                // A repeat ends the queue only if it is already empty. While the head is still
                // queued, stopSVGA does nothing.
                stopSVGA();

            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }


    public void showDismiss(boolean isNext) {
        if (mSvgDialogCallBack != null) {
            if (isNext) {
                mSvgDialogCallBack.success();
            } else {
                mSvgDialogCallBack.fail();
            }
        }
    }

    public void setCallBack(SvgDialogCallBack callBack) {
        mSvgDialogCallBack = callBack;
    }

    /**
     * 设置缓存宽带
     */
    protected void setCacheSize(int cacheW, int cacheH) {
        if (parser != null) {
            parser.setFrameSize(cacheW, cacheH);
        }
    }


    public synchronized void startAnimatorSingle(String url) {
        stringList.add(url);
        // Parsing starts only when the queue was empty; otherwise the URL waits its turn. Example:
        // with [a] playing, adding b gives size 2 and nothing starts; when a finishes it is
        // removed and b is parsed.
        if (stringList.size() == 1) {
            parseSVGA();
        }

    }

    public void startAnimatorFirst(String url) {
        // Inserting at index 1 puts the URL right after the one playing, ahead of other queued
        // URLs; into an empty queue it starts at once.
        if (stringList.size() >= 1) {
            stringList.add(1, url);
        } else {
            stringList.add(url);
            parseSVGA();
        }
    }

    private void stopSVGA() {
        stopSVGA(true);
    }

    private void stopSVGA(boolean isNext) {
        // Nothing happens while URLs are still queued, so the callback fires only once the queue
        // is drained.
        if (stringList.size() == 0) {
            svgaImage.stopAnimation();
            showDismiss(isNext);
        }
    }

    /**
     * The failed URL is dropped and the next one is tried; with none left, it stops as failed.
     */
    private void skipFailed() {
        if (stringList.size() > 0) {
            stringList.remove(0);
        }
        if (stringList.size() > 0) {
            parseSVGA();
        } else {
            // Passing false makes showDismiss report fail rather than success.
            stopSVGA(false);
        }
    }

    private void parseSVGA() {
        if (stringList.size() > 0) {
            try {
                parser.parse(new URL(stringList.get(0)), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        // The parsed entity is wrapped in a drawable and shown; when it finishes,
                        // the callback set in initAnimator moves the queue on.
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.startAnimation();
                    }

                    @Override
                    public void onError() {
                        skipFailed();
                    }
                });
            } catch (Exception e) {
                // new URL throws for a malformed string, which is handled the same way as a failed
                // load.
                skipFailed();
            }
        } else {
            stopSVGA();
        }

    }
}
