/*
 * Jackson deserializer that rebuilds a SecretKey from encoded text through
 * HmacShas.generateHmacFromEncodedKey, the counterpart of SecretKeySerializer.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.util.HmacShas;

import java.io.IOException;

import javax.crypto.SecretKey;

public final class SecretKeyDeserializer
  extends JsonDeserializer<SecretKey>
{
  public SecretKey deserialize(JsonParser jp, DeserializationContext context)
    throws IOException, JsonProcessingException
  {
    String encodedKey = jp.getText();
    // Null or empty text gives a null key.
    if (Strings.isNullOrEmpty(encodedKey)) {
      return null;
    }
    try
    {
      // Passes true, the same flag that SecretKeySerializer passes to HmacShas.toString.
      return HmacShas.generateHmacFromEncodedKey(encodedKey, true);
    }
    catch (IllegalArgumentException iex)
    {
      // Only IllegalArgumentException is wrapped; any other exception from HmacShas propagates
      // unchanged.
      throw new JsonMappingException("The secret key is invalid.", iex);
    }
  }
}
