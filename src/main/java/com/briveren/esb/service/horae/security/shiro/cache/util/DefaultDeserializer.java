/*
 * Reads one Java-serialized object from a stream using standard object input. A missing class
 * becomes an IOException, so callers handle only one failure type.
 */
package com.briveren.esb.service.horae.security.shiro.cache.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class DefaultDeserializer implements Deserializer<Object>{

    public Object deserialize(InputStream inputStream) throws IOException {
        ObjectInputStream in = new ObjectInputStream(inputStream);
        try {
            return in.readObject();
        } catch (ClassNotFoundException ex) {
            throw new IOException("Failed to deserialized object type", ex);
        }
    }

}
