package com.galtafen.tici.im.uikit.api;

/**
 * 初始化完成状态监听
 */
public interface UIKitInitStateListener {

    /**
     * 初始化完成
     */
    void onFinish();
}
