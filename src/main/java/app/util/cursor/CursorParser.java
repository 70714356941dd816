/*
 * Converts every row of a database cursor into a JSON array of objects, so that query results can
 * be passed on as JSON.
 */
package app.util.cursor;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursorParser {

	/**
	 * One JSONObject per row, keyed by column name, read from the first row on. INTEGER is stored
	 * as Long, FLOAT as Double, TEXT as String and BLOB as byte[]; a NULL value leaves its key out.
	 * The cursor is left open for its owner to close.
	 */
	public static JSONArray parse(Cursor cursor) {
		JSONArray rows = new JSONArray();
		// Names are read once; the index i of each name matches the getType and get calls below.
		String[] columns = cursor.getColumnNames();
		// Rewinding to before the first row makes the loop start at row 0, whatever position an
		// earlier read left. Afterwards the cursor sits past the last row.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			JSONObject row = new JSONObject();
			for (int i = 0; i < columns.length; i++) {
				try {
					switch (cursor.getType(i)) {
						case Cursor.FIELD_TYPE_INTEGER:
							row.put(columns[i], Long.valueOf(cursor.getLong(i)));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							row.put(columns[i], Double.valueOf(cursor.getDouble(i)));
							break;
						case Cursor.FIELD_TYPE_STRING:
							row.put(columns[i], cursor.getString(i));
							break;
						case Cursor.FIELD_TYPE_BLOB:
							row.put(columns[i], cursor.getBlob(i));
							break;
						default:
							break;
					}
				} catch (JSONException ignore) {
					// a non-finite FLOAT is left out like a NULL
				}
			}
			// A row whose columns are all NULL still adds an empty object, so the array length
			// always equals the row count.
			rows.put(row);
		}
		return rows;
	}
}
