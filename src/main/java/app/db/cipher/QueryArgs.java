/*
 * Collects the parts of a single-table query through chained setters, then runs it against a
 * SQLCipher database or packs the parts into a Bundle. query returns the raw cursor or null.
 * querySafe and queryWithLog never return null: they return an empty cursor with the projection's
 * columns instead and report SQLite errors to a URL in the background. buildSql renders the query
 * text with its arguments appended, for logging when debugging is enabled.
 */
package app.db.cipher;

import android.os.Bundle;

import app.common.Constants;
import app.util.Logger;
import net.http.HttpHelper;
import net.sqlcipher.Cursor;
import net.sqlcipher.MatrixCursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class QueryArgs {

	private String table;
	private String selection;
	private String sortOrder;
	private String limit;
	private String[] projection;
	private String groupBy;
	private String having;

	/**
	 * Turns on SQL logging in toBundle and the query methods.
	 */
	private boolean debugEnabled = false;

	/**
	 * Fields start as empty strings and an empty projection; instances come only from create.
	 */
	private QueryArgs() {
		super();
		table = "";
		selection = "";
		sortOrder = "";
		limit = "";
		projection = new String[]{};
		groupBy = "";
		having = "";
	}

	public static QueryArgs create() {
		return new QueryArgs();
	}

	public String[] getProjection() {
		return projection;
	}

	/**
	 * Packs the uri string, table, projection, selection, arguments, group-by, sort order and
	 * limit under fixed keys.
	 */
	public Bundle toBundle(String uri, String[] argv) {
		if (debugEnabled)
			Logger.log("QryArgs", buildSql(argv));
		Bundle data = new Bundle();
		data.putString("Uri_String", uri);
		data.putString("sTable", table);
		data.putStringArray("sProjection", projection);
		data.putString("setSelections", selection);
		data.putStringArray("sSelectionArgs", argv);
		data.putString("sGroupBy", groupBy);
		data.putString("sSortOrder", sortOrder);
		data.putString("setLimit", limit);
		return data;
	}

	public Cursor query(SQLiteDatabase database, String[] selectionArgs) {
		if (database == null)
			return null;
		if (debugEnabled)
			Logger.log("QryArgs", buildSql(selectionArgs));
		// Exceptions from the database propagate from here, unlike querySafe.
		return database.query(table, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
	}

	public Cursor querySafe(String reportTitle, String reportAgent, SQLiteDatabase database, String[] selectionArgs) {
		Cursor cursor = null;
		// A missing database gives an empty cursor with the projection's columns rather than null,
		// and nothing is reported.
		if (database == null)
			return new MatrixCursor(projection);
		if (debugEnabled)
			Logger.log("QryArgs", buildSql(selectionArgs));
		try {
			cursor = database.query(table, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
		} catch (SQLiteException e) {
			HttpHelper.fetchInBackground(reportTitle + " ; " + HttpHelper.urlEncode(e.getMessage()), reportAgent);
			cursor = new MatrixCursor(projection);
		}
		return cursor;
	}

	public Cursor queryWithLog(SQLiteDatabase database, String[] selectionArgs) {
		// Reports under the shared report URL and uses the user agent followed by the table name
		// as the agent.
		return querySafe(Constants.reportUrl + "SQL_EXCEPTION=QryArgs-query : ", System.getProperty("http.agent") + " ; " + table, database, selectionArgs);
	}

	public String getGroupBy() {
		return groupBy;
	}

	public String getLimit() {
		return limit;
	}

	public String buildSql(String[] selectionArgs) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table);
		String args = "";
		if (selectionArgs != null) {
			// Each argument is appended after ", ": args {"a","b"} add ", a, b" to the end of the
			// SQL text.
			for (int i = 0, count = selectionArgs.length; i < count; i++)
				args += ", " + selectionArgs[i];
		}
		// The SQL keeps its placeholders; the appended list shows their values.
		return builder.buildQuery(projection, selection, selectionArgs, groupBy, having, sortOrder, limit) + args;
	}

	public QueryArgs setProjection(String[] projection) {
		// The array is stored by reference, not copied.
		this.projection = projection;
		return this;
	}

	public QueryArgs setGroupBy(String groupBy) {
		this.groupBy = groupBy;
		return this;
	}

	public QueryArgs setLimit(String limit) {
		this.limit = limit;
		return this;
	}

	public QueryArgs setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
		return this;
	}

	public QueryArgs setSelection(String selection) {
		this.selection = selection;
		return this;
	}

	public QueryArgs setTable(String table) {
		this.table = table;
		return this;
	}

	public String getTable() {
		return table;
	}

}
