package com.jalrenix.zxinglite.zxinglite.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback's type argument: the full type, its raw class, and the class a reply body is parsed
 * into (the element of a list or array, the value of a map, else the class itself).
 */
public class TypeInfo {

    private final Type type;

    public TypeInfo(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Class<?> getRawType() {
        return rawClass(type);
    }

    public Class<?> getComponentType() {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            return rawClass(arguments[arguments.length - 1]);
        }
        Class<?> rawType = rawClass(type);
        return rawType.isArray() ? rawType.getComponentType() : rawType;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return type instanceof Class ? (Class<?>) type : Object.class;
    }
}
