/*
 * Enum of table kinds, with fromUri mapping the URI type of a natja query onto one of them, so
 * code holding a UriType can pick the matching TableType. The constants carry no fields; the empty
 * parentheses call the implicit no-argument constructor.
 */
package kr.ixrotia.ehanja.model;

import kr.ixrotia.ehanja.database.UriType;

public enum TableType {
	HALIKE(),
	HBUSU(),
	HBUSUALIKE(),
	HCUR(),
	HLAW(),
	HNAME(),
	HNAMEPIECE(),
	HNAMEPOST(),
	HROOT(),
	HROOTV(),
	HSCHOOL(),
	HSCHOOLCOM(),
	HTHEORY(),
	HWORD(),
	HWORDV(),
	HWORDVM(),
	HWORDKEY(),

	IMGDATA(),
	ICOURT(),
	SRCHSHP(),
	SRCHSND(),
	SRCHWDCR(),
	SRCHWDGR(),
	SRCHWDKEY(),

	WDWORD(),
	WDWORDPIECE(),

	NOGLYPH_CHKHSCHOOL(),
	NOGLYPH(),
	HANJA_BITMAP(),
	COUNT_HSCHOOL(),

	FTSNATJA(),
	FTSWORD(),

	HSHAPE(),
	HTOTAL(),

	SRCHTOTAL(),
	HLENGTH(),

	/**
	 * The lone semicolon ends the constant list, so constants can be added above it without
	 * editing this line.
	 */
	;

	/**
	 * Only the uriNatja_ values listed below have a counterpart; every other value maps to null,
	 * so callers must check. A null argument throws NullPointerException from the switch.
	 */
	public static TableType fromUri(final UriType u) {
		switch (u) {
		case uriNatja_HSCHOOL:
			return HSCHOOL;
		case uriNatja_HSCHOOLCOM:
			return HSCHOOLCOM;
		case uriNatja_HCUR:
			return HCUR;
		case uriNatja_HLAW:
			return HLAW;
		case uriNatja_HLENGTH:
			return HLENGTH;
		case uriNatja_HROOT:
			return HROOT;
		case uriNatja_HALIKE:
			return HALIKE;
		case uriNatja_HTHEORY:
			return HTHEORY;
		case uriNatja_HBUSU:
			return HBUSU;
		case uriNatja_IMGDATA:
			return IMGDATA;
		case uriNatja_ICOURT:
			return ICOURT;
		default:
			return null;
		}
	}
}
