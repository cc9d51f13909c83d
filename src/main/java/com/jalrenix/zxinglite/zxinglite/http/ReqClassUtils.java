/*
 * Uses reflection to pull the first type argument from a class's generic supertype and wraps it in
 * a TypeInfo.
 */
package com.jalrenix.zxinglite.zxinglite.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReqClassUtils {
    /**
     * 获取Callback的泛型类型信息
     */
    public static TypeInfo getCallbackGenericType(Class<?> subClass) {
        // The superclass is tried first. For an anonymous new ReqCallBack<User>(){} the superclass
        // is plain Object, which is not parameterized, so the null result falls through to the
        // first declared interface and yields a TypeInfo for User. Only the first interface is
        // examined.
        TypeInfo typeInfo = getGenericType(subClass.getGenericSuperclass());
        if (typeInfo == null) {
            Type[] types = subClass.getGenericInterfaces();
            if (types != null && types.length > 0) {
                typeInfo = getGenericType(types[0]);
            }
        }
        return typeInfo;
    }

    /**
     * 获取callback所携带的数据类型信息
     */
    private static TypeInfo getGenericType(Type type) {
        // Raw or non-generic types give null, and when there are several type arguments only the
        // first is kept.
        if (type != null && type instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
            if (typeArguments != null && typeArguments.length > 0) {
                return new TypeInfo(typeArguments[0]);
            }
        }
        return null;
    }
}
