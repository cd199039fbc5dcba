package com.ralnoro.commons.antlr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the syntax errors found while parsing, in the order they were found.
 */
public class ErrorHandler {

  /**
   * Errors stay in the order they were reported.
   */
  private final List<ParseError> errors = new ArrayList<ParseError>();

  /**
   * Records an error and returns it.
   */
  public ParseError error(int position, String message) {
    ParseError e = new ParseError(position, message);
    errors.add(e);
    return e;
  }

  public boolean hasErrors() {
    return !errors.isEmpty();
  }

  public List<ParseError> errors() {
    // Callers get a read-only view, which still shows errors recorded later.
    return Collections.unmodifiableList(errors);
  }
}
