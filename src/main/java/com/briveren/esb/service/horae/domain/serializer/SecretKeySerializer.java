/*
 * Jackson serializer that writes a SecretKey as the text that HmacShas.toString(key, true)
 * returns, the form SecretKeyDeserializer parses.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.briveren.esb.service.horae.util.HmacShas;

import java.io.IOException;

import javax.crypto.SecretKey;

public final class SecretKeySerializer
  extends JsonSerializer<SecretKey>
{
  public void serialize(SecretKey key, JsonGenerator jgen, SerializerProvider provider)
    throws IOException, JsonProcessingException
  {
    // A null key writes nothing.
    if (key != null) {
      jgen.writeString(HmacShas.toString(key, true));
    }
  }
}
