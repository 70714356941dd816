/*
 * Value holder filled once by its constructor; every field is final, and getters expose the code
 * and the label.
 */
package kr.ixrotia.ehanja.search;

/**
 * Immutable data of one Grade constant: its order, two-digit code and display label.
 */
public class GradeInfo {
  private final int order;
  private final String code;
  private final String label;

  public GradeInfo(int order, String code, String label) {
    this.order = order;
    this.code = code;
    this.label = label;
  }

  public String getCode() {
    return code;
  }

  public String getLabel() {
    return label;
  }
}
