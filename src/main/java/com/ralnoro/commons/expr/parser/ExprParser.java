package com.ralnoro.commons.expr.parser;

import com.ralnoro.commons.antlr.ErrorHandler;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.Function;
import com.ralnoro.commons.expr.SimpleName;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.expr.StringExpression;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses filter expressions, such as {@code and(eq(name,'Joe'),gt(age,5))}, and sort key lists,
 * such as {@code name,age:descending}. Syntax errors are recorded in the {@link ErrorHandler}.
 */
public class ExprParser {

  private final String input;
  private final ErrorHandler errorHandler = new ErrorHandler();
  private int pos;

  /**
   * Each parser keeps its own position and errors. Use a new one for each input string.
   */
  private ExprParser(String input) {
    this.input = input;
  }

  public static ExprParser from(String input) throws IOException {
    return new ExprParser(input);
  }

  public ErrorHandler getErrorHandler() {
    return errorHandler;
  }

  /**
   * Parses one whole filter: a function call whose arguments are function calls, names or quoted
   * strings.
   *
   * @throws ParseException on the first syntax error, which is also recorded.
   */
  public Expression parse() throws ParseException {
    // A filter must start with a name, so empty or blank input fails here at position 1.
    SimpleName name = name();
    if (name == null) {
      throw error("expected a function name");
    }
    Expression e = call(name);
    // peek() skips trailing spaces, so "eq(a,b) " passes, but "eq(a,b))" fails here.
    if (peek() != -1) {
      throw error("unexpected text after the end of the expression");
    }
    return e;
  }

  /**
   * Parses a comma-separated list of {@code name}, {@code name:ascending} or
   * {@code name:descending}. Errors are recorded in the error handler and the bad key is skipped.
   */
  public List<SortKey> parseSortKeys() throws ParseException {
    List<SortKey> keys = new ArrayList<SortKey>();
    // Runs at least once, so an empty list still gets one missing-name error.
    do {
      SortKey key = sortKey();
      if (key != null) {
        keys.add(key);
      }
      // After an error, go on with the next key.
      while (peek() != ',' && peek() != -1) {
        pos++;
      }
    } while (accept(','));
    return keys;
  }

  private SortKey sortKey() {
    SimpleName name = name();
    if (name == null) {
      errorHandler.error(at(), "expected a sort key name");
      return null;
    }
    // A key with no ':' sorts ascending.
    String direction = "ascending";
    if (accept(':')) {
      SimpleName word = name();
      // A ':' with no word after it gives "", which the check below rejects.
      direction = word == null ? "" : word.toString();
    }
    if (!direction.equals("ascending") && !direction.equals("descending")) {
      // at() points just past the bad word. For "name:upward" (11 characters) that is position 12.
      errorHandler.error(at(), "expected ascending or descending");
      return null;
    }
    // For "name age", the space is skipped and 'a' at index 5 is reported as position 6.
    if (peek() != ',' && peek() != -1) {
      errorHandler.error(at(), "expected ',' or the end of the sort keys");
      return null;
    }
    return new SortKey(name.toString(), direction.equals("ascending"));
  }

  private Expression call(SimpleName name) throws ParseException {
    // A bare name such as "eq" fails here, because a filter must be a call.
    if (!accept('(')) {
      throw error("expected '('");
    }
    List<Expression> args = new ArrayList<Expression>();
    // An empty argument list, as in f(), is allowed.
    if (accept(')')) {
      return new Function(name, args);
    }
    do {
      // Every comma needs an argument after it, so "eq(a,,b)" fails inside argument().
      args.add(argument());
    } while (accept(','));
    if (!accept(')')) {
      throw error("expected ',' or ')'");
    }
    return new Function(name, args);
  }

  private Expression argument() throws ParseException {
    int c = peek();
    // Either quote character opens a string. The string ends at the next matching quote. There is
    // no escaping, and the other quote character may appear inside.
    if (c == '\'' || c == '"') {
      // The search starts after the opening quote, so the string cannot close on that quote.
      int end = input.indexOf(c, pos + 1);
      if (end < 0) {
        throw error("unterminated string");
      }
      // Spaces inside the quotes are kept, e.g. 'x y' gives x y.
      String value = input.substring(pos + 1, end);
      pos = end + 1;
      return new StringExpression(value);
    }
    SimpleName name = name();
    if (name == null) {
      throw error("expected a function call, a name or a string");
    }
    // A name followed by '(' is a nested call, as in or(b,c). Otherwise it is a plain name such as
    // b.
    return peek() == '(' ? call(name) : name;
  }

  /**
   * Reads a name of letters, digits, '_' and '.', or returns null if there is none here.
   */
  private SimpleName name() {
    // Skips leading spaces so that start is the first name character.
    peek();
    int start = pos;
    while (pos < input.length()) {
      char c = input.charAt(pos);
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
        break;
      }
      pos++;
    }
    // Returns null at '(', ',', a quote or the end of the input.
    return pos == start ? null : new SimpleName(input.substring(start, pos));
  }

  /**
   * Skips spaces and returns the next character, or -1 at the end of the input.
   */
  private int peek() {
    while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) {
      pos++;
    }
    // -1 cannot clash with a real character, since char values are 0 to 65535.
    return pos < input.length() ? input.charAt(pos) : -1;
  }

  private boolean accept(char c) {
    // Spaces are skipped first. On a mismatch, pos has moved only past those spaces.
    if (peek() != c) {
      return false;
    }
    pos++;
    return true;
  }

  /**
   * The position of the next token, counted from 1.
   */
  private int at() {
    // Spaces are skipped, so the position is that of the next non-blank character. Index 0 is
    // reported as position 1.
    peek();
    return pos + 1;
  }

  private ParseException error(String message) {
    // Records the error and returns the exception, which the caller throws.
    return new ParseException(errorHandler.error(at(), message).toString());
  }
}
