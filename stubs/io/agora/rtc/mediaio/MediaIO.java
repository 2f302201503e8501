// Stand-in for the Agora RTC SDK's io.agora.rtc.mediaio.MediaIO: frame buffer types and pixel formats.
package io.agora.rtc.mediaio;

public class MediaIO {

    public enum BufferType {
        BYTE_ARRAY(2),
        TEXTURE(3);

        private final int mValue;

        BufferType(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    public enum PixelFormat {
        I420(1),
        NV21(3),
        TEXTURE_OES(11);

        private final int mValue;

        PixelFormat(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }
}
