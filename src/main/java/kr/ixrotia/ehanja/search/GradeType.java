/*
 * Lists the six grade-listing kinds, and the static block indexes each kind by its fixed integer
 * code in byCode.
 */
package kr.ixrotia.ehanja.search;

import android.util.SparseArray;

public enum GradeType{
  GRADE_CR_WD(1),
  GRADE_CR_NJ(2),
  GRADE_WR_WD(3),
  GRADE_WR_NJ(4),
  GRADE_GOV_WD(5),
  GRADE_GOV_NJ(6);

  private static SparseArray<GradeType> byCode = new SparseArray<>();

  static {
    for (GradeType t : GradeType.values()) byCode.put(t.code, t);
  }

  private int code;

  GradeType(int code) {
    this.code = code;
  }
}
