package com.selvenor.base;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ClassGetUtil {

    /**
     * Makes an instance of the i-th type argument of o's superclass (its presenter); null when that
     * type is abstract, an interface, or not a class.
     */
    public static <T> T getClass(Object o, int i) {
        Type superType = o.getClass().getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            return null;
        }
        Type type = ((ParameterizedType) superType).getActualTypeArguments()[i];
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        if (!(type instanceof Class) || Modifier.isAbstract(((Class<?>) type).getModifiers())) {
            return null;
        }
        try {
            return (T) ((Class<?>) type).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
