package com.ralnoro.commons.expr;

/**
 * A string value, printed in double quotes.
 */
public class StringExpression implements Expression {

  private final String value;

  public StringExpression(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Printed as is between double quotes. Input quoted with ' therefore comes out with ".
    return '"' + value + '"';
  }
}
