/*
 * Formats java.util.Date values into strings with Joda-Time using the pattern constants below, and
 * parses strings back into Dates. Formatting methods wrap the Date in a DateTime in the JVM
 * default zone, some first shifting it to UTC. parseIso8601 uses a Joda formatter, while parse
 * builds a new SimpleDateFormat on each call.
 */
package com.briveren.esb.service.knobstick;

import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public final class Dates {

    private Dates() {
        throw new AssertionError("The Dates utility must not be instantiated.");
    }
    /**
     * RFC 822 date format.
     */
    public static final String RFC822_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

    /**
     * ISO 8601 basic date time format.
     */
    public static final String ISO8601_BASIC_DATE_TIME_FORMAT = "yyyyMMdd'T'HHmmssZ";

    public static final String ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String ISO8601_DATE_FORMAT_WMS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static final String ISO8601_DATE_FORMAT_WT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The "+00:00" part is literal text, not a zone field, so the output is correct only when the
     * time is already in UTC, as in toJsUtc.
     */
    public static final String ISO8601_DATE_FORMAT_JS = "yyyy-MM-dd'T'HH:mm:ss+00:00";

    public static final String DATETIME_STAMP_FORMAT = "yyyyMMddHHmmss";

    public static final String DATE_STAMP_FORMAT = "yyyyMMdd";

    public static final String SHORT_DATE_FORMAT = "dd/MM/yyyy";

    public static final String FULL_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Uses the JVM default zone, so the Z field prints that zone's offset, e.g. +0100.
     */
    public static String string(final Date date) {
        return new DateTime(date).toString(ISO8601_DATE_FORMAT);
    }

    public static String string(final Date date, String format) {
        return new DateTime(date).toString(format);
    }

    public static String shortDate(final Date date) {
        return new DateTime(date).toString(SHORT_DATE_FORMAT);
    }

    public static String fullDate(final Date date) {
        return new DateTime(date).toString(FULL_DATE_FORMAT);
    }

    public static String toUtc(final Date date) {
        // withZone keeps the same instant and only changes how it is shown, so Z prints +0000.
        return new DateTime(date).withZone(DateTimeZone.UTC).toString(ISO8601_DATE_FORMAT);
    }

    public static String toJsUtc(final Date date) {
        return new DateTime(date).withZone(DateTimeZone.UTC).toString(ISO8601_DATE_FORMAT_JS);
    }
    public static String toUtcWithoutTimezone(final Date date) {
        return new DateTime(date).withZone(DateTimeZone.UTC).toString(ISO8601_DATE_FORMAT_WT);
    }
    public static String toUtcDate(final Date date) {
        // Near midnight the UTC calendar day can differ from the local day shown by shortDate.
        return new DateTime(date).withZone(DateTimeZone.UTC).toString(DATE_STAMP_FORMAT);
    }

    public static Date parseIso8601(final String date) {
        // Joda throws IllegalArgumentException when the text does not match the pattern.
        return DateTimeFormat.forPattern(ISO8601_DATE_FORMAT).parseDateTime(date).toDate();
    }

    /**
     * Null or empty input gives null rather than an exception; a missing pattern defaults to
     * dd/MM/yyyy.
     */
    public static Date parse(final String date, String pattern) throws ParseException {
        if (Strings.isNullOrEmpty(date)) {
            return null;
        }
        if (Strings.isNullOrEmpty(pattern)) {
            pattern = SHORT_DATE_FORMAT;
        }
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it
        // is lenient by default and ignores text after the matched part.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.parse(date);
    }

}
