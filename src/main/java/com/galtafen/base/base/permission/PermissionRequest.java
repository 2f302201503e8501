/*
 * Handle given to onRationalShow; the callback decides whether the pending request goes ahead.
 */
package com.galtafen.base.base.permission;

public interface PermissionRequest {

    /**
     * 同意本次申请
     */
    void proceed();

    /**
     * 取消本次申请
     */
    void cancel();
}
