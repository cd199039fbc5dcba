/*
 * A function-call expression that keeps a name and its arguments and prints itself in the filter
 * syntax, with each argument printed by its own toString.
 */
package com.ralnoro.commons.expr;

import java.util.Arrays;
import java.util.List;

/**
 * A function call, such as {@code eq(name,"Joe")}.
 */
public class Function implements Expression {

  private final SimpleName name;
  private final List<Expression> arguments;

  public Function(SimpleName name, List<Expression> arguments) {
    this.name = name;
    this.arguments = arguments;
  }

  public Function(SimpleName name, Expression[] arguments) {
    this(name, Arrays.asList(arguments));
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder().append(name).append('(');
    // The separator starts empty, so no comma precedes the first argument; for example, name eq
    // with arguments a and the string x prints as eq(a,"x").
    String delim = "";
    for (Expression argument : arguments) {
      sb.append(delim).append(argument);
      delim = ",";
    }
    return sb.append(')').toString();
  }
}
