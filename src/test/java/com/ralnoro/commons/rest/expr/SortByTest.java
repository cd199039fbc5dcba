/*
 * Tests SortBy, which turns a sort key list, from a request's sortBy parameter or from a string,
 * into SortKey objects and reports the parser's errors as an IllegalArgumentException.
 */
package com.ralnoro.commons.rest.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SortByTest {

  @Test
  public void sortKeysAreReadInOrder() {
    MockHttpServletRequest request = new MockHttpServletRequest();
    // Spaces after commas are skipped, and a key with no direction defaults to ascending.
    request.addParameter("sortBy", "name, age:descending,id:ascending");
    assertEquals("[name:ascending, age:descending, id:ascending]",
        SortBy.parseSortKeys(request, null).toString());
  }

  @Test
  public void blankGivesNoKeys() {
    assertTrue(SortBy.parseSortKeys(" ").isEmpty());
  }

  @Test
  public void badListsThrowWithTheParsersMessage() {
    // Positions count from 1. In "name,,age" the second comma is at index 5, so 6 is reported. In
    // the last case the bad key "up" ends at index 4 (position 5), and the empty key after the
    // comma gives 6; both errors are joined with a newline.
    String[][] cases = {
        {"name,,age", "position 6: expected a sort key name"},
        {"name:upward", "position 12: expected ascending or descending"},
        {"name age", "position 6: expected ',' or the end of the sort keys"},
        {"a:up,", "position 5: expected ascending or descending\n"
            + "position 6: expected a sort key name"}};
    for (String[] c : cases) {
      try {
        SortBy.parseSortKeys(c[0]);
        fail(c[0]);
      } catch (IllegalArgumentException e) {
        assertEquals(c[1], e.getMessage());
      }
    }
  }
}
