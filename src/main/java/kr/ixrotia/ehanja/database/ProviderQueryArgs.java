/*
 * Builds the query description (table expression, projection, selection, group-by and sort order)
 * for each UriType that the content provider serves, reading table and column names from
 * TableSpecs instead of hard-coding them. The single static method fills one QueryArgs per call
 * and holds no state between calls. Several search cases split the input string into single
 * characters with a recursive SQL CTE and join each character against the hanja tables. Callers
 * must bind positional arguments in the order the placeholders appear in the final SQL; each
 * case's placeholder count differs.
 */
package kr.ixrotia.ehanja.database;

import android.content.Context;

import app.db.cipher.QueryArgs;
import kr.ixrotia.ehanja.model.TableType;

public class ProviderQueryArgs {
    /*
     * Provide QueryArgument.
     */
    static public QueryArgs buildQueryArgs(Context context, UriType uriType) {

	// Created before the first switch so the grade index cases can return it with nothing set.
	QueryArgs args = QueryArgs.create();

	switch (uriType) {
	// EhanjaProvider builds the grade index lists in memory, so these cases return before any table
	// spec is read. They have no table, projection, selection or sort order.
	case uriEzIndex_GradeCrWd :
	case uriEzIndex_GradeCrNj :
	case uriEzIndex_GradeWrNj :
	case uriEzIndex_GradeGovNj :
        return args;
	}

	// Fetched up front because most cases below build on these five tables. In every column array,
	// element 0 is used as the table name and later elements as column names, so each index below
	// must match the order TableSpecs returns.
	String[] ftsNatjaTbl = TableSpecs.getColumns(context, TableType.FTSNATJA);
	String[] ftsWord = TableSpecs.getColumns(context, TableType.FTSWORD);
	String[] hSchool = TableSpecs.getColumns(context, TableType.HSCHOOL);
	String[] hBusu = TableSpecs.getColumns(context, TableType.HBUSU);
	String[] hWord = TableSpecs.getColumns(context, TableType.HWORD);

	// hSchool is the default table
	args.setTable(hSchool[0]);

	switch (uriType) {
    case uriBookMark_Word:
	    // Bookmarked word list
	    args.setTable(hWord[0] + " hW join userDb.bookmark as bm on hW." + hWord[2] + " = bm.mHanja");
	    args.setProjection(new String[]{
		    "hW." + hWord[2] + " as _id", "hW." + hWord[3],
		    "case when length(hW." + hWord[4] + ") > 0 then '\u318d' || hW." + hWord[4] + " else hW." + hWord[4]
			    + " end " + hWord[4],
		    "substr(hW." + hWord[6] + ", 1, 100) " + hWord[6], "hW." + hWord[8], "hW." + hWord[9],

	    });

	    // Only checked bookmark rows tagged 'hW' join here, so hanja bookmarks never appear in the
	    // word list.
	    args.setSelection("checked = 1 and bm.tbl = 'hW' ");
	    args.setSortOrder("hW." + hWord[13] + ", hW." + hWord[12] + " Desc,  hW." + hWord[2] + " Asc");
	    break;

    case uriBookMark_Hanja:
	    // Bookmarked hanja list
	    args.setTable(hSchool[0] + " hS join " + hBusu[0] + " b on b." + hBusu[1] + " = hS." + hSchool[4]
		    + " join userDb.bookmark as bm on hS." + hSchool[1] + " = bm.mHanja");
	    args.setProjection(new String[]{
		    "distinct hS." + hSchool[1] + " as _id", "hS." + hSchool[2],
		    "hS." + hSchool[2] + " ||  case when hS." + hSchool[8] + " = ''" + " then ''" + " else ' - ' ||" + " hS." + hSchool[8] + " end " + hSchool[2] + "2",
		    "hS." + hSchool[3],
		    "b." + hBusu[2] + " || '(' || " + hBusu[3] + " || ')'  " + hBusu[3],
		    "hS." + hSchool[5],
	    });

	    args.setSelection("checked = 1 and bm.tbl in ('hS', 'hSE')");
	    args.setSortOrder(" hS." + hSchool[4] + ", hS." + hSchool[5] + ", hS." + hSchool[2]);
	    break;
    case uriEzIndex_LAW:
    	String[] hLawTBL = TableSpecs.getColumns(context,  TableType.HLAW);

    	// Law index by character range
		args.setTable(hLawTBL[0] + " hL");
		args.setProjection(new String[] {
	    "distinct hL." + hLawTBL[3] + " as _id "
    	});

		// Half-open range on column 3, so the caller binds a lower and an upper bound; a character
		// equal to the upper bound is excluded.
		args.setSelection("hL." + hLawTBL[3] + " >= ? and hL." + hLawTBL[3] + " < ? ");
		// Grouping on the same column as the DISTINCT projection leaves one row per value in the
		// range.
		args.setGroupBy("hL." + hLawTBL[3]);
		args.setSortOrder("hL." + hLawTBL[3]);
    	break;
    case uriEzSearch_LawAdded:
    case uriEzSearch_LawAllowed:
    case uriEzSearch_LawSchool:
	String[] lawTBL = TableSpecs.getColumns(context, TableType.HLAW);

	// ra splits the input into single characters
	args.setTable("(WITH RECURSIVE input(x, h) as ( values (1, ?) union all select x+1, h from input limit length(?)) \t"
		+ "select substr(h, x, 1) h, x from input) ra join "
		+ hSchool[0] + " hS on hS." + hSchool[1] + " = hL." + lawTBL[2] + " join " + lawTBL[0] + " hL on ( ra.h = hL." + lawTBL[3] + " "
		+ " Or ra.h = hL." + lawTBL[2] + " )"
	);
	args.setProjection(new String[] {
		" case when hL." + lawTBL[5] + " = 2 And hL." + lawTBL[4] + " > '' then hL." + lawTBL[4] + " || '-' || hL." + lawTBL[2] + " else hL." + lawTBL[2] + " end As _id",
		"hL." + lawTBL[3], "hS." + hSchool[3]
	});

	// This third placeholder follows the two in the table expression, so the law type is bound
	// after the input string is given twice.
	args.setSelection(" hL." + lawTBL[5] + " = ? ");

	// Ordering by ra.x keeps results in the order the characters were typed, with ROWID as the
	// tiebreak inside one character.
	args.setSortOrder("ra.x, hS.ROWID");

    	break;
	case uriEs_Wordkey:
	    String[] srchWdKeyTBL = TableSpecs.getColumns(context, TableType.HWORDKEY);

	    // Word key list
	    args.setTable(srchWdKeyTBL[0] + " hWk");
	    args.setProjection(new String[] {
		    "hWk." + srchWdKeyTBL[1] + " as _id", "hWk." + srchWdKeyTBL[2],
		    "hWk." + srchWdKeyTBL[3], });
	    args.setSelection("");
	    break;
	case uriEs_WordkeySub:
	    String[] srchWdKeySubTBL = TableSpecs.getColumns(context, TableType.SRCHWDKEY);

	    // Word list for a word key
	    args.setTable(srchWdKeySubTBL[0] + " sWk join " + hWord[0] + " hW on sWk." + srchWdKeySubTBL[2] + " = hW."
		    + hWord[1]);
	    args.setProjection(new String[] {
		    "hW." + hWord[2] + " as _id", "hW." + hWord[3],
		    "case when length(hW." + hWord[4] + ") > 0 then '\u318d' || hW." + hWord[4] + " else hW." + hWord[4]
			    + " end " + hWord[4],
		    "substr(hW." + hWord[6] + ", 1, 100) " + hWord[6], "hW." + hWord[8], "hW." + hWord[9], });
	    // One argument: the word key whose linked words are listed.
	    args.setSelection("sWk." + srchWdKeySubTBL[1] + " = ?");
	    break;
	case uriEs_GradeCrNj:
	    String[] gradeTBL = TableSpecs.getColumns(context, TableType.HCUR);

	    // The join condition also requires hSchool column 13 to equal 1, so rows failing that test
	    // drop out before the selection runs.
	    args.setTable(gradeTBL[0] + " hC join " + hSchool[0] + " hS on hS." + hSchool[1] + " = hC." + gradeTBL[1]
		    + " And hS." + hSchool[13] + " = 1");
	    args.setProjection(new String[] {
		    "hS." + hSchool[1] + " as _id ",
		    hSchool[2],
		    hSchool[3],
	    });
	    // This case and the two grade cases that follow differ only in which pair of HCUR columns
	    // they read, a flag column that must not be '1' and a grade column matched against the
	    // single argument.
	    args.setSelection("hC." + gradeTBL[6] + " <> '1' and hC." + gradeTBL[4] + " = ?");
	    args.setSortOrder(hSchool[2] + ", " + hSchool[5]);
	    break;
	case uriEs_GradeWrNj:
	    String[] gradeTBL3 = TableSpecs.getColumns(context, TableType.HCUR);

	    args.setTable(gradeTBL3[0] + " hC join " + hSchool[0] + " hS on hS." + hSchool[1] + " = hC." + gradeTBL3[1]
		    + " And hS." + hSchool[13] + " = 1");
	    args.setProjection(new String[] {
		    "hS." + hSchool[1] + " as _id ",
		    "hS." + hSchool[2], "hS." + hSchool[3],
	    });
	    args.setSelection("hC." + gradeTBL3[7] + " <> '1' and hC." + gradeTBL3[5] + " = ?");
	    args.setSortOrder(hSchool[2] + ", " + hSchool[5]);
	    break;
	case uriEs_GradeGovNj:
	    String[] gradeTBL2 = TableSpecs.getColumns(context, TableType.HCUR);

	    args.setTable(gradeTBL2[0] + " hC join " + hSchool[0] + " hS on hS." + hSchool[1] + " = hC." + gradeTBL2[1]
		    + " And hS." + hSchool[13] + " = 1");
	    args.setProjection(new String[] {
		    "hS." + hSchool[1] + " as _id ",
		    "hS." + hSchool[2], "hS." + hSchool[3],
	    });
	    args.setSelection("hC." + gradeTBL2[3] + " <> '1' and hC." + gradeTBL2[2] + " = ?");
	    args.setSortOrder(hSchool[2] + ", " + hSchool[5]);
	    break;
	case uriEsHanja_WordList:
	    String[] ftsWdTBL = ftsWord;

	    // Word list
	    args.setTable(ftsWdTBL[0] + " fts");

	    args.setProjection(new String[] {
		    "fts." + ftsWdTBL[2] + " as _id",
		    "fts." + ftsWdTBL[3],
		    "case when length(fts." + ftsWdTBL[4] + ") > 0 then '\u318d' || fts." + ftsWdTBL[4] + " else fts."
			    + ftsWdTBL[4] + " end " + ftsWdTBL[4], "substr(fts." + ftsWdTBL[6] + ", 1, 100) "
			    + ftsWdTBL[6], });
	    // Keeps rows whose column 15 is 0 or 1 and runs a full-text MATCH on column 13; the idiom
	    // list below keeps 2 or 3 instead.
	    args.setSelection("" + "fts." + ftsWdTBL[15] + " in (0,1) and " + "fts." + ftsWdTBL[13] + " MATCH ? ");
	    args.setSortOrder("fts." + ftsWdTBL[1]);

	    break;
	case uriEs_GradeCrWd:
	    String[] wdGradeTBL = TableSpecs.getColumns(context, TableType.HWORD);
	    String[] crWdGradeTBL = TableSpecs.getColumns(context, TableType.SRCHWDCR);

	    // Word list by grade
	    args.setTable(crWdGradeTBL[0] + " sWc join " + wdGradeTBL[0] + " hW on " + "sWc." + crWdGradeTBL[1] + " = hW."
		    + wdGradeTBL[1]);

	    args.setProjection(new String[] {
		    "hW." + wdGradeTBL[2] + " as _id",
		    "hW." + wdGradeTBL[3],
		    "case when length(hW." + wdGradeTBL[4] + ") > 0 then '\u318d' || hW." + wdGradeTBL[4] + " else hW."
			    + wdGradeTBL[4] + " end " + wdGradeTBL[4], "substr(hW." + wdGradeTBL[6] + ", 1, 100) "
			    + wdGradeTBL[6], "hW." + wdGradeTBL[8], "hW." + wdGradeTBL[9], });
	    args.setSelection("sWc." + crWdGradeTBL[2] + " = ?");

	    break;
	case uriEsHanja_IdiomList:
	    String[] ftsIdTBL = ftsWord;

	    // Idiom list
	    args.setTable(ftsIdTBL[0] + " fts");

	    args.setProjection(new String[] {
		    "fts." + ftsIdTBL[2] + " as _id",
		    "fts." + ftsIdTBL[3],
		    "case when length(fts." + ftsIdTBL[4] + ") > 0 then '\u318d' || fts." + ftsIdTBL[4] + " else fts."
			    + ftsIdTBL[4] + " end " + ftsIdTBL[4], "substr(fts." + ftsIdTBL[6] + ", 1, 100) "
			    + ftsIdTBL[6], });
	    // Same query as the word list except for the column 15 values, and it sets no sort order,
	    // so the rows come back in whatever order SQLite produces.
	    args.setSelection("" + "fts." + ftsIdTBL[15] + " in (2,3) and " + "fts." + ftsIdTBL[13] + " MATCH ? ");

	    break;
	case uriEzEdit_Hanja:

	    // Hanja list for each character of the input
	    args.setTable("(WITH RECURSIVE input(x, h) as ( " + "values (1, ?) " + "union all "
		    + "select x+1, h from input " + "limit length(?)) \t" + "select substr(h, x, 1) h, x from input) ra "
		    + "join " + hBusu[0] + " b on b." + hBusu[1] + " = hS." + hSchool[4] + " join " + hSchool[0]
		    + " hS on ra.h = hs.hanja " + "And hS." + hSchool[13] + " = 1");

	    args.setProjection(new String[] {
		    "distinct hS." + hSchool[1] + " as _id",
		    "hS." + hSchool[2],
		    "hS." + hSchool[2] + " ||  case when hS." + hSchool[8] + " = ''" + " then ''" + " else ' - ' ||" + " hS." + hSchool[8] + " end " + hSchool[2] + "2",
		    "hS." + hSchool[3],
		    "b." + hBusu[2] + " || '(' || " + hBusu[3] + " || ')'  " + hBusu[3],
		    "hS." + hSchool[5],
	    });
	    args.setSortOrder("ra.x ");

	    break;
	case uriEzEdit_Jahae:
	    String[] TblNatja = TableSpecs.getColumns(context, TableType.FTSNATJA);
	    String[] TblRoot = TableSpecs.getColumns(context, TableType.HROOT);

	    // Hanja list with matching root words
	    args.setTable(TblNatja[0] + " fts " + "join " + hBusu[0] + " b on b." + hBusu[1] + " = fts." + TblNatja[4]);

	    args.setProjection(new String[] { "fts." + hSchool[1] + " as _id", "fts." + TblNatja[2],
		    "fts." + TblNatja[2] + " ||  case when fts." + TblNatja[8] + " = ''" + " then ''"
			    + " else ' - ' ||" + " fts." + TblNatja[8] + " end " + TblNatja[2] + "2",
		    "fts." + TblNatja[3],
		    "b." + hBusu[2] + " || '(' || " + hBusu[3] + " || ')'  " + hBusu[3], "fts." + hSchool[5],
		    "(Select substr( group_concat(" + TblRoot[2] + " || '.' || " + TblRoot[3] + "), " + "1, 100)  "
			    + "From " + TblRoot[0] + " hr " + "Where hr." + TblRoot[1] + " = fts." + TblNatja[1] + " "
			    + "And inStr(hr." + TblRoot[3] + ", ?) )" + TblRoot[3] });

	    args.setSelection("fts." + TblNatja[14] + " MATCH ? ");

	    break;
	case uriEzEdit_Hun:
	    String[] fts_NatjaTbl = TableSpecs.getColumns(context, TableType.FTSNATJA);

	    // Hanja list ( Hun )
	    args.setTable(fts_NatjaTbl[0] + " fts " + "join " + hBusu[0] + " b on b." + hBusu[1] + " = fts."
		    + fts_NatjaTbl[4]);

	    args.setProjection(new String[] {
		    "fts." + fts_NatjaTbl[1] + " as _id",
		    "fts." + fts_NatjaTbl[2],
		    "fts." + fts_NatjaTbl[2] + " ||  case when fts." + fts_NatjaTbl[8] + " = ''" + " then ''"
			    + " else ' - ' ||" + " fts." + fts_NatjaTbl[8] + " end " + fts_NatjaTbl[2] + "2",
		    "fts." + fts_NatjaTbl[3],
		    "b." + hBusu[2] + " || '(' || " + hBusu[3] + " || ')'  " + hBusu[3], "fts." + fts_NatjaTbl[5], });

	    // The Hun lookup matches on FTS column 13 and sorts by column 16.
	    args.setSelection("fts." + fts_NatjaTbl[13] + " match ? ");

	    args.setSortOrder("fts." + fts_NatjaTbl[16]);

	    break;
	case uriEzEdit_Um:
	    String[] fts_NatjaTblE = ftsNatjaTbl;

	    // Hanja list ( Um )
	    args.setTable(fts_NatjaTblE[0] + " fts");

	    args.setProjection(new String[] {
		    "fts." + fts_NatjaTblE[1] + " as _id",
		    "fts." + fts_NatjaTblE[2],
		    "fts." + fts_NatjaTblE[2] + " ||  case when fts." + fts_NatjaTblE[8] + " = ''" + " then ''"
			    +  " else ' - ' ||" + " fts." + fts_NatjaTblE[8] + " end " + fts_NatjaTblE[2] + "2",
		    "fts." + fts_NatjaTblE[3],
		    "(Select b." + hBusu[2] + " || '(' || " + hBusu[3] + " || ')'  " + hBusu[3] + " From " + hBusu[0]
			    + " b Where b." + hBusu[1] + " = fts." + fts_NatjaTblE[4] + ") busu", "fts."
			    + fts_NatjaTblE[5], });

	    args.setSelection("fts." + fts_NatjaTblE[15] + " match ? ");

	    args.setSortOrder("fts." + fts_NatjaTblE[16]);

	    break;
	case uriEzEdit_Word1:
	case uriEzEdit_Idiom1:

	    // Word or idiom list matched by word
	    args.setTable(ftsWord[0] + " fts");

	    args.setProjection(new String[] {
		    "fts." + ftsWord[2] + " as _id",
		    "fts." + ftsWord[3],
		    "case when length(fts." + ftsWord[4] + ") > 0 then '\u318d' || fts." + ftsWord[4] + " else fts."
			    + ftsWord[4] + " end " + ftsWord[4],
		    "substr(fts." + ftsWord[6] + ", 1, 100) " + ftsWord[6],
		    "fts." + ftsWord[8], "fts." + ftsWord[9], });

	    // Three arguments: two column 15 type values, then the MATCH term for fWord. The same case
	    // serves both words and idioms, depending on the type values the caller binds.
	    args.setSelection("fts." + ftsWord[15] + " in (?,?) and fts.fWord MATCH ? ");
	    args.setSortOrder("fts." + ftsWord[1]);

	    break;
	case uriEzEdit_Word2:
	case uriEzEdit_Idiom2:

	    // Word or idiom list matched by meaning
	    args.setTable(ftsWord[0] + " fts");

	    args.setProjection(new String[] {
		    "fts." + ftsWord[2] + " as _id",
		    "fts." + ftsWord[3],
		    "case when length(fts." + ftsWord[4] + ") > 0 then '\u318d' || fts." + ftsWord[4] + " else fts."
			    + ftsWord[4] + " end " + ftsWord[4],
		    "substr(fts." + ftsWord[6] + ", 1, 100) " + ftsWord[6],
		    "fts." + ftsWord[8], "fts." + ftsWord[9], });

	    // Same shape as the case above, but the MATCH runs against fMeaning.
	    args.setSelection("fts." + ftsWord[15] + " in (?,?) and fts.fMeaning MATCH ? ");
	    args.setSortOrder("fts." + ftsWord[1]);

	    break;
	case uriEzIndex_BUSU:
	    args.setTable(hBusu[0]);
	    args.setProjection(new String[] { hBusu[2], hBusu[3], hBusu[1] });

	    // One argument, compared with busu column 4; no alias is used because only one table is
	    // read.
	    args.setSelection(hBusu[4] + " = ?");

	    break;
	case uriEzIndex_SOUND:
	    String[] srchSndTBL = TableSpecs.getColumns(context, TableType.SRCHSND);

	    args.setTable(srchSndTBL[0]);
	    args.setProjection(new String[] { srchSndTBL[2] + " as _id",
	    });

	    args.setSelection(srchSndTBL[1] + " = ?");

	    break;
	case uriEzSearch_SOUND:
	    args.setTable(ftsNatjaTbl[0] + " fts");
	    args.setProjection(new String[] { "fts." + ftsNatjaTbl[1] + " as _id ", ftsNatjaTbl[2], ftsNatjaTbl[3],
		    "? um" });

	    args.setSelection("fts." + ftsNatjaTbl[15] + " match ? ");
	    args.setSortOrder("fts." + ftsNatjaTbl[16]);

	    break;
	case uriEzIndex_STROKES:
	    String[] totalTbl = TableSpecs.getColumns(context, TableType.SRCHTOTAL);

	    args.setTable(totalTbl[0]);
	    args.setProjection(new String[] { totalTbl[1] + " as _id ", totalTbl[2], totalTbl[3],
	    });

	    args.setSelection(totalTbl[2] + " = ? ");

	    break;
	case uriEzIndex_SHAPE:
	    String[] shpTbl = TableSpecs.getColumns(context, TableType.HSHAPE);

	    args.setTable(shpTbl[0]);
	    // One projection element holds a comma, so it yields two columns, the id and column 2.
	    args.setProjection(new String[] { shpTbl[1] + " as _id, " + shpTbl[2],
	    });

	    args.setSelection(shpTbl[2] + " = ?");
	    // Orders by ROWID, the table's storage order, since no other column is used for sorting.
	    args.setSortOrder("ROWID");

	    break;
	case uriEzSearch_BUSU:
	    String[] busuTbl = TableSpecs.getColumns(context, TableType.HBUSUALIKE);

	    // The busu value is bound inside the join condition, so this case takes one argument while
	    // its selection has no placeholder. The join chains hS to bA to b, so only hanja linked to
	    // the matching busu through HBUSUALIKE remain.
	    args.setTable(hSchool[0] + " hS " + "join " + hBusu[0] + " b on b." + hBusu[1] + " = bA." + busuTbl[1] + " "
		    + "And b." + hBusu[3] + " = ? " + " join " + busuTbl[0] + " bA on bA." + busuTbl[2] + " = hS."
		    + hSchool[4]);
	    args.setProjection(new String[] {
		    "hS." + hSchool[1] + " as _id ",
		    "hS." + hSchool[2],
		    "hS." + hSchool[3] });

	    args.setSelection("hS." + hSchool[13] + " = 1 ");
	    args.setSortOrder("hS.ROWID");

	    break;
	case uriEzSearch_SHAPE:
	    String[] srchShpTbl = TableSpecs.getColumns(context, TableType.SRCHSHP);

	    args.setTable(hSchool[0] + " hS " + "join " + srchShpTbl[0] + " sS " + "on sS." + srchShpTbl[2]
		    + " = hS._id " + "And sS." + srchShpTbl[1] + " = ? ");
	    args.setProjection(new String[] { "hS." + hSchool[1] + " as _id",
		    "hS." + hSchool[2],
		    "hS." + hSchool[3]

	    });

	    args.setSortOrder("hS.ROWID");

	    break;
	case uriEzSearch_STROKES:
	    String[] bTbl = TableSpecs.getColumns(context, TableType.HBUSUALIKE);

	    // Two arguments in order: the HBUSUALIKE value in the join, then the hSchool column 5
	    // value in the selection.
	    args.setTable(hSchool[0] + " hS join " + bTbl[0] + " bA " + "on bA." + bTbl[2] + " = hS." + hSchool[4] + " "
		    + "And bA." + bTbl[1] + " = ? ");

	    args.setProjection(new String[] {
		    "hS." + hSchool[1] + " as _id ",
		    "hS." + hSchool[2],
		    "hS." + hSchool[3] });

	    args.setSelection("hS." + hSchool[13] + " = 1 " + "And hS." + hSchool[5] + " = ? ");
	    args.setSortOrder("hS.ROWID");

	    break;
	case uriEzIndex_DiffShape:
	    String[] idxDiffComTbl = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);

	    args.setTable(idxDiffComTbl[0] + " hC join " + hSchool[0] + " hS on hS." + hSchool[1] + " = hC."
		    + idxDiffComTbl[1] + " And hS." + hSchool[13] + " = 1");
	    args.setProjection(new String[] { "distinct hS." + hSchool[2] + " as _id " });

	    // Takes a lower and upper bound on column 2. It drops rows whose column 2 is '-' and rows
	    // without comparison text, and keeps only rows whose column 10 is empty or NULL.
	    args.setSelection("(hS." + hSchool[2] + " >= ? and hS." + hSchool[2] + " < ?)  and (hS." + hSchool[2]
		    + " is not '-' and length(hC." + idxDiffComTbl[2] + ") > 0)  and (hC." + idxDiffComTbl[10]
		    + " = '' or hC." + idxDiffComTbl[10] + " is null)");

	    break;
	case uriEzSearch_DiffShape:
	    String[] srchHsCmTbl = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);

