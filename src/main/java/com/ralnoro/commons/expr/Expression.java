package com.ralnoro.commons.expr;

/**
 * A filter expression; each kind prints itself in the filter syntax, e.g.
 * {@code and(eq(a,"x"),in(b,"y","z"))}.
 */
public interface Expression {
}
