package com.ralnoro.commons.antlr;

/**
 * One syntax error: the position in the input where it was found, and what was wrong.
 */
public class ParseError {

  private final int position;
  private final String message;

  public ParseError(int position, String message) {
    this.position = position;
    this.message = message;
  }

  @Override
  public String toString() {
    // Prints, e.g., "position 6: expected a sort key name". The tests match on the "position "
    // prefix.
    return String.format("position %d: %s", position, message);
  }
}
