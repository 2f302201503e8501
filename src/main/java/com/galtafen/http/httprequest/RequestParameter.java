package com.galtafen.http.httprequest;

import java.util.ArrayList;

/**
 * 自定义的请求参数容器 <br/>
 * 可以存储多个重复的参数
 */
public class RequestParameter extends ArrayList<String> {

    /**
     * 增加参数，name，value为一对，不存在重复的概念
     *
     * @param name  参数名称
     * @param value 参数内容
     */
    public void addParameter(String name, String value) {
        // A name and its value go in as adjacent entries, so names sit at even indices.
        add(name);
        add(value);
    }
}
