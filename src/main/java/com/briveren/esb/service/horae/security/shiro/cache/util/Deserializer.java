/*
 * Contract for reading one value of type T back from a byte stream.
 */
package com.briveren.esb.service.horae.security.shiro.cache.util;

import java.io.IOException;
import java.io.InputStream;

public interface Deserializer<T> {
    T deserialize(InputStream inputStream) throws IOException;
}
