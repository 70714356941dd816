/*
 * Defines the search kinds. Each kind sets whether it has an index, the UriType used for searching
 * and for its index, and a loadWords hook that gets its word list from ListDataProvider. The grade
 * kinds and WORDKEY return null from loadWords, and LAWNAME and WORDKEY have a null search URI, so
 * callers must check for null. fromOrdinal and getIndex convert between a constant and its
 * declaration position.
 */
package kr.ixrotia.ehanja.search;

import android.content.Context;
import android.util.SparseArray;

import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.search.list.ListDataProvider;

public enum SearchType {
  BUSU(true, UriType.uriEzSearch_BUSU, UriType.uriEzIndex_BUSU) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getBusuList(context);
    }
  },
  SOUND(true, UriType.uriEzSearch_SOUND, UriType.uriEzIndex_SOUND) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getSoundItems(context);
    }
  },
  STROKE(true, UriType.uriEzSearch_STROKES, UriType.uriEzIndex_STROKES) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getStrokeList(context);
    }
  },
  SHAPE(true, UriType.uriEzSearch_SHAPE, UriType.uriEzIndex_SHAPE) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getShapeList(context);
    }
  },
  GOVNJ(false, UriType.uriEs_GradeGovNj, UriType.uriEzIndex_GradeGovNj) {
    @Override
    public String[] loadWords(Context context) {
      return null;
    }
  },
  CRNJ(false, UriType.uriEs_GradeCrNj, UriType.uriEzIndex_GradeCrNj) {
    @Override
    public String[] loadWords(Context context) {
      return null;
    }
  },
  WRNJ(false, UriType.uriEs_GradeWrNj, UriType.uriEzIndex_GradeWrNj) {
    @Override
    public String[] loadWords(Context context) {
      return null;
    }
  },
  CRWD(false, UriType.uriEs_GradeCrWd, UriType.uriEzIndex_GradeCrWd) {
    @Override
    public String[] loadWords(Context context) {
      return null;
    }
  },
  /**
   * This list comes from getSoundList, not from the getSoundItems list that SOUND uses.
   */
  LAWNAME(true, null, UriType.uriEzIndex_LAW) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getSoundList(context);
    }
  },
  WORDKEY(false, null, null) {
    @Override
    public String[] loadWords(Context context) {
      return null;
    }
  },
  POPULAR(true, UriType.uriEzSearch_POPULAR, UriType.uriEzIndex_POPULAR) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getPopularList(context);
    }
  },
  SAMEMEANING(true, UriType.uriEzSearch_SAMEMEANING, UriType.uriEzIndex_SAMEMEANING) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getSameMeaningList(context);
    }
  },
  HANJUNGIL(true, UriType.uriEzSearch_HANJUNGIL, UriType.uriEzIndex_HANJUNGIL) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getHanjungilList(context);
    }
  },
  DIFFSHAPE(true, UriType.uriEzSearch_DiffShape, UriType.uriEzIndex_DiffShape) {
    @Override
    public String[] loadWords(Context context) {
      return ListDataProvider.getDiffShapeList(context);
    }
  };

  /**
   * Built once at class load from values(), so the keys run 0 through 13 in declaration order.
   * fromOrdinal returns null outside that range.
   */
  private static SparseArray<SearchType> byOrdinal = new SparseArray<>();

  static {
    for (SearchType code : SearchType.values()) {
      byOrdinal.put(code.ordinal(), code);
    }
  }

  public boolean hasIndex;
  public UriType searchUri;
  public UriType indexUri;

  SearchType(boolean hasIndex, UriType searchUri, UriType indexUri) {
    this.hasIndex = hasIndex;
    this.searchUri = searchUri;
    this.indexUri = indexUri;
  }

  public static SearchType fromOrdinal(int code) {
    return byOrdinal.get(code);
  }


  public abstract String[] loadWords(Context context);


  /**
   * The index is the ordinal, so inserting or reordering constants shifts the index of every
   * constant after that point.
   */
  public int getIndex() {
    return ordinal();
  }

}
