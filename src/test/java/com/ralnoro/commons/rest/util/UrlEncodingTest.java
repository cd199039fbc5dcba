/*
 * Tests UrlEncoding's tilde escapes for path segments: an encode and decode round trip, and the
 * rejection of unknown or incomplete escapes.
 */
package com.ralnoro.commons.rest.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEncodingTest {

  @Test
  public void encodeThenDecodeGivesTheInputBack() {
    String raw = "a/b\\c;d~e";
    String encoded = UrlEncoding.encodePathSegment(raw);
    // '/' becomes ~fs~, '\' becomes ~rs~, ';' becomes ~sc~, and a literal '~' is doubled.
    assertEquals("a~fs~b~rs~c~sc~d~~e", encoded);
    assertEquals(raw, UrlEncoding.decodePathSegment(encoded));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownEscapeIsRejected() {
    UrlEncoding.decodePathSegment("a~xx~b");
  }

  @Test(expected = IllegalArgumentException.class)
  public void trailingTildeIsRejected() {
    // A lone tilde at the end starts an escape that never finishes.
    UrlEncoding.decodePathSegment("ab~");
  }
}
