/*
 * Holds one integer, is_upload, which reads 0 until setIs_upload stores another value.
 */
package com.galtafen.tici.model.main;

public class ChatShootBean {
    private int is_upload;

    public int getIs_upload() {
        return is_upload;
    }

    public void setIs_upload(int is_upload) {
        this.is_upload = is_upload;
    }
}
