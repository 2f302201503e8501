// Stand-in for the Agora RTC SDK's io.agora.rtc.mediaio.IVideoSource: a custom video source driven by the engine.
package io.agora.rtc.mediaio;

public interface IVideoSource {

    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
