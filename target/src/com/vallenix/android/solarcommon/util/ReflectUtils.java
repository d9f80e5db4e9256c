package com.vallenix.android.solarcommon.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up members through the superclass chain, private ones included, and forces access.
 */
public class ReflectUtils {
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = findMethod(object.getClass(), methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(object, parameters);
    }

    public static void setField(Object object, String field, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        Field f = findField(object.getClass(), field);
        f.setAccessible(true);
        f.set(object, value);
    }

    public static Object getField(Object object, String field)
            throws IllegalAccessException, NoSuchFieldException {
        Field f = findField(object.getClass(), field);
        f.setAccessible(true);
        return f.get(object);
    }

    /**
     * Lists this class's declared fields first, then those of its superclasses, static ones
     * included.
     */
    public static List<Field> getAllFields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        Field[] fields = type.getDeclaredFields();
        for (Field f : fields) {
            list.add(f);
        }

        if (type != Object.class && type.getSuperclass() != null) {
            String packageName = type.getSuperclass().getPackage().getName();
            // Recursion stops at a superclass whose package name contains any of these substrings,
            // so that class's fields and its ancestors' are not listed.
            if (!packageName.contains("com.vallenix.android.common") && !packageName.contains("android.widget") && !packageName.contains("android.view")) {
                list.addAll(getAllFields(type.getSuperclass()));
            }
        }
        return list;
    }

    /**
     * Parameter types must match exactly at each level. The nearest subclass wins, and the top
     * class's exception is rethrown.
     */
    private static Method findMethod(Class<?> clazz, String field, Class<?>[] paramType) throws NoSuchMethodException {
        try {
            return clazz.getDeclaredMethod(field, paramType);
        } catch (NoSuchMethodException e) {
            if (clazz.getSuperclass() != null) {
                return findMethod(clazz.getSuperclass(), field, paramType);
            } else {
                throw e;
            }
        }
    }

    private static Field findField(Class<?> type, String field) throws NoSuchFieldException {
        try {
            return type.getDeclaredField(field);
        } catch (NoSuchFieldException e) {
            if (type.getSuperclass() != null) {
                return findField(type.getSuperclass(), field);
            } else {
                throw e;
            }
        }
    }
}
