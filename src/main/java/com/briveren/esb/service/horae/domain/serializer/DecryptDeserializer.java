/*
 * Jackson deserializer that turns an encrypted JSON string back into plain text with
 * Deses.decrypt, the reverse side of EncryptSerializer.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.util.Deses;

import java.io.IOException;

public final class DecryptDeserializer
  extends JsonDeserializer<String>
{
  public String deserialize(JsonParser jp, DeserializationContext ctxt)
    throws IOException, JsonProcessingException
  {
    String encodedKey = jp.getText();
    // Null or empty text is returned as is, so an empty string stays empty and never reaches
    // Deses.decrypt.
    if (Strings.isNullOrEmpty(encodedKey)) {
      return encodedKey;
    }
    return Deses.decrypt(encodedKey);
  }
}
