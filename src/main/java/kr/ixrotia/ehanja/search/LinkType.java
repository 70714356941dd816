/*
 * Names the kinds of link a query can follow, and fromOrdinal maps a stored ordinal back to its
 * constant.
 */
package kr.ixrotia.ehanja.search;

import android.util.SparseArray;

public enum LinkType {
  LINK_MARKET,
  LINK_BUSU,
  LINK_SOUND,
  LINK_STROKES,
  LINK_SHAPE,
  LINK_WORD,
  LINK_NATJA,
  LINK_BUSU_MEANING,
  LINK_PHILSOON_ANI,
  LINK_LENGTH;

  private static SparseArray<LinkType> byOrdinal = new SparseArray<>();

  static {
    for (LinkType code : LinkType.values()) {
      byOrdinal.put(code.ordinal(), code);
    }
  }

  /**
   * Returns null for a value outside 0 to 9. Reordering the constants changes which constant a
   * stored number maps to.
   */
  public static LinkType fromOrdinal(int code) {
    return byOrdinal.get(code);
  }
}
