/*
 * Writes an object to a stream with standard Java serialization. Values that are not Serializable
 * are rejected first with an IllegalArgumentException naming their class.
 */
package com.briveren.esb.service.horae.security.shiro.cache.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class DefaultSerializer implements Serializer<Object> {

    public void serialize(Object object, OutputStream outputStream) throws IOException {
        if (!(object instanceof Serializable)) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " requires a Serializable " +
            "payload " + "but received an object of type [" + object.getClass().getName() + "]");
        }
        ObjectOutputStream stream = new ObjectOutputStream(outputStream);
        stream.writeObject(object);
        // Flushes so the buffered object bytes reach the caller's stream. The ObjectOutputStream
        // is not closed, so the underlying stream stays open for the caller to manage.
        stream.flush();
    }
    
}
