/*
 * Enumerates the grade levels of three families. Each constant pairs a number, a two-digit code
 * and a vertical label whose newlines put one character on each line. Because the Cr and Wr
 * families reuse the same codes, each family gets its own code map, filled in the static block.
 * fromCode and valuesOf choose the map from a GradeType.
 */
package kr.ixrotia.ehanja.search;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public enum Grade {
  /**
   * The first number is not unique across families (Cr61 and Wr61 both use 4), so it cannot serve
   * as a lookup key by itself.
   */
  Cr80(new GradeInfo(1, "80", "8\n급")),
  Cr71(new GradeInfo(2, "71", "7\n급\nⅡ")),
  Cr70(new GradeInfo(3, "70", "7\n급")),
  Cr61(new GradeInfo(4, "61", "6\n급\nⅡ")),
  Cr60(new GradeInfo(5, "60", "6\n급")),
  Cr51(new GradeInfo(6, "51", "5\n급\nⅡ")),
  Cr50(new GradeInfo(7, "50", "5\n급")),
  Cr41(new GradeInfo(8, "41", "4\n급\nⅡ")),
  Cr40(new GradeInfo(9, "40", "4\n급")),
  Cr31(new GradeInfo(10, "31",  "3\n급\nⅡ")),
  Cr30(new GradeInfo(11, "30", "3\n급")),
  Cr20(new GradeInfo(13, "20", "2\n급")),
  Cr10(new GradeInfo(14, "10", "1\n급")),
  Cr09(new GradeInfo(15, "09", "특\n급\nⅡ")),
  Cr08(new GradeInfo(16, "08", "특\n급")),

  Wr61(new GradeInfo(4, "61", "6\n급\nⅡ")),
  Wr60(new GradeInfo(5, "60", "6\n급")),
  Wr51(new GradeInfo(6, "51", "5\n급\nⅡ")),
  Wr50(new GradeInfo(7, "50", "5\n급")),
  Wr41(new GradeInfo(8, "41", "4\n급\nⅡ")),
  Wr40(new GradeInfo(9, "40", "4\n급")),
  Wr31(new GradeInfo(10, "31", "3\n급\nⅡ")),
  Wr30(new GradeInfo(11, "30", "3\n급")),
  Wr20(new GradeInfo(13, "20", "2\n급")),
  Wr10(new GradeInfo(14, "10", "1\n급")),
  Wr09(new GradeInfo(15, "09", "특\n급\nⅡ")),
  Wr08(new GradeInfo(16, "08", "특\n급")),

  Gov01(new GradeInfo(1, "01", "중\n학\n용")),
  Gov02(new GradeInfo(2, "02", "고\n등\n용"));

  private GradeInfo info;

  Grade(GradeInfo info) {
    this.info = info;
  }


  /**
   * The maps are keyed by code string. One shared map would let Wr61 replace Cr61 under "61",
   * which is why there are separate maps.
   */
  private static Map<String, Grade> crByCode = new HashMap<>();
  private static Map<String, Grade> wrByCode = new HashMap<>();
  private static Map<String, Grade> govByCode = new HashMap<>();

  static {
    crByCode.put(Cr80.getCode(), Cr80);
    crByCode.put(Cr71.getCode(), Cr71);
    crByCode.put(Cr70.getCode(), Cr70);
    crByCode.put(Cr61.getCode(), Cr61);
    crByCode.put(Cr60.getCode(), Cr60);
    crByCode.put(Cr51.getCode(), Cr51);
    crByCode.put(Cr50.getCode(), Cr50);
    crByCode.put(Cr41.getCode(), Cr41);
    crByCode.put(Cr40.getCode(), Cr40);
    crByCode.put(Cr31.getCode(), Cr31);
    crByCode.put(Cr30.getCode(), Cr30);
    crByCode.put(Cr20.getCode(), Cr20);
    crByCode.put(Cr10.getCode(), Cr10);
    crByCode.put(Cr09.getCode(), Cr09);
    crByCode.put(Cr08.getCode(), Cr08);
    wrByCode.put(Wr61.getCode(), Wr61);
    wrByCode.put(Wr60.getCode(), Wr60);
    wrByCode.put(Wr51.getCode(), Wr51);
    wrByCode.put(Wr50.getCode(), Wr50);
    wrByCode.put(Wr41.getCode(), Wr41);
    wrByCode.put(Wr40.getCode(), Wr40);
    wrByCode.put(Wr31.getCode(), Wr31);
    wrByCode.put(Wr30.getCode(), Wr30);
    wrByCode.put(Wr20.getCode(), Wr20);
    wrByCode.put(Wr10.getCode(), Wr10);
    wrByCode.put(Wr09.getCode(), Wr09);
    wrByCode.put(Wr08.getCode(), Wr08);
    //GOV
    govByCode.put(Gov01.getCode(), Gov01);
    govByCode.put(Gov02.getCode(), Gov02);
  }

  /**
   * Only GRADE_WR_NJ and GRADE_GOV_NJ select their own maps. Every other type, including
   * GRADE_WR_WD and GRADE_GOV_WD, falls back to the Cr map. An unknown code returns null.
   */
  public static Grade fromCode(GradeType type, String code) {
    switch (type) {
      case GRADE_WR_NJ:
        return wrByCode.get(code);
      case GRADE_GOV_NJ:
        return govByCode.get(code);
    }
    return crByCode.get(code);
  }

  public static Grade[] valuesOf(GradeType type) {
    Map<String, Grade> map;
    switch (type) {
      case GRADE_WR_NJ:
        map = wrByCode;
        break;
      case GRADE_GOV_NJ:
        map = govByCode;
        break;
      default:
        map = crByCode;
        break;
    }
    // The listing order comes from string ordering of the codes. Descending order for Cr gives 80,
    // 71, 70, down to 10, 09, 08, and for Wr gives 61, 60, down to 09, 08, while GOV stays
    // ascending as 01, 02.
    TreeMap<String, Grade> sortedMap = new TreeMap<>(map);
    Iterator<String> iter = sortedMap.descendingKeySet().iterator();
    if(type == GradeType.GRADE_GOV_NJ){
      iter = sortedMap.keySet().iterator();
    }
    int i = 0;
    Grade[] result = new Grade[sortedMap.size()];
    while (iter.hasNext()) {
      result[i] = sortedMap.get(iter.next());
      i++;
    }
    // Only this local TreeMap is emptied; the family maps keep their entries.
    sortedMap.clear();
    return result;
  }

  public String getCode() {
    return info.getCode();
  }

  public String getLabel() {
    return info.getLabel();
  }
}
