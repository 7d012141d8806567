/*
 * Turns a JSON string token into a Date through a shared XmlDateAdapter, after trimming the text;
 * null or empty text gives null.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.Date;

/**
 * Reads a date written by {@link JsonDateSerializer} (the {@link XmlDateAdapter} format).
 */
public class JsonDateDeserializer
  extends JsonDeserializer<Date>
{
  /**
   * One adapter serves every call, and JsonDateSerializer uses the same adapter class, so reading
   * and writing share one format.
   */
  private static final XmlDateAdapter ADAPTER = new XmlDateAdapter();

  public Date deserialize(JsonParser jp, DeserializationContext ctxt)
    throws IOException
  {
    String text = jp.getText();
    if (Strings.isNullOrEmpty(text)) {
      return null;
    }
    // Any failure in unmarshal, checked or not, is rethrown as IOException with the original kept
    // as cause, so Jackson reports it as a read error.
    try {
      return ADAPTER.unmarshal(text.trim());
    } catch (Exception ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }
}
