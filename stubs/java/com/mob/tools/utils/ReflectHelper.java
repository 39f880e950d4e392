// Stand-in for MobTech's reflection helper (com.mob.tools.utils.ReflectHelper): calls a named method.
package com.mob.tools.utils;

import java.lang.reflect.Method;

public class ReflectHelper {

    public static Object invokeInstanceMethod(Object target, String name) throws Throwable {
        return invokeInstanceMethod(target, name, new Object[0], new Class<?>[0]);
    }

    public static Object invokeInstanceMethod(Object target, String name, Object[] args, Class<?>[] types)
            throws Throwable {
        Class<?> c = target.getClass();
        while (c != null) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }
}
