/*
 * Jackson serializer that writes a PrivateKey as the text that KeyPairs.toString gives, the form
 * PrivateKeyDeserializer parses back.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.miverex.rsa.KeyPairs;

import java.io.IOException;
import java.security.PrivateKey;

public final class PrivateKeySerializer
  extends JsonSerializer<PrivateKey>
{
  public void serialize(PrivateKey value, JsonGenerator jgen, SerializerProvider provider)
    throws IOException, JsonProcessingException
  {
    // A null key writes nothing.
    if (value != null) {
      jgen.writeString(KeyPairs.toString(value));
    }
  }
}
