package com.ralnoro.commons.antlr;

/**
 * Thrown when an expression cannot be parsed; the message says where and what.
 */
public class ParseException extends Exception {

  /**
   * Fixed serial version, since this exception is Serializable through Exception.
   */
  private static final long serialVersionUID = 1L;

  public ParseException(String message) {
    super(message);
  }
}
