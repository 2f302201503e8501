package com.galtafen.http.httprequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 支持泛型的通用类型 <br/>
 * 例：实例化这个抽象类，然后调用getTType()函数，<br/>
 * 最终得到的type为List<String>类型 <br/>
 * Type type = new TType<List<String>>(){}.getTType(); <br/>
 */
public abstract class TType<T> {

    /**
     * 获取实际通用类型
     */
    public final Type getTType() {
        Type suptype = getClass().getGenericSuperclass(); // 带泛型参数的父类类型
        // The direct generic superclass must have a concrete type argument. A raw subclass throws
        // ClassCastException.
        return ((ParameterizedType) suptype).getActualTypeArguments()[0];
    }
}
