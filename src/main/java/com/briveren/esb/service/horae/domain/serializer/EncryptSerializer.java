/*
 * Jackson serializer that writes a String property as the output of Deses.encrypt, which
 * DecryptDeserializer reads back.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.briveren.esb.service.horae.util.Deses;

import java.io.IOException;

public final class EncryptSerializer
  extends JsonSerializer<String>
{
  public void serialize(String key, JsonGenerator jgen, SerializerProvider provider)
    throws IOException, JsonProcessingException
  {
    // A null value makes this method write nothing at all, not even a JSON null.
    if (key != null) {
      jgen.writeString(Deses.encrypt(key));
    }
  }
}
