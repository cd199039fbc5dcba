/*
 * Tests QueryExpression, which joins a request's filter parameter with per-field query parameters
 * into one expression. The build helper makes a mock request with an optional filter and
 * name/value pairs, builds with the fields name and state, and returns String.valueOf of the
 * result.
 */
package com.ralnoro.commons.rest.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.commons.antlr.ParseException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class QueryExpressionTest {

  private static String build(String filter, String... params) throws ParseException {
    MockHttpServletRequest request = new MockHttpServletRequest();
    if (filter != null) {
      request.addParameter("filter", filter);
    }
    // The parameters come as name, value pairs, so an odd count would index past the end.
    for (int i = 0; i < params.length; i += 2) {
      request.addParameter(params[i], params[i + 1]);
    }
    return String.valueOf(new QueryExpression("name", "state").build(request, "filter"));
  }

  @Test
  public void filterAndQueryFieldsAreJoinedWithAnd() throws ParseException {
    // The field terms come before the filter inside and(...). A value split on | becomes in(...),
    // and a single value becomes eq(...).
    assertEquals("and(eq(name,\"Joe\"),in(state,\"NC\",\"SC\"),gt(age,5))",
        build("gt(age,5)", "name", "Joe", "state", "NC|SC"));
    assertEquals("eq(name,\"Joe\")", build(null, "name", "Joe"));
    // A lone filter is still wrapped in and(...), single quotes print as double quotes, and spaces
    // outside strings are dropped.
    assertEquals("and(and(eq(a,\"x y\"),or(b,c)))", build(" and( eq(a, 'x y'), or(b ,c) ) "));
  }

  @Test
  public void noFilterAndNoFieldsGivesNull() throws ParseException {
    // With no filter and no field parameters, the result is null, not an empty and().
    assertNull(new QueryExpression().build(new MockHttpServletRequest(), "filter"));
  }

  @Test(expected = ParseException.class)
  public void quoteInASingleQueryValueIsRejected() throws ParseException {
    // A double quote inside a query value is expected to be refused with a ParseException.
    build(null, "name", "Jo\"e");
  }

  @Test
  public void malformedFiltersAreRejected() {
    // The cases are empty input, a missing ')', an unterminated string, a trailing ')', an empty
    // argument and a name without '('. Each message begins with "position " because ParseError
    // formats it so.
    for (String filter : new String[] {"", "eq(a,b", "eq(a,'b)", "eq(a,b))", "eq(a,,b)", "eq"}) {
      try {
        build(filter);
        fail(filter);
      } catch (ParseException e) {
        assertTrue(e.getMessage(), e.getMessage().startsWith("position "));
      }
    }
  }
}
