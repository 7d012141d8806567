/*
 * Turns a JSON string token into a Date by trimming the text and passing it to Dates.parseIso8601;
 * null or empty text gives null instead of an error.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.briveren.esb.service.horae.util.Dates;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.Date;

/**
 * Reads the ISO-8601 date text (with its offset) that {@link JavascriptDateSerializer} writes.
 */
public class Iso8601DateDeserializer
  extends JsonDeserializer<Date>
{
  public Date deserialize(JsonParser jp, DeserializationContext ctxt)
    throws IOException
  {
    String text = jp.getText();
    // Errors from parseIso8601 pass through unchanged, unlike JsonDateDeserializer, which wraps
    // them in IOException.
    return Strings.isNullOrEmpty(text) ? null : Dates.parseIso8601(text.trim());
  }
}
