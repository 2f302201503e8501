/*
 * Adapts OkHttp's WebSocket callbacks to the smaller WebSocketListener interface. Each event is
 * posted to the UI thread of the stored Activity. There is one shared instance from getInstance.
 * setWebSocketListener should be called before events arrive, because events with no listener are
 * dropped. mWebSocket is the connection in use: onOpen sets it, onClosed and onFailure clear it,
 * and sendMessage and closeConnect do nothing while it is null. Text messages and closing events
 * that arrive while it is null are ignored. Binary messages are never forwarded.
 */
package com.galtafen.http.httprequest.OkHttp;

import android.app.Activity;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * 使用WebSocketListener
 */
public  class CaiWebSocket extends okhttp3.WebSocketListener {

    private  WebSocketListener mWebSocketListener;
    private Activity mActivity;
    private static CaiWebSocket mInstance;
    private  WebSocket mWebSocket;


    /**
     * Builds the single instance lazily. The second null check inside the lock stops two racing
     * callers from both constructing one.
     */
    public static  CaiWebSocket getInstance(){//单例
        if(mInstance == null){
            synchronized (CaiWebSocket.class){
                if(mInstance == null){
                    mInstance = new CaiWebSocket();
                    return mInstance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private CaiWebSocket(){

    }

  /**
   * Replaces both fields together. A non-null listener with a null activity would throw a
   * NullPointerException at the first runOnUiThread.
   */
  public void setWebSocketListener(WebSocketListener webSocketListener,Activity activity){
        mWebSocketListener = webSocketListener; //接口回调
        mActivity = activity;
    }

    @Override
    public void onOpen(WebSocket websocket, Response response) {//客户端连接WebSocket后回调
        // Stored so that sendMessage and closeConnect work after this. Text and closing events are
        // also dropped until this runs.
        mWebSocket = websocket;
        if ( mWebSocketListener != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebSocketListener.onOpen();
                }
            });

        }

    }

    @Override
    public void onMessage(WebSocket webSocket, final String text) {//客户端接收来自WebSocket的消息回调
        // Text that arrives before onOpen or after a close or failure is dropped.
        if(mWebSocket == null){
            return;
        }
        if ( mWebSocketListener != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebSocketListener.onMessage(text);
                }
            });

        }
    }

    @Override
    public void onMessage(WebSocket webSocket,ByteString string){//客户端接接收来自WebSocket的消息回调
        // Binary frames are received but never passed to the listener.
        if(mWebSocket == null){
            return;
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {//客户端检测到WebSocket即将关闭
        // A closing event is forwarded only while a connection is stored.
        if(mWebSocket == null){
            return;
        }
        if ( mWebSocketListener != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebSocketListener.onClosing();
                }
            });

        }
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {//客户端检测到WebSocket关闭（结束或出现异常）
        // Clearing first makes later sends and closes no-ops. Like the other callbacks, the
        // listener is called on the UI thread.
        mWebSocket = null;
        if ( mWebSocketListener != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebSocketListener.onClosed();
                }
            });
        }
    }

    @Override
    public void onFailure( WebSocket webSocket, final Throwable t, Response response) {//客户端连接WebSocket失败或出现异常
        // A failure from a socket other than the stored one is ignored. A failed socket is dead,
        // so it is cleared, and a reconnect's own failure is passed on too.
        if(mWebSocket != null && mWebSocket != webSocket){
            return;
        }
        mWebSocket = null;
        if ( mWebSocketListener != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getMessage may return null, and then the listener receives null.
                    mWebSocketListener.onFailure(t.getMessage());
                }
            });
        }
    }

    public void sendMessage(String message){//由客户端WebSocket发送数据
        if(mWebSocket != null){
            mWebSocket.send(message);
        }
    }

    public void closeConnect(){//由客户端关闭WebSocket连接
        if(mWebSocket != null){
            // 1000 is the WebSocket normal-closure code. The field is cleared later, when onClosed
            // or onFailure runs.
            mWebSocket.close(1000,null);
        }
    }

    /**
     * The callbacks run on the Activity's UI thread, not on OkHttp's thread.
     */
    public interface WebSocketListener{
        void onOpen();
        void onMessage(String message);
        void onClosing();
        void onClosed();
        void onFailure(String message);
    }

}
