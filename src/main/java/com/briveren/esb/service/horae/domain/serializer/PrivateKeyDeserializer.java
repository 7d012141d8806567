/*
 * Jackson deserializer that rebuilds a PrivateKey from the encoded text that PrivateKeySerializer
 * writes, by way of KeyPairs.generatePrivate, and reports bad input as a JsonMappingException.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.util.KeyException;
import com.miverex.rsa.KeyPairs;

import java.io.IOException;
import java.security.PrivateKey;

public final class PrivateKeyDeserializer
  extends JsonDeserializer<PrivateKey>
{
  public PrivateKey deserialize(JsonParser jp, DeserializationContext ctxt)
    throws IOException, JsonProcessingException
  {
    String encodedKey = jp.getText();
    // Null or empty text maps to a null key rather than to an error.
    if (Strings.isNullOrEmpty(encodedKey)) {
      return null;
    }
    try
    {
      return KeyPairs.generatePrivate(encodedKey);
    }
    catch (IllegalArgumentException iex)
    {
      // Malformed input is rethrown with a fixed message that does not repeat the key text.
      throw new JsonMappingException("The private key is invalid.", iex);
    }
    catch (KeyException kex)
    {
      // A KeyException keeps its own message and is chained as the cause.
      throw new JsonMappingException(kex.getMessage(), kex);
    }
  }
}
