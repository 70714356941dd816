/*
 * Loads the word lists for the search category columns from the encrypted dictionary database and
 * caches them in memory by key. Each public getter maps to a key. On a cache miss, loadCached
 * opens the database file under the app's external files directory, runs one query chosen by the
 * key, closes the database and caches the result. queryColumn and queryDistinct read one sorted
 * column from a table, and queryRecursive folds a column's values into groups headed by their
 * first syllable. readColumn turns each query result into a String array and closes the cursor.
 */
package kr.ixrotia.ehanja.search.list;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.util.LruCache;

import java.io.File;

import app.crypto.SignatureCipher;
import app.db.cipher.CipherDatabase;
import app.db.cipher.QueryArgs;
import kr.ixrotia.ehanja.database.TableSpecs;
import kr.ixrotia.ehanja.search.Grade;
import kr.ixrotia.ehanja.model.TableType;

import net.sqlcipher.database.SQLiteDatabase;

public class ListDataProvider {
	/**
	 * Holds up to seven lists, one entry each, but there are eight keys. Loading all of them
	 * evicts the least recently used list, which is then read from the database again on its next
	 * request.
	 */
	private static LruCache<String, String[]> cache = new LruCache<>(7);
	
	/**
	 * Copies column 0 of each row into the array at the cursor's position. When includeALL is set,
	 * slot 0 holds ALL_LABEL and the rows shift by one: three rows give length 4, with the rows at
	 * 1 to 3. A null cursor throws before the array is resized, leaving a one-element array that
	 * holds ALL_LABEL or null.
	 */
	private static String[] readColumn(Cursor cursor, boolean includeALL) {
        String[] results = new String[1];

		int prefix = includeALL ? 1 : 0;
        try {
            results = new String[cursor.getCount() + prefix];
            while (cursor.moveToNext()) {
				int pos = cursor.getPosition();
                results[pos + prefix] = cursor.getString(0);
            }
        } catch (NullPointerException e) {
            // cursor가 null인 경우 무시한다.
        }
		
		if (includeALL) {
			results[0] = SearchListController.ALL_LABEL;
		}

		if (cursor != null) {
			cursor.close();
		}
        return results;
	}
	
	/**
	 * Builds an in-memory cursor with columns expr, code and _id from the grades, using the array
	 * index as _id, so the third grade gets _id 2.
	 */
	public static MatrixCursor toMatrixCursor(Grade[] list){
		MatrixCursor mc = new MatrixCursor(new String[]{"expr", "code", "_id"});
    	for(int i = 0, length = list.length; i < length; i++) {
    		mc.newRow()
    		.add(list[i].getLabel())
    		.add(list[i].getCode())
    		.add(i)
    		;
    	}
    	return mc;
	}

	private static String[] loadCached(Context context, String listKey) {
		if(cache.get(listKey) != null){
			return cache.get(listKey);
		}
		String targetPathString = context.getExternalFilesDir(null).getAbsolutePath()
				+ File.separator + "ejajeon.dat";
		CipherDatabase helper = new CipherDatabase(context, targetPathString);
		// The database key is decrypted from a named resource on every uncached load, and the
		// database stays open only for the one query below.
		String dbkey = SignatureCipher.decryptResourceByName(context, "schoolr");
		net.sqlcipher.database.SQLiteDatabase sqlitedb = helper.openWritable(dbkey);
    	// A key that matches no branch yields this empty array, which is still cached.
    	String[] base = new String[0];
		
    	if (listKey.equals("busuBase")) {
			String[] columns = TableSpecs.getColumns(context, TableType.HBUSU);
    		base = queryColumn(sqlitedb, columns, 4, false);
    	} else if (listKey.equals("soundBase")) {
			String[] columns = TableSpecs.getColumns(context, TableType.SRCHSND);
    		base = queryColumn(sqlitedb, columns, 1, false);
    	} else if (listKey.equals("strokeBase")) {
			String[] columns = TableSpecs.getColumns(context, TableType.HTOTAL);
    		base = queryDistinct(sqlitedb, columns, 1, false, false);
    	} else if (listKey.equals("shapeBase")) {
			String[] columns = TableSpecs.getColumns(context, TableType.HSHAPE);
    		base = queryColumn(sqlitedb, columns, 2, false);
    	} else if (listKey.equals("diffshapeBase")) {
    		// The four group lists pass addIncludeALL as true, so only they start with ALL_LABEL;
    		// the other lists hold only database values.
    		base = queryRecursive(sqlitedb, new String[] {
					"( " + "select distinct hs.hsnd from hschoolcom hc join hschool hs on hc.hanja = hs.hanja "
							+ " where hs.hSnd is not '-' is not '-' and length(hc.hCom) > 0 )",
					"hSnd" },
    				1, true);
    	} else if (listKey.equals("hanjungilBase")) {
    		base = queryRecursive(sqlitedb, new String[] {
					"( " + "select distinct hs.hsnd from hschoolcom hc join hschool hs on hc.hanja = hs.hanja "
							+ " where length(hc.simpleChina) > 0 or length(hc.kanji) > 0 )",
					"hSnd" },
    				1, true);
    	} else if (listKey.equals("popularBase")) {
    		base = queryRecursive(sqlitedb, new String[] {
					"( " + "select distinct hs.hsnd from hschoolcom hc join hschool hs on hc.hanja = hs.hanja "
							+ " where hc.hpopular > '' )",
					"hSnd" },
    				1, true);
    	} else if (listKey.equals("samemeaningBase")) {
    		base = queryRecursive(sqlitedb, new String[] {
					"( " + "select distinct hs.hsnd from hschool hs "
							+ " where hs.hSame > '' or hs.hDiff > '' )",
					"hSnd" },
    				1, true);
    	}

		// The database is closed before the result is cached, so later cache hits never touch it.
		CipherDatabase.closeQuietly(sqlitedb, helper);
    	
    	cache.put(listKey, base);
    	return base;
	}

