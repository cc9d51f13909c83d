/*
 * Uses fastjson to turn a JSON string into the Java type that a TypeInfo describes, choosing the
 * parse by the raw type: collections first, then arrays, then maps, then single values. A Void
 * component type returns null without reading the string. The class also answers whether a class
 * is a primitive or one of the eight wrapper classes held as keys of the static map.
 */
package com.jalrenix.zxinglite.zxinglite.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ReqJsonUtils {
    /** Common wrapper types and corresponding primitives types */
    private static final Map<Class<?>, Class<?>> primitiveWrapperTypeMap
            = new HashMap<Class<?>, Class<?>>(8);

    static {
        // The map is filled once at class load, with the eight wrapper classes as keys;
        // isPrimitiveWrapper looks up only the keys.
        primitiveWrapperTypeMap.put(Boolean.class, boolean.class);
        primitiveWrapperTypeMap.put(Byte.class, byte.class);
        primitiveWrapperTypeMap.put(Character.class, char.class);
        primitiveWrapperTypeMap.put(Double.class, double.class);
        primitiveWrapperTypeMap.put(Float.class, float.class);
        primitiveWrapperTypeMap.put(Integer.class, int.class);
        primitiveWrapperTypeMap.put(Long.class, long.class);
        primitiveWrapperTypeMap.put(Short.class, short.class);
    }
    public static <T> T parseHttpResult(TypeInfo typeInfo,String json) throws JSONException {

        if (Void.class.isAssignableFrom(typeInfo.getComponentType())) {
            return null;
        }

        T body = null;
        Class<?> rawType = typeInfo.getRawType();
        boolean isArray = rawType != null && rawType.isArray();
        // Collection is tested before array, so a List<User> goes to parseArray and stays a List.
        // An array type such as User[] is parsed as a list and then copied into a new User[] made
        // by Array.newInstance.
        boolean isArrayList = rawType != null && Collection.class.isAssignableFrom(rawType);
        boolean isMap = rawType != null && Map.class.isAssignableFrom(rawType);
        Class<?> componentType = typeInfo.getComponentType();

        if (isArrayList) {
            body = (T) JSON.parseArray(json, componentType);
        } else if (isArray) {
            body = (T) JSON.parseArray(json, componentType).toArray((Object[]) Array.newInstance(componentType, 0));
        } else if (isMap) {
            body = JSONObject.parseObject(json, typeInfo.getType());
        } else {
            // isAssignableFrom(String.class) holds for String and also for Object, so a callback
            // typed Object receives the raw JSON text without parsing.
            if (componentType.isAssignableFrom(String.class)) {
                body = (T) json;
            } else {
                // Wrappers such as Integer parse from a bare value, beans from an object.
                body = (T) JSON.parseObject(json, componentType);
            }
        }

        return body;
    }

    /**
     * Example: int.class and Integer.class both give true, while String.class gives false.
     */
    public static boolean isPrimitiveOrWrapper(Class clazz) {
        return clazz.isPrimitive() || isPrimitiveWrapper(clazz);
    }
    /**
     * 判断类型是否为基本类型包装类型
     *
     * @param type 类型
     * @return 是否为基本类型包装类型
     */
    public static boolean isPrimitiveWrapper(Class type) {
        return primitiveWrapperTypeMap.containsKey(type);
    }
}
