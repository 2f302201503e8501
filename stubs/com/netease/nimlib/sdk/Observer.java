// Stand-in for the NetEase IM SDK interface Observer: told of an event on the main looper.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
