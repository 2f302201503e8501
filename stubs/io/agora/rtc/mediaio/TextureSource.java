// Stand-in for the Agora RTC SDK's io.agora.rtc.mediaio.TextureSource: a video source base class that maps the engine's
// source lifecycle onto the onCapturer* hooks and keeps the consumer for its subclass.
package io.agora.rtc.mediaio;

import java.lang.ref.WeakReference;

import io.agora.rtc.gl.EglBase;

public abstract class TextureSource implements IVideoSource {

    protected WeakReference<IVideoFrameConsumer> mConsumer;
    protected int mWidth;
    protected int mHeight;
    protected int mPixelFormat = MediaIO.PixelFormat.TEXTURE_OES.intValue();

    private final EglBase.Context mEglContext;

    /** The source gets its own context (shared with sharedContext, which may be null). */
    public TextureSource(EglBase.Context sharedContext, int width, int height) {
        mWidth = width;
        mHeight = height;
        mEglContext = new EglBase.Context();
    }

    public EglBase.Context getEglContext() {
        return mEglContext;
    }

    protected abstract boolean onCapturerOpened();

    protected abstract boolean onCapturerStarted();

    protected abstract void onCapturerStopped();

    protected abstract void onCapturerClosed();

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        mConsumer = new WeakReference<>(consumer);
        return onCapturerOpened();
    }

    @Override
    public boolean onStart() {
        return onCapturerStarted();
    }

    @Override
    public void onStop() {
        onCapturerStopped();
    }

    @Override
    public void onDispose() {
        onCapturerClosed();
        mConsumer = null;
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.TEXTURE.intValue();
    }
}
