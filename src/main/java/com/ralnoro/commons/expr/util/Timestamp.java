package com.ralnoro.commons.expr.util;

/**
 * Base of the timestamp helpers.
 */
public class Timestamp {
}
