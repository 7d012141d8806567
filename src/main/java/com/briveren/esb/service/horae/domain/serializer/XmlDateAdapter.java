/*
 * JAXB adapter that converts Dates to and from text in the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ,
 * always writing in UTC.
 */
package com.briveren.esb.service.horae.domain.serializer;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public final class XmlDateAdapter
  extends XmlAdapter<String, Date>
{
  /**
   * The offset in the text fixes the instant, so 10:00:00.000+0000 and 12:00:00.000+0200 give the
   * same Date.
   */
  public Date unmarshal(String valueType)
    throws Exception
  {
    return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
      .parseDateTime(valueType).toDate();
  }
  
  public String marshal(Date boundType)
    throws Exception
  {
    // Shifting to UTC before formatting makes the offset +0000, so 12:00 at +0200 is written as
    // 10:00:00.000+0000.
    return new DateTime(boundType).withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  }
}