	private static String[] queryColumn(net.sqlcipher.database.SQLiteDatabase sqlitedb,
										String[] columns, int columnPosition, boolean addIncludeALL) {
		// Same as queryDistinct with the distinct keyword on. strokeBase calls queryDistinct
		// directly with it off.
		return queryDistinct(sqlitedb, columns, columnPosition, true, addIncludeALL);
	}

	private static String[] queryDistinct(SQLiteDatabase sqlitedb, String[] columns, int columnPosition, boolean distinct, boolean addIncludeALL) {
		// Build Query
		QueryArgs query = QueryArgs.create();
		query.setTable(columns[0]); // table name

		// distinct는 특정 절의 조건에 따라 안 붙이도록 동적으로 처리
		query.setProjection(new String[] { distinct ?
				"distinct " + columns[columnPosition] : columns[columnPosition] });

		// Sorting by the same column keeps the list in value order.
		query.setSortOrder(columns[columnPosition]);

		return readColumn(query.queryWithLog(sqlitedb, null), addIncludeALL);
	}

	private static String[] queryRecursive(net.sqlcipher.database.SQLiteDatabase sqlitedb,
										   String[] columns, int columnPosition, boolean addIncludeALL) {
		// The CTE input yields 15 rows, x from 1 to 15, and substr takes the x-th character of the
		// seed string as a group boundary. For each value, gr is the largest boundary not greater
		// than it: with boundaries 가 and 나, the value 강 sorts between them and gets gr 가. The
		// distinct gr values, sorted, form the list.
		QueryArgs query = QueryArgs.create();
		// Build Query
		String tableString = columns[0] + " t";

		// 가나다 순의 첫 글자 묶음으로 나눈다.
		String recursiveString = "distinct " +
				"(select max(h) from " +
					"(WITH RECURSIVE" +
						"\t\t  input(x, h) as ( " +
						"values (1, '가나다라마바사아자차카타파하' ||x'ed9ea4')" +
						"\t\t  union all select x+1, h from input limit 15)" +
						"\t\tselect substr(h, x, 1) h, x from input" +
						"\t\t) a where a.h <= T." + columns[columnPosition] + ") gr";

		// Values that are '-' or empty are left out, so they add no group.
		String selection = "T." + columns[columnPosition] + " is not '-' and "
				+ " length(T." + columns[columnPosition] + ") > 0";

		query.setTable(tableString); // table name
		query.setProjection(new String[] { recursiveString });
		query.setSelection(selection);
		query.setSortOrder("gr");

		return readColumn(query.queryWithLog(sqlitedb, null), addIncludeALL);
	}

	public static String[] getBusuList(Context context) {
		return loadCached(context, "busuBase");
	}

	public static String[] getSoundList(Context context) {
		return loadCached(context, "soundBase");
	}

	public static String[] getStrokeList(Context context) {
		return loadCached(context, "strokeBase");
	}

	public static String[] getShapeList(Context context) {
		return loadCached(context, "shapeBase");
	}


	public static String[] getDiffShapeList(Context context) {
		return loadCached(context, "diffshapeBase");
	}

	public static String[] getHanjungilList(Context context) {
		return loadCached(context, "hanjungilBase");
	}

	public static String[] getPopularList(Context context) {
		return loadCached(context, "popularBase");
	}

	public static String[] getSameMeaningList(Context context) {
		return loadCached(context, "samemeaningBase");
	}

	/**
	 * Returns the same cached array as getSoundList, under the same key.
	 */
	public static String[] getSoundItems(Context context) {
		return loadCached(context, "soundBase");
	}
}