	    // ra splits the input into single characters
	    args.setTable("(WITH RECURSIVE input(x, h) as ( values (1, ?) " + "union all " + "select x+1, h from input "
		    + "limit length(?)) \t" + "select substr(h, x, 1) h, x from input) ra "
		    + "join " + srchHsCmTbl[0] + " hC " + "on hS." + hSchool[1] + " = hC." + srchHsCmTbl[1] + " "
		    + "join " + hSchool[0] + " hS " + "on ( ra.h = hs.hsnd or instr(hs.diffSnd, ra.h) ) Or ( ra.h = hS."
		    + hSchool[1] + " ) And hS." + hSchool[13] + " = 1");

	    args.setProjection(new String[] {
		    "hC." + srchHsCmTbl[1] + " as _id ",
		    "hS." + hSchool[2],
		    "hC." + srchHsCmTbl[2],
		    "hS." + hSchool[3] });

	    // Repeats the index filter's rules without the range, so the search and the index show the
	    // same set of rows.
	    args.setSelection(
		    " ( hS." + hSchool[2] + " is not '-' and length(hC." + srchHsCmTbl[2] + ") > 0) " + " and "
			    + "(hC." + srchHsCmTbl[10] + " = '' or hC." + srchHsCmTbl[10] + " is null)");

