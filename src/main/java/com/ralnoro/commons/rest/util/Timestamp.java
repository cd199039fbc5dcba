package com.ralnoro.commons.rest.util;

import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * HTTP header timestamp methods
 *
 */
public class Timestamp extends com.ralnoro.commons.expr.util.Timestamp {

    /**
     * ZZZ parses a time zone ID, so a header ending in "GMT" parses as UTC.
     */
    private static final String HTTP_TIMESTAMP_PARSER_PATTERN = "EEE, dd MMM yyyy HH:mm:ss ZZZ";
    /**
     * Output is always in UTC with the literal "GMT" suffix, as the formatter's zone is UTC.
     */
    private static final String HTTP_TIMESTAMP_FORMATTER_PATTERN = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    /**
     * Joda formatters are immutable and thread-safe, so they are shared as static constants. Day
     * and month names are English whatever the default locale.
     */
    private static final DateTimeFormatter HTTP_TIMESTAMP_PARSER = DateTimeFormat.forPattern( HTTP_TIMESTAMP_PARSER_PATTERN ).withZone(
            DateTimeZone.UTC ).withLocale( Locale.ENGLISH );
    private static final DateTimeFormatter HTTP_TIMESTAMP_FORMATTER = DateTimeFormat.forPattern( HTTP_TIMESTAMP_FORMATTER_PATTERN ).withZone(
            DateTimeZone.UTC ).withLocale( Locale.ENGLISH );

    /**
     * Parses an HTTP header timestamp
     * @param timestamp String of the format "EEE, dd MMM yyyy HH:mm:ss ZZZ". 
     * @return If it can be parsed, a Date object representing the time is returned
     * @throws IllegalArgumentException if the string can't be parsed from the expected format or if it cannot be represented as a Date
     */
    public static Date parseHeaderAsDate(String timestamp) throws IllegalArgumentException {
        // Throws IllegalArgumentException on malformed input.
        DateTime dateTime = HTTP_TIMESTAMP_PARSER.parseDateTime( timestamp );
        return dateTime.toDate();
    }
    
    public static DateTime parseHeaderAsDateTime(String timestamp) throws IllegalArgumentException {
        return HTTP_TIMESTAMP_PARSER.parseDateTime( timestamp );
    }
    
    public static String headerTimestamp(DateTime timestamp) {
        return timestamp.toString( HTTP_TIMESTAMP_FORMATTER );
    }
    
    public static String headerTimestamp(Date timestamp) {
        return headerTimestamp(timestamp.getTime());
    }
    
    public static String headerTimestamp(long millisSinceJavaEpoch) {
        // The millisecond value is an instant; its zone does not matter, because the formatter
        // converts it to UTC.
        DateTime timestamp = new DateTime( millisSinceJavaEpoch );
        return headerTimestamp( timestamp );
    }
    
}
