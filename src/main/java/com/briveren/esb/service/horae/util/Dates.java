package com.briveren.esb.service.horae.util;

import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Contains date utility methods.
 * 
  * 
 */
public final class Dates {

    public final static String RFC822_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";
    public static final String ISO8601_BASIC_DATE_TIME_FORMAT = "yyyyMMdd'T'HHmmssZ";
    public final static String ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public final static String ISO8601_DATE_FORMAT_WMS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public final static String ISO8601_DATE_FORMAT_WT = "yyyy-MM-dd'T'HH:mm:ss";
    public final static String ISO8601_DATE_FORMAT_JS = "yyyy-MM-dd'T'HH:mm:ss+00:00";
    public final static String DATETIME_STAMP_FORMAT = "yyyyMMddHHmmss";
    public final static String DATE_STAMP_FORMAT = "yyyyMMdd";
    /**
     * The short date format is often know as the Vietnames dd/MM/yyyy date
     * format.
     */
    public final static String SHORT_DATE_FORMAT = "dd/MM/yyyy";
    public final static String FULL_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Private constructor.
     * 
     * 
     */
    private Dates() {
        throw new AssertionError("The Dates utility must not be instantiated.");
    }

    /**
     * Convert date to display as specification : "yyyy-MM-dd'T'HH:mm:ssZ".
     *
     * @param date
     *            the date need to convert.
     *
     * @return
     */
    public static String string(final Date date) {
        return new DateTime(date).toString(ISO8601_DATE_FORMAT);
    }

    /**
     * Convert (Format) a Date object to a string.
     *
     * @param date
     *            the date to be converted (Formated)
     * @param format
     *            the format string
     * @return the converted (Formated) string
     */
    public static String string(final Date date, final String format) {
        return new DateTime(date).toString(format);
    }

    /**
     * Convert date to display as "dd/MM/yyyy" format, this was called the
     * Vietnam format.
     *
     * @param date
     * @return
     */
    public static String shortDate(final Date date) {
        return new DateTime(date).toString(SHORT_DATE_FORMAT);
    }

    /**
     * Convert date to display as "dd/MM/yyyy HH:mm:ss" format
     *
     * @param date
     * @return
     */
    public static String fullDate(final Date date) {
        return new DateTime(date).toString(FULL_DATE_FORMAT);
    }

    /**
     * Convert date to display as yyyy-MM-dd'T'HH:mm:ssZ format with UTC
     *
     * @param date
     * @return
     */
    public static String toUtc(final Date date) {
        return new DateTime(date).withZone(DateTimeZone.UTC).toString(ISO8601_DATE_FORMAT);
    }

    /**
     * Convert date to display as "yyyy-MM-dd'T'HH:mm:ss+00:00" format with UTC.
     *
     * @param date
     * @return
     */
    public static String toJsUtc(final Date date) {
        return new DateTime(date).withZone(DateTimeZone.UTC).toString(ISO8601_DATE_FORMAT_JS);
    }

    /**
     * Convert date to display as yyyy-MM-dd'T'HH:mm:ss format with UTC
     *
     * @param date
     * @return
     */
    public static String toUtcWithoutTimezone(final Date date) {
        return new DateTime(date).withZone(DateTimeZone.UTC).toString(ISO8601_DATE_FORMAT_WT);
    }

    /**
     * Convert date to display as yyyyMMdd format with UTC
     *
     * @param date
     * @return
     */
    public static String toUtcDate(final Date date) {
        return new DateTime(date).withZone(DateTimeZone.UTC).toString(DATE_STAMP_FORMAT);
    }

    /**
     * Parses an ISO8601 string date and time and returns the corresponding
     * Date object.
     *
     * The ISO8601 date string is expected to be in the format
     * "yyyy-MM-dd'T'HH:mm:ssZ".
     *
     * @param date
     *            the date to convert.
     *
     * @return the parsed date.
     */
    public static Date parseIso8601(final String date) {
        return DateTimeFormat.forPattern(ISO8601_DATE_FORMAT).parseDateTime(date).toDate();
    }

    /**
     * Parse a date-string to a Date object.
     *
     * @param date
     *            the source date-string
     * @param format
     *            the date-format (dd/MM/yyyy is default)
     * @return the result Date object
     * @throws java.text.ParseException
     *             if the date-string can not be parsed
     */
    public static Date parse(final String date, String format) throws ParseException {
        if (Strings.isNullOrEmpty(date))return null;
        if (Strings.isNullOrEmpty(format)) format = SHORT_DATE_FORMAT;
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.parse(date);
    }

}
