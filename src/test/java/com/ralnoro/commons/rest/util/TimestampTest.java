/*
 * Tests Timestamp's formatting and parsing of HTTP header dates: a round trip for one instant, the
 * same round trip under a German default locale, and the rejection of an ISO-8601 string.
 */
package com.ralnoro.commons.rest.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class TimestampTest {

  @Test
  public void headerTimestampRoundTrips() {
    // A fixed instant in milliseconds since the epoch; the expected string is its header form in
    // GMT.
    long instant = 784111777000L;
    assertEquals("Sun, 06 Nov 1994 08:49:37 GMT", Timestamp.headerTimestamp(new Date(instant)));
    assertEquals(new Date(instant), Timestamp.parseHeaderAsDate("Sun, 06 Nov 1994 08:49:37 GMT"));
  }

  @Test
  public void headerTimestampsAreEnglishInAnyLocale() {
    Locale before = Locale.getDefault();
    // German day and month names would change the output, so this checks that the formatter fixes
    // its own English locale. The default locale is JVM-wide, so finally restores it.
    Locale.setDefault(Locale.GERMANY);
    try {
      headerTimestampRoundTrips();
    } finally {
      Locale.setDefault(before);
    }
  }

  @Test(expected = IllegalArgumentException.class)
  public void malformedDateIsRejected() {
    // A string that is not in the header date format is expected to be refused.
    Timestamp.parseHeaderAsDate("1994-11-06T08:49:37Z");
  }
}
