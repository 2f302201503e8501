package com.galtafen.base.base.bean;

import java.lang.reflect.Method;

/**
 * A bean property: its name and its getter (java.beans is not on Android).
 */
public class PropertyDescriptor {
    private final String mName;
    private final Method mReadMethod;

    public PropertyDescriptor(String name, Method readMethod) {
        mName = name;
        mReadMethod = readMethod;
    }

    public String getName() {
        return mName;
    }

    public Method getReadMethod() {
        return mReadMethod;
    }
}
