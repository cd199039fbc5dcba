package com.ralnoro.commons.expr;

/**
 * A sort key: a name, sorted ascending or descending.
 */
public class SortKey {

  private final String name;
  private final boolean ascending;

  public SortKey(String name, boolean ascending) {
    this.name = name;
    this.ascending = ascending;
  }

  @Override
  public String toString() {
    // Prints, e.g., "age:descending". SortByTest compares this exact form.
    return name + (ascending ? ":ascending" : ":descending");
  }
}
