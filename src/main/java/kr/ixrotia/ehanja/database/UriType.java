/*
 * Maps each constant to a query spec built from its ordinal and name, and keeps two static lookup
 * tables so that a content Uri or a numeric code can be resolved back to its constant. Search
 * screens shift a code into a higher hundreds band with getCodeFor, and fromCode folds such a code
 * back by taking the remainder of 100.
 */
package kr.ixrotia.ehanja.database;

import android.net.Uri;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import kr.ixrotia.ehanja.search.SearchType;

public enum UriType {
	uriEzIndex_BUSU,
	uriEzSearch_BUSU,
	uriEzIndex_SOUND,
	uriEzSearch_SOUND,
	uriEzIndex_STROKES,
	uriEzSearch_STROKES,
	uriEzIndex_SHAPE,
	uriEzSearch_SHAPE,
	uriEzIndex_LAW,
	uriEzSearch_LawSchool,
	uriEzSearch_LawAdded,
	uriEzSearch_LawAllowed,
	uriEzIndex_DiffShape,
	uriEzSearch_DiffShape,
	uriEzIndex_HANJUNGIL,
	uriEzSearch_HANJUNGIL,
	uriEzIndex_POPULAR,
	uriEzSearch_POPULAR,
	uriEzIndex_SAMEMEANING,
	uriEzSearch_SAMEMEANING,
	uriEzIndex_GradeCrNj,
	uriEs_GradeCrNj,
	uriEzIndex_GradeWrNj,
	uriEs_GradeWrNj,
	uriEzIndex_GradeGovNj,
	uriEs_GradeGovNj,
	uriEzIndex_GradeCrWd,
	uriEs_GradeCrWd,
	uriEsHanja_WordList,
	uriEsHanja_IdiomList,
	uriEzEdit_Um,
	uriEzEdit_Hun,
	uriEzEdit_Hanja,
	uriEzEdit_Jahae,
	uriEzEdit_Word1,
	uriEzEdit_Idiom1,
	uriEzEdit_Word2,
	uriEzEdit_Idiom2,
	uriEs_Wordkey,
	uriEs_WordkeySub,
	uriNatja_HSCHOOLEXCLUDED,
	uriNatja_HSCHOOLCOM,
	uriNatja_HCUR,
	uriNatja_HLAW,
	uriNatja_HROOT,
	uriNatja_HALIKE,
	uriNatja_HTHEORY,
	uriNatja_HSCHOOL,
	uriNatja_HBUSU,
	uriNatja_IMGDATA,
	uriNatja_ICOURT,
	uriNatja_HLENGTH, 	//한자길이별
	uriBookMark_Hanja,
	uriBookMark_Word,
	uriDbFile_Downloaded;

	private EhanjaQuery spec;
	private static Map<Uri, UriType> uriMap = new HashMap<>();

	static {
		// Static blocks run after every constant's constructor, so spec is already set here. If
		// two constants yield equal Uris or codes, the later one in declaration order wins the map
		// entry.
		for (UriType uriType : UriType.values()) uriMap.put(uriType.getUri(), uriType);
	}

	UriType() {
		spec = EhanjaQuery.create(ordinal(), toString());
	}
	
	/**
	 * Uri에 대한 객체를 얻는다.
	 * @return
	 */
	public Uri getUri() {
		return spec.getUri();
	}

	/**
	 * 데이터베이스 실행용 Code를 얻는다.
	 * @return
	 */
	public int getCode() {
		return spec.getCode();
	}
	
	public static UriType fromUri(Uri uri) {
		return uriMap.get(uri);
	}

	private static SparseArray<UriType> codeMap;

	static {
		codeMap = new SparseArray<>();
		for (UriType u : UriType.values()) codeMap.put(u.getCode(), u);
	}

	public static UriType fromCode(Integer code) {
		// Example: getCodeFor gives 2 * 100 + 5 = 205 for a search index of 2 and a base code of
		// 5, and here 205 % 100 gives 5, the base code again.
		return codeMap.get(code>100?code%100:code);
	}
	
	/**
	 * Search 실행시 색인을 조정한다. 검색부에서 등록한 색인은 100단위로 계산한다. 
	 * @param type
	 * @return
	 */
	public int getCodeFor(SearchType type) {
		
		if(type == null) return getCode();
		
		switch(type) {
		case BUSU:
		case SOUND:
		case STROKE:
		case SHAPE:
		
		case GOVNJ:
		case CRNJ:
		case WRNJ:
			return type.getIndex() * 100 + spec.getCode();
		default:
			return getCode();
		}
		
	}
}
