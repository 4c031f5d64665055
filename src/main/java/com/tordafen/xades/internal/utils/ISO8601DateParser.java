package com.tordafen.xades.internal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;

/**
 * Formats and parses XML Schema <code>xs:dateTime</code> values (ISO 8601), for example
 * <code>2024-05-01T10:15:30Z</code> or <code>2024-05-01T12:15:30.250+02:00</code>.
 */
public class ISO8601DateParser {

    /**
     * Formats a date to the second, in UTC ("Z") or in the local time zone with its offset.
     */
    public static String format(Date date, boolean utc) {
        // A new formatter on every call: SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(date);
    }

    /**
     * Parses an xs:dateTime. Fractional seconds are kept; a value without a time zone is read
     * in the local time zone.
     */
    public static Date parse(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("null date", 0);
        }
        try {
            return DatatypeConverter.parseDateTime(text.trim()).getTime();
        } catch (IllegalArgumentException ex) {
            throw new ParseException(ex.getMessage(), 0);
        }
    }
}
