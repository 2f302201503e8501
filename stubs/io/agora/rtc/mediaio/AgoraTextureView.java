// Stand-in for the Agora RTC SDK's io.agora.rtc.mediaio.AgoraTextureView: the view a remote user's video is rendered into.
// The stand-in decodes no video, so the view shows nothing; once bound it reads back a black frame of its size.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.TextureView;

import io.agora.rtc.gl.EglBase;

public class AgoraTextureView extends TextureView {

    private EglBase.Context mEglContext;
    private MediaIO.BufferType mBufferType = MediaIO.BufferType.TEXTURE;
    private MediaIO.PixelFormat mPixelFormat = MediaIO.PixelFormat.TEXTURE_OES;

    public AgoraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext) {
        mEglContext = sharedContext;
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        mBufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        mPixelFormat = pixelFormat;
    }

    /** The view's content; null until init() bound it to a stream or while it has no size. */
    @Override
    public Bitmap getBitmap() {
        if (isAvailable()) {
            return super.getBitmap();
        }
        if (mEglContext == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }
}