	    args.setSortOrder("ra.x, hS.ROWID");
	    break;
	case uriEzIndex_HANJUNGIL:
	    String[] idxHjgComTbl = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);

	    args.setTable(idxHjgComTbl[0] + " hC join " + hSchool[0] + " hS on hS." + hSchool[1] + " = hC."
		    + idxHjgComTbl[1] + " And hS." + hSchool[13] + " = 1");
	    args.setProjection(new String[] { "distinct hS." + hSchool[2] + " as _id " });

	    // A hanja qualifies when either HSCHOOLCOM column 5 or column 11 is non-empty; a NULL
	    // fails the > '' test just like an empty string.
	    args.setSelection(" ( hS." + hSchool[2] + " >= ? and hS." + hSchool[2] + " < ? )  and (hC."
		    + idxHjgComTbl[5] + " > '' or  hC." + idxHjgComTbl[11] + " > '' )");

	    break;
	case uriEzSearch_HANJUNGIL:
	    String[] srchHjgComTbl = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);

	    args.setTable("(WITH RECURSIVE input(x, h) as ( values (1, ?) " + "union all " + "select x+1, h from input "
		    + "limit length(?)) \t" + "select substr(h, x, 1) h, x from input) ra "
		    + "join " + srchHjgComTbl[0] + " hC " + "on hS." + hSchool[1] + " = hC." + srchHjgComTbl[1] + " "
		    + "join " + hSchool[0] + " hS " + "on ( ra.h = hs.hsnd or instr(hs.diffSnd, ra.h) ) Or ( ra.h = hS."
		    + hSchool[1] + " ) And hS." + hSchool[13] + " = 1");

	    args.setProjection(new String[] {
		    "hC." + srchHjgComTbl[1] + " as _id ",
		    "hS." + hSchool[2],
		    "hC." + srchHjgComTbl[5],
		    "hC." + srchHjgComTbl[11],
		    "hS." + hSchool[3] });

	    // Same rule as the index case, applied to the characters split from the input.
	    args.setSelection(" (hC." + srchHjgComTbl[5] + " > '' or  hC." + srchHjgComTbl[11] + " > '' )");

	    args.setSortOrder("ra.x, hS.ROWID");
	    break;
	case uriEzIndex_POPULAR:
	    String[] idxPopComTbl = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);

	    args.setTable(idxPopComTbl[0] + " hC join " + hSchool[0] + " hS on hS." + hSchool[1] + " = hC."
		    + idxPopComTbl[1] + " And hS." + hSchool[13] + " = 1");
	    args.setProjection(new String[] { "distinct hS." + hSchool[2] + " as _id " });

	    // Range bounds are bound first; a row qualifies only when column 4 is non-empty.
	    args.setSelection(" ( hS." + hSchool[2] + " >= ? and hS." + hSchool[2] + " < ? ) and hC."
		    + idxPopComTbl[4] + " > '' ");
	    args.setSortOrder("hS." + hSchool[2]);

	    break;
	case uriEzSearch_POPULAR:
	    String[] srchPopComTbl = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);

	    args.setTable("(WITH RECURSIVE input(x, h) as ( values (1, ?) " + "union all " + "select x+1, h from input "
		    + "limit length(?)) \t" + "select substr(h, x, 1) h, x from input) ra "
		    + "join " + srchPopComTbl[0] + " hC " + "on hS." + hSchool[1] + " = hC." + srchPopComTbl[1] + " "
		    + "join " + hSchool[0] + " hS " + "on ( ra.h = hs.hsnd or instr(hs.diffSnd, ra.h) ) Or ( ra.h = hS."
		    + hSchool[1] + " ) And hS." + hSchool[13] + " = 1");

	    args.setProjection(new String[] {
		    "hC." + srchPopComTbl[1] + " as _id ",
		    "hS." + hSchool[2],
		    "hC." + srchPopComTbl[4],
		    "hS." + hSchool[3] });

	    args.setSelection(" hC." + srchPopComTbl[4] + " > '' ");

	    args.setSortOrder("ra.x, hS.ROWID");
	    break;
	case uriEzIndex_SAMEMEANING:
	    args.setTable(hSchool[0] + " hS ");
	    args.setProjection(new String[] { "distinct hS." + hSchool[2] + " as _id " });

	    // Qualifies rows that have text in column 6 or column 7, restricted to column 13 equal to
	    // 1.
	    args.setSelection(" ( hS." + hSchool[2] + " >= ? and hS." + hSchool[2] + " < ? )  and (hS." + hSchool[6]
		    + " > ''  or hS." + hSchool[7] + " > '' ) And hS." + hSchool[13] + " = 1");
	    args.setSortOrder("hS." + hSchool[2]);

	    break;
	case uriEzSearch_SAMEMEANING:
	    // This join has no column 13 test; that test is applied in the selection instead.
	    args.setTable("(WITH RECURSIVE input(x, h) as ( values (1, ?) " + "union all " + "select x+1, h from input "
		    + "limit length(?)) \t" + "select substr(h, x, 1) h, x from input) ra "
		    + "join " + hSchool[0] + " hS " + "on ( ra.h = hs.hsnd or instr(hs.diffSnd, ra.h) ) Or ( ra.h = hS."
		    + hSchool[1] + " )");

	    args.setProjection(new String[] {
		    "hS." + hSchool[1] + " as _id ",
		    "hS." + hSchool[2],
		    "hS." + hSchool[3],
		    "hS." + hSchool[6],
		    "hS." + hSchool[7] });

	    args.setSelection(" (hS." + hSchool[6] + " > ''  or hS." + hSchool[7] + " > '' ) And hS." + hSchool[13]
		    + " = 1");

	    args.setSortOrder("ra.x, hS.ROWID");
	    break;
	default:
	    // Any UriType without a case ends here; the grade index cases never do, because they
	    // return earlier.
	    throw new IllegalStateException("ProviderQueryArgs : Uri is not defined");
	}
	// At this point the returned object holds a table, a projection, and any selection, grouping
	// and order the case set.
	return args;
    }

}
