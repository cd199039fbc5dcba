/*
 * Turns a sort request parameter into a list of sort keys by running the expression parser's
 * sort-key rule, and reports every failure as an IllegalArgumentException.
 */
package com.ralnoro.commons.rest.expr;

import com.ralnoro.commons.antlr.ErrorHandler;
import com.ralnoro.commons.antlr.ParseError;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.expr.parser.ExprParser;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SortBy {

  public static List<SortKey> parseSortKeys(
      @NonNull HttpServletRequest request,
      @Nullable String parameterName
  ) throws IllegalArgumentException {
    // A null name falls back to the sortBy parameter; if the request lacks it, the result is an
    // empty list.
    if (parameterName == null) {
      parameterName = "sortBy";
    }
    String sortBy = request.getParameter(parameterName);
    return parseSortKeys(sortBy);
  }

  public static List<SortKey> parseSortKeys(String sortBy) throws IllegalArgumentException {
    // Blank or whitespace-only input gives an empty list without invoking the parser.
    if (sortBy == null || sortBy.trim().length() == 0) {
      return Collections.<SortKey>emptyList();
    }
    try {
      ExprParser parser = ExprParser.from(sortBy);
      ErrorHandler errorHandler = parser.getErrorHandler();
      List<SortKey> sortKeys = parser.parseSortKeys();
      // The handler is read after parseSortKeys returns; if it recorded any errors, their texts
      // are joined one per line, so two errors give a two-line message, and the parsed keys are
      // discarded.
      if (errorHandler.hasErrors()) {
        StringBuilder msg = new StringBuilder();
        String delim = "";
        for (ParseError e : errorHandler.errors()) {
          msg.append(delim).append(e.toString());
          delim = "\n";
        }
        throw new IllegalArgumentException(msg.toString());
      }
      return sortKeys;
    } catch (ParseException e) {
      throw new IllegalArgumentException(e.getMessage());
    } catch (IOException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

}
