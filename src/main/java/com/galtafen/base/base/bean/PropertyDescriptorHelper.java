/*
 * Walks the bean's class and then each superclass, turns every no-argument, non-static, non-void
 * getter into a property name, and keeps the first getter found for each name in a TreeMap, so the
 * list comes back sorted by name. A subclass getter therefore wins over an inherited getter of the
 * same name.
 */
package com.galtafen.base.base.bean;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Finds the readable properties of an object from its getters (getX() or isX() for a boolean,
 * without parameters), sorted by name, as java.beans.Introspector would.
 */
public class PropertyDescriptorHelper {

    public static List<PropertyDescriptor> getPropertyDescriptors(Object bean) {
        Map<String, PropertyDescriptor> found = new TreeMap<>();
        // The loop ends when getSuperclass returns null after Object, and a null bean throws here.
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                        || m.getReturnType() == void.class) {
                    continue;
                }
                String name = m.getName();
                String property;
                if (name.startsWith("get") && name.length() > 3) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    property = name.substring(2);
                } else {
                    continue;
                }
                property = decapitalize(property);
                // Only the first match is kept. Within one class, the order of getDeclaredMethods
                // decides between getX and isX when both give the same name.
                if (!found.containsKey(property)) {
                    found.put(property, new PropertyDescriptor(property, m));
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    private static String decapitalize(String name) {
        // Two leading capitals are kept as they are: getURL gives "URL", while getName gives
        // "name".
        if (name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
