/*
 * Contract for screens that show a loading text or an empty, exception, network-error or error
 * state, the last four each with a click listener.
 */
package com.galtafen.tici.view.base.utils.view;

import android.view.View;

public interface BaseView {

    void showLoading(String text);
    void showEmpty(String errCode,View.OnClickListener listener);
    void showException(String errCode,View.OnClickListener listener);
    void showNetError(View.OnClickListener listener);
    void showError(String errCode,View.OnClickListener listener);
    void hideLoading();
}
