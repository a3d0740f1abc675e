/*
 * Parses JSON text with fastjson through a TypeReference built on the method's type parameter; any
 * exception makes it return null.
 */
package com.ixvanex.mes.request.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class JsonParser {
    public static <T> T parseObject(String str) {
        T object = null;
        try {
            object = JSON.parseObject(str, new TypeReference<T>(){});
        } catch (Exception e) {

        }
        return object;
    }
}
