/*
 * Contract for writing one value of type T onto a given output stream.
 */
package com.briveren.esb.service.horae.security.shiro.cache.util;

import java.io.IOException;
import java.io.OutputStream;

public interface Serializer<T>{
    void serialize(T t, OutputStream outputStream) throws IOException;
}
