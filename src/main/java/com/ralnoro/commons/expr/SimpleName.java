package com.ralnoro.commons.expr;

/**
 * A bare name, such as a field or function name.
 */
public class SimpleName implements Expression {

  private final String name;

  public SimpleName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    // Printed bare, without the quotes that StringExpression adds.
    return name;
  }
}
