package com.tordafen.xades.internal.utils;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * Formats and parses XML Schema <code>xs:dateTime</code> values (ISO 8601), for example
 * <code>2024-05-01T10:15:30Z</code> or <code>2024-05-01T12:15:30.250+02:00</code>.
 */
public class ISO8601DateParser {

    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    /**
     * Formats a date to the second, in UTC ("Z") or in the local time zone with its offset.
     */
    public static String format(Date date, boolean utc) {
        ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
        return FORMAT.format(date.toInstant().atZone(zone).truncatedTo(ChronoUnit.SECONDS));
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
            TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME
                    .parseBest(text.trim(), OffsetDateTime::from, LocalDateTime::from);
            if (parsed instanceof OffsetDateTime) {
                return Date.from(((OffsetDateTime) parsed).toInstant());
            }
            return Date.from(((LocalDateTime) parsed).atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException ex) {
            throw new ParseException(ex.getMessage(), ex.getErrorIndex());
        }
    }
}
