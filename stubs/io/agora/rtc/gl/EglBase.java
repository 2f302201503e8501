// Stand-in for the Agora RTC SDK's io.agora.rtc.gl.EglBase: only the EGL context handle type that sources and views pass around.
package io.agora.rtc.gl;

public abstract class EglBase {

    /** Handle of an EGL context; the stand-in makes no real context, so it carries nothing. */
    public static class Context {
    }
}
