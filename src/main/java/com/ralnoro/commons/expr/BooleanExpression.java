/*
 * A boolean constant expression printed as true or false; the constructor is private, so the
 * shared instance returned by TRUE() is the only one created.
 */
package com.ralnoro.commons.expr;

/**
 * A boolean constant.
 */
public class BooleanExpression implements Expression {

  private static final BooleanExpression TRUE = new BooleanExpression(true);

  private final boolean value;

  private BooleanExpression(boolean value) {
    this.value = value;
  }

  public static BooleanExpression TRUE() {
    return TRUE;
  }

  @Override
  public String toString() {
    return Boolean.toString(value);
  }
}
