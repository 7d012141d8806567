/*
 * Turns objects into base64 text and back so they can be stored as strings. It has two independent
 * codecs: standard Java serialization through the default serializer pair, and Kryo through one
 * shared instance. The Java pair logs IO failures and returns null, while the Kryo pair lets
 * exceptions propagate. Text written by one codec must be read by the matching one, since their
 * byte formats differ. Null input gives null output in all four methods.
 */
package com.briveren.esb.service.horae.security.shiro.cache.util;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.briveren.esb.service.horae.util.Encoders;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Serializers {
    
    private Serializers() {
        // Throwing here means even reflective instantiation fails, since every member is static.
        throw new AssertionError("The Serializers utility must not be instantiated.");
    }

    
    private static final Logger LOG = LoggerFactory.getLogger(Serializers.class);
    private static final Serializer<Object> OBJECT_SERIALIZER = new DefaultSerializer();
    private static final Deserializer<Object> OBJECT_DESERIALIZER = new DefaultDeserializer();
    /**
     * A Kryo instance is not thread-safe, so each use below locks on this shared object.
     */
    private static final Kryo KRYO = new Kryo();
    
    /**
     * Serialize an object to base64 text.
     * 
     * @param object the object need to be serialized.
     * 
     * @return the base64 text.
     */
    public static String serialize(final Object object) {
        if (object == null) return null;
        // 256 bytes is only the starting capacity; the stream grows for larger objects.
        final ByteArrayOutputStream output = new ByteArrayOutputStream(256);
        try {
            OBJECT_SERIALIZER.serialize(object, output);
            
            return Encoders.base64EncodeText(output.toByteArray());
        } catch (final IOException ioex) {
            LOG.error("Could not serialize the object: [{}] to base64.", object, ioex);
        }
        
        return null;
    }
    
    /**
     * Deserialize a base64 text to an object.
     * 
     * @param text the base64 text.
     * 
     * @return the object.
     */
    public static Object deserialize(final String text) {
        
        if (text == null) return null;
        final ByteArrayInputStream input = new ByteArrayInputStream(Encoders.base64DecodeText(text));
        try {
            return OBJECT_DESERIALIZER.deserialize(input);
        } catch (final IOException ioex) {
            LOG.error("Could not deserialize the encode text: [{}] to object.", text, ioex);
        }
        
        return null;
    }
    
    
    
    public static String kserialize(final Object object) {
        if (object == null)
            return null;

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final Output output = new Output(stream);

        try {
            synchronized (KRYO) {
                // writeObject stores no class name, so kdeserialize must be given the same type
                // that was written.
                KRYO.writeObject(output, object);
            }
            // Flushing pushes Kryo's buffered bytes into the byte stream before it is read; this
            // does not need the lock because the Output is local.
            output.flush();

            return Encoders.base64EncodeText(stream.toByteArray());
        } finally {
            output.close();
        }
    }
    
    /**
     * Reverses kserialize by decoding the base64 and then reading an object of the given type
     * under the same lock. Failures from Kryo are not caught.
     */
    public static <T> T kdeserialize(final String encodeKeepDate, final Class<T> type) {
        if (encodeKeepDate == null)
            return null;

        final Input input = new Input(Encoders.base64DecodeText(encodeKeepDate));
        synchronized (KRYO) {
            return KRYO.readObject(input, type);
        }
    }
}
