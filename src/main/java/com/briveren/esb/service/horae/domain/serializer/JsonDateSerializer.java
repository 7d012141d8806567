package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Date;

/**
 * Writes a date in JSON with the same text as {@link XmlDateAdapter} gives in XML.
 */
public class JsonDateSerializer
  extends JsonSerializer<Date>
{
  private static final XmlDateAdapter ADAPTER = new XmlDateAdapter();

  public void serialize(Date date, JsonGenerator jgen, SerializerProvider provider)
    throws IOException
  {
    if (date != null) {
      try {
        jgen.writeString(ADAPTER.marshal(date));
      } catch (Exception ex) {
        throw new IOException(ex.getMessage(), ex);
      }
    }
  }
}
