/*
 * Jackson serializer that writes a Date as the string that Dates.toJsUtc produces for it.
 */
package com.briveren.esb.service.horae.domain.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.briveren.esb.service.horae.util.Dates;

import java.io.IOException;
import java.util.Date;

public class JavascriptDateSerializer
  extends JsonSerializer<Date>
{
  public void serialize(Date date, JsonGenerator jgen, SerializerProvider provider)
    throws IOException, JsonProcessingException
  {
    // A null date makes this method write nothing and leaves the generator untouched.
    if (date != null) {
      jgen.writeString(Dates.toJsUtc(date));
    }
  }
}
