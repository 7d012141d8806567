package com.briveren.esb.deliver;

import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Date, time and string utility methods.
 */
public final class Dates {

  /**
   * RFC-822 format.
   */
  public static final String RFC822_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

  /**
   * ISO-8601 basic format for compact web service use.
   */
  public static final String ISO8601_BASIC_DATE_TIME_FORMAT = "yyyyMMdd'T'HHmmssZ";

  /**
   * ISO-8601 format for general web service use (without milliseconds).
   */
  public static final String ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

  /**
   * ISO-8601 (and RFC 3339) format for general web service use, which includes
   * milliseconds.
   */
  public static final String ISO8601_DATE_FORMAT_WMS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  /**
   * ISO-8601 format with no time zone.
   */
  public static final String ISO8601_DATE_FORMAT_WT =
    "yyyy-MM-dd'T'HH:mm:ss";
  
  /**
   * ISO-8601 format for general javascript use (literal T and time zone +00:00).
   */
  public static final String ISO8601_DATE_FORMAT_JS =
      "yyyy-MM-dd'T'HH:mm:ss+00:00";
  
  /**
   * ISO-8601-like format for date-time stamps.
   */
  public static final String DATETIME_STAMP_FORMAT = "yyyyMMddHHmmss";

  /**
   * ISO-8601-like format for date stamps.
   */
  public static final String DATE_STAMP_FORMAT = "yyyyMMdd";

  /**
   * Typical British format for short date.
   */
  public static final String SHORT_DATE_FORMAT = "dd/MM/yyyy";

  /**
   * Typical British format for full date and time.
   */
  public static final String FULL_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

  /**
   * No instances.
   */
  private Dates() {

    // Also thrown on reflective construction, so no instance can exist.
    throw new AssertionError(
        "The Dates utility must not be instantiated.");
  }

  /**
   * Format a Date using common web service format.
   * @param date Given date.
   * @return Date as common web service format.
   * @see #ISO8601_DATE_FORMAT for format
   */
  public static String string(final Date date) {

    // Uses the JVM default zone, so the offset follows the host, e.g. +0700. Joda treats a null
    // date as the current instant.
    return new DateTime(date).toString(ISO8601_DATE_FORMAT);
  }

  /**
   * Format a Date using the given format.
   * @param date Given date.
   * @param format Given format
   * @return Date as given format.
   */
  public static String string(final Date date, final String format) {

    // The format is a Joda pattern, not a SimpleDateFormat pattern.
    return new DateTime(date).toString(format);
  }
  
  /**
   * Typically British format for short date.
   * @param date Given date.
   * @return dd/MM/yyyy
   * @see #SHORT_DATE_FORMAT for format
   */
  public static String shortDate(final Date date) {

    return new DateTime(date).toString(SHORT_DATE_FORMAT);
  }

  /**
   * Typically British format for full date and time.
   * @param date Given date.
   * @return dd/MM/yyyy HH:mm:ss
   * @see #FULL_DATE_FORMAT for format
   */
  public static String fullDate(final Date date) {

    return new DateTime(date).toString(FULL_DATE_FORMAT);
  }

  /**
   * Format date using UTC time zone and common web service format.
   * @param date Given date.
   * @return Date as UTC time zone and common web service format.
   * @see #ISO8601_DATE_FORMAT for format
   */
  public static String toUtc(final Date date) {

    // The instant is moved to UTC first, e.g. 2018-07-27T10:00:00+0700 gives
    // "2018-07-27T03:00:00+0000".
    return new DateTime(date).withZone(DateTimeZone.UTC)
        .toString(ISO8601_DATE_FORMAT);
  }
  
  /**
   * Format date using UTC time zone and common javascript format.
   * @param date Given date.
   * @return Date as UTC time zone and common javascript format.
   * @see #ISO8601_DATE_FORMAT_JS for format
   */
  public static String toJsUtc(final Date date) {

    // "+00:00" is literal pattern text, so it is correct only because the zone is forced to UTC
    // first.
    return new DateTime(date).withZone(DateTimeZone.UTC)
        .toString(ISO8601_DATE_FORMAT_JS);
  }
  
  /**
   * Format date using UTC time zone and common web service format, without
   * timezone.
   * @param date Given date.
   * @return Date as UTC time zone and web service format without timezone.
   * @see #ISO8601_DATE_FORMAT_WT for format
   */
  public static String toUtcWithoutTimezone(final Date date) {

    // The output carries no offset, so readers must assume UTC.
    return new DateTime(date).withZone(DateTimeZone.UTC)
        .toString(ISO8601_DATE_FORMAT_WT);
  }

  /**
   * Format date using UTC time zone and common stamp format.
   * @param date Given date.
   * @return Date as UTC time zone and common stamp format.
   * @see #DATE_STAMP_FORMAT for format
   */
  public static String toUtcDate(final Date date) {

    // The day is taken in UTC, so 2018-07-28 02:00 +0700 gives "20180727".
    return new DateTime(date).withZone(DateTimeZone.UTC)
        .toString(DATE_STAMP_FORMAT);
  }

  /**
   * Create a date from provided ISO-8601 Date.
   * @param date Given date.
   * @return Parsed date.
   * @see #ISO8601_DATE_FORMAT for format
   */
  public static Date parseIso8601(final String date) {

    // Input must include an offset such as +0700, otherwise Joda throws IllegalArgumentException.
    // The result is the same instant as the input.
    return DateTimeFormat.forPattern(ISO8601_DATE_FORMAT).parseDateTime(date).
        toDate();
  }
  
  /**
   * Parse String to Date.
   * @param date Given date.
   * @param format Input pattern
   * @return Parsed date.
   * @throws java.text.ParseException Exception will be throw when date not in correct pattern
   * @see #SHORT_DATE_FORMAT for format
   */
  public static Date parse(String date, String format) throws ParseException {

      // A null or empty date gives null rather than an exception.
      if (Strings.isNullOrEmpty(date)) {
          return null;
      }
      if (Strings.isNullOrEmpty(format)) {
          // A null or empty format falls back to dd/MM/yyyy.
          format = SHORT_DATE_FORMAT;
      }
      // A new formatter is built per call because SimpleDateFormat is not thread-safe. It is
      // lenient by default, so "31/02/2018" rolls over to 3 March, and it parses in the default
      // zone.
      SimpleDateFormat dateFormat = new SimpleDateFormat(format);

      return dateFormat.parse(date);
  }
}
