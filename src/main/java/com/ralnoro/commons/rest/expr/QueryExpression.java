package com.ralnoro.commons.rest.expr;

import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.BooleanExpression;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.Function;
import com.ralnoro.commons.expr.SimpleName;
import com.ralnoro.commons.expr.StringExpression;
import com.ralnoro.commons.expr.parser.ExprParser;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class QueryExpression {

  private static final SimpleName IN = new SimpleName("in");
  private static final SimpleName AND = new SimpleName("and");
  private static final SimpleName EQ = new SimpleName("eq");

  private static final String[] NONE = new String[0];

  private final String[] queryFields;

  /**
   * Create a new instance with the names of the REST query parameters that should be included in an
   * expression.
   *
   * @param queryFields The list of query parameter names that, if present, will be included as an
   *                    expression.
   */
  public QueryExpression(String... queryFields) {
    // A null varargs array becomes an empty one, so the length check in build never sees null.
    this.queryFields = queryFields == null ? NONE : queryFields;
  }

  /**
   * Return the expression for the filter and qField parameters.
   *
   * @param request          The REST request
   * @param queryParamName    The query parameter whose value is a filter expression.
   * @return the expression.  May be {@code null} if there is no filter expression or queryFields
   *     specified.
   */
  @NonNull
  public Expression build(@NonNull HttpServletRequest request, String queryParamName)
      throws ParseException {

    Expression filter = null;

    String filterParam = null;
    if (queryParamName != null) {
      // An absent parameter leaves filter null.
      filterParam = request.getParameter(queryParamName);
      if (filterParam != null) {
        try {
          filter = parseFilterExpression(filterParam);
        } catch (IOException e) {
          // IOException from building the parser is reported as a ParseException.
          throw new ParseException(e.getMessage());
        }
      }
    }

    // With query fields set, the result is never null: at least TRUE, the seed, or the field
    // terms.
    if (queryFields.length > 0) {
      filter = queryParametersAsExpression(request, filter);
    }
    return filter;
  }

  @NonNull
  private Expression queryParametersAsExpression(@NonNull HttpServletRequest request, Expression seed)
      throws ParseException {

    final List<Expression> args = new ArrayList<>();

    for (final String fieldName : queryFields) {
      String[] params = request.getParameterValues(fieldName);
      if (params != null) {
        for (String param : params) {
          // Repeated parameters each add their own term; all terms are and-ed together.
          args.add(eq(fieldName, param));
        }
      }
    }

    return combine(seed, args);
  }

  /**
   * Combine two expressions using the &#x2018;and&#x2019; operator; return the seed if the args are
   * null.
   *
   * @param seed The original expression that may be {@code null}
   * @param args The {@link Expression} instances that will be collected.  The parameter array may
   *             be null.
   * @return the resulting expression.
   */
  @NonNull
  private Expression combine(Expression seed, List<Expression> args) {
    // An empty list with no seed gives TRUE, as a null list does.
    if (args == null || (seed == null && args.isEmpty())) {
      if (seed == null) {
        return BooleanExpression.TRUE();
      }
      return seed;
    }

    if (seed == null) {
      if (args.size() == 1) {
        return args.get(0);
      }
      return new Function(AND, args);
    }

    // The seed is added last, so and(field terms..., filter). This changes the caller's list.
    args.add(seed);
    return new Function(AND, args);
  }

  /**
   * Convert a query parameter key/value pair into an {@code eq} expression.  Supported pairs
   * include:
   * <ul><li><b>name=Joe</b>:  expression equivalent to {@code eq(name, 'Joe')}</li>
   * <li><b>name=Joe|Bob</b>:  expression equivalent to {@code in(name, 'Joe', 'Bob')}</li></ul>
   *
   * @param fieldName A query parameter field name
   * @param param     The query parameter value
   * @return the {@link Expression}
   */
  @NonNull
  private Expression eq(@NonNull String fieldName, @NonNull String param) throws ParseException {
    // Any '|' switches to an in expression, for example "Joe|Bob" gives in(name, 'Joe', 'Bob').
    if (param.indexOf('|') > -1) {
      return in(fieldName, param);
    }
    return new Function(EQ, new Expression[] {new SimpleName(fieldName), quote(param, fieldName)});
  }

  @NonNull
  private Expression quote(@NonNull final String param, final String fieldName)
      throws ParseException {
    // Double quotes are rejected in single values and in each value of an in expression.
    if (param.indexOf('"') > -1) {
      throw new ParseException(
          String.format("Quotes not allowed in query parameter %s=%s", fieldName, param));
    }
    return new StringExpression(param);
  }

  /**
   * Convert a query parameter key/value pair into an {@code in} expression (i.e., given
   * <b>name=Joe|Bob</b>, returns {@code in(name, 'Joe', 'Bob')}.
   *
   * @param fieldName A query parameter field name
   * @param param     The query parameter value
   * @return the {@code in} {@link Expression}
   */
  @NonNull
  private Expression in(@NonNull final String fieldName, @NonNull final String param)
      throws ParseException {
    // StringTokenizer drops empty tokens, so "Joe||Bob" and "|Joe" yield only the non-empty names.
    final StringTokenizer t = new StringTokenizer(param, "|", false);
    List<Expression> es = new ArrayList<>();
    es.add(new SimpleName(fieldName));
    while (t.hasMoreTokens()) {
      String token = t.nextToken();
      es.add(quote(token, fieldName));
    }
    return new Function(IN, es);
  }

  private Expression parseFilterExpression(String param) throws IOException, ParseException {
    ExprParser parser = getParser(param);
    return parse(parser);
  }

  private ExprParser getParser(String param) throws IOException {
    return ExprParser.from(param);
  }

  private Expression parse(ExprParser parser) throws ParseException {
    return parser.parse();
  }
}
