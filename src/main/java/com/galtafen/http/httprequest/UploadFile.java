/*
 * Pairs a form field name with the file to upload. Each constructor rejects a missing file by
 * throwing IllegalArgumentException.
 */
package com.galtafen.http.httprequest;

import java.io.File;

/**
 * 上传文件定义结构 <br/>
 */
public class UploadFile {

    private String mName;
    private File   mFile;

    /**
     * 文件定义
     *
     * @param name 文件对应的input字段名称
     * @param file 文件
     */
    public UploadFile(String name, File file) {
        // Only the file is checked, so the name may be null.
        if (file == null) {
            throw new IllegalArgumentException("file cannot be null");
        }
        this.mName = name;
        this.mFile = file;
    }

    /**
     * 文件定义
     *
     * @param name     文件对应的input字段名称
     * @param filePath 文件路径
     */
    public UploadFile(String name, String filePath) {
        if (filePath == null) {
            throw new IllegalArgumentException("filePath cannot be null");
        }
        this.mName = name;
        File f = new File(filePath);
        // The path must name an existing regular file when this is built, so a directory or a
        // missing path throws. The file is not checked again later.
        if (f.exists() && f.isFile()) {
            this.mFile = f;
        }
        else {
            throw new IllegalArgumentException("file not found: " + filePath);
        }
    }

    public String getName() {
        return mName;
    }

    public File getFile() {
        return mFile;
    }
}
