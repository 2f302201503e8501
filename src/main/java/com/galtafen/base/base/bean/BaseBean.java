/*
 * Serializable base that gives subclasses a reflective toString listing each readable property as
 * "name: value", with String values in quotes. Each instance keeps a per-thread marker that is set
 * while its own toString runs. If that same instance is reached again on the same thread, as in a
 * cycle A -> B -> A, the inner call returns the short "SimpleName@hash" form instead of recursing.
 */
package com.galtafen.base.base.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseBean implements Serializable {
    private static final long serialVersionUID = 2249325746833199332L;

    /**
     * Transient because ThreadLocal is not serializable; readObject recreates it after
     * deserialization.
     */
    private transient ThreadLocal<BaseBean> visitor = new ThreadLocal<BaseBean>() {
        @Override
        protected BaseBean initialValue() {
            return null;
        }
    };

    /**
     * Taken at construction and serialized, so the short form still works after deserialization.
     */
    private String mSimpleName;

    protected BaseBean() {
        mSimpleName = this.getClass().getSimpleName();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Without this, visitor would be null after deserialization and toString would throw a
        // NullPointerException.
        visitor = new ThreadLocal<BaseBean>();
    }

    private String toString0() {
        List<PropertyDescriptor> descList = PropertyDescriptorHelper.getPropertyDescriptors(this);
        Object[] args = new Object[0];
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()).append('{');
        boolean firstUsed = false;

        for(PropertyDescriptor desc : descList) {
            // Skips the property backed by getClass().
            if ("class".equals(desc.getName())) {
                continue;
            }

            Method method = desc.getReadMethod();
            if (method == null) {
                continue;
            }

            // The getter is made accessible only for the call and its old flag is restored below.
            boolean accessible = method.isAccessible();
            if (!accessible) {
                method.setAccessible(true);
            }
            try {
                // If the getter throws, the catch below drops this property entirely; no separator
                // is added, because firstUsed is only set after a successful call. Example output:
                // "com.x.User{name: \"Ann\", age: 3}".
                Object value = method.invoke(this, args);

                if (!firstUsed) {
                    firstUsed = true;
                } else {
                    sb.append(", ");
                }

                sb.append(desc.getName()).append(":").append(" ");
                if (value instanceof String) {
                    sb.append('"').append(value).append('"');
                } else {
                    sb.append(value);
                }
            } catch (Exception e) {
            }

            if (!accessible) {
                method.setAccessible(false);
            }
        }

        sb.append('}');

        return sb.toString();
    }

    public String toString() {
        // 防止属性之间循环引用时无限递归
        if (visitor.get() == null) {
            visitor.set(this);
            try {
                return toString0();
            } finally {
                visitor.set(null);
            }
        }
        return mSimpleName + "@" + Integer.toHexString(this.hashCode());
    }
}
