/*
 * Builds a QueryArgs for a table type, setting its table clause, its projection and, for most
 * types, a selection with one ? placeholder. forUri maps a UriType to a TableType and returns null
 * when none matches. forTable reads the type's spec from TableSpecs, whose first entry is the
 * table name and the rest its column names, then shapes the query per type. Some types return
 * early with a custom projection or with a join or CTE as the table clause, while the rest break
 * to a shared tail; unlisted types throw IllegalStateException.
 */
package kr.ixrotia.ehanja.database;

import android.content.Context;

import java.util.ArrayList;

import app.db.cipher.QueryArgs;
import kr.ixrotia.ehanja.model.TableType;

public class QueryFactory {
    public static QueryArgs forUri(Context context, UriType uriType) {
        QueryArgs result = null;
        TableType tableType = TableType.fromUri(uriType);
        if (tableType != null) {
            result = forTable(context, tableType);
        }
        return result;
    }

    public static QueryArgs forTable(Context context, TableType tableType) {
        String column;
        StringBuilder selection;

        QueryArgs queryArgs = QueryArgs.create();
        ArrayList<String> columns = TableSpecs.listColumns(context, tableType);
        // Removing entry 0 leaves only column names, so columns.get(0) is the first column; a spec
        // of T,a,b gives table T and selection a = ?.
        queryArgs.setTable(columns.remove(0));

        switch (tableType) {
            case HBUSU:
            case HSCHOOL:
            case HALIKE:
            case HCUR:
            case HTHEORY:
            case IMGDATA:
            case ICOURT:
            case HLENGTH:
            {
                // These eight types break out of the switch, so the shared tail below sets their
                // final projection and selection.
                queryArgs.setProjection(columns.toArray(new String[columns.size()]));
                selection = new StringBuilder();
                selection.append(columns.get(0)).append(" = ? ");
                queryArgs.setSelection(selection.toString());
                break;
            }
            case HROOT:
            {
                // Yields one row per match: group_concat joins each rOrder and rMeaning as text
                // like 1. meaning, with rows separated by the newline from char(10).
                queryArgs.setProjection(new String[] {"group_concat(rOrder || '. ' || rMeaning, char(10)) as rMeaning"});
                selection = new StringBuilder();
                selection.append(columns.get(0)).append(" = ? ");
                queryArgs.setSelection(selection.toString());
                return queryArgs;
            }
            // Falls through to the shared tail without changes of its own.
            case HSCHOOLCOM:break;
            case HLAW:
            {
                // Appends to column 2 a label chosen by the value in column 4, where 0, 1 and 2
                // each get their own label and anything else gets (-), then joins all matching
                // rows with commas into isRect; a row with value 1 gets '(항목 : 추가)'.
                column = "group_concat(" +
                        columns.get(2) +
                        " || (case when " +
                        columns.get(4) + " = 0 then '(항목 : 기초)' " +
                        "when " +
                        columns.get(4) + " = 1 then '(항목 : 추가)' " +
                        "when " +
                        columns.get(4) + " = 2 then '(항목 : 허용)' " +
                        "else '(-)' end), ', ') isRect";
                queryArgs.setProjection(new String[] { column });
                selection = new StringBuilder();
                selection.append(columns.get(1)).append(" = ? ");
                queryArgs.setSelection(selection.toString());
                return queryArgs;
            }
            case WDWORD:
            {
                // The hW alias lets the selection qualify the key column as hW.column.
                queryArgs.setTable(queryArgs.getTable() + " hW");
                queryArgs.setProjection(columns.toArray(new String[columns.size()]));
                selection = new StringBuilder();
                selection.append("hW.").append(columns.get(1)).append(" = ? ");
                queryArgs.setSelection(selection.toString());
                return queryArgs;
            }
            case WDWORDPIECE:
            {
                /**
                 * 단어 내부의 한자 리스트
                 */
                selection = new StringBuilder();
                // The recursive CTE splits the bound word into one row per character: it starts at
                // (1, word) and adds rows until length(word) rows exist, so ABC yields (A,1),
                // (B,2), (C,3); both placeholders must be bound to the same word.
                selection.append("(WITH RECURSIVE input(x, h) as ( values (1, ?)");
                selection.append(" union all  ");
                selection.append("select x+1, h from input limit length(?)) ");
                selection.append(" select substr(h, x, 1) h, x from input");
                selection.append(") ra");
                // A left join keeps characters that have no row in the joined table, with null
                // values in its columns.
                selection.append(" Left Join ");
                selection.append(queryArgs.getTable());
                selection.append(" hS On ra.h = hs.hanja ");

                queryArgs.setTable(selection.toString());

                queryArgs.setProjection(new String[] {
                        "ra.h",
                        "hS."+ columns.get(1),
                        "hS."+ columns.get(2),
                        "ra.x",
                });

                // Sorting on the position keeps the characters in word order.
                queryArgs.setSortOrder("ra.x");
                return queryArgs;
            }

            case NOGLYPH:
            {
                queryArgs.setProjection(new String[] { columns.get(0) });
                return queryArgs;
            }
            case HANJA_BITMAP:
            {
                // The HSCHOOL spec is not trimmed here, so entry 0 is its table name and entries 1
                // and 5 are its columns.
                String[] columnsHSchool = TableSpecs.getColumns(context, TableType.HSCHOOL);
                queryArgs.setProjection(new String[] { columns.get(2) });
                selection = new StringBuilder();
                selection.append(queryArgs.getTable());
                selection.append(" Join ");
                selection.append(columnsHSchool[0]);
                selection.append(" on ");
                selection.append(columnsHSchool[0]).append(".").append(columnsHSchool[1]);
                selection.append(" = ");
                selection.append(queryArgs.getTable()).append(".").append(columns.get(0));
                selection.append(" And ");
                selection.append(columnsHSchool[0]).append(".").append(columnsHSchool[5]);
                selection.append(" = ");
                selection.append(queryArgs.getTable()).append(".").append(columns.get(1));
                selection.append(" And ");
                selection.append(queryArgs.getTable()).append(".").append(columns.get(0));
                selection.append(" = ? ");
                // The whole join, including its ? filter on the first column, becomes the table
                // clause, so no separate selection is set.
                queryArgs.setTable(selection.toString());
                return queryArgs;
            }
            case NOGLYPH_CHKHSCHOOL:
            {
                queryArgs.setProjection(new String[]{ columns.get(0) });
                return queryArgs;
            }
            case COUNT_HSCHOOL:
            {
                // Returns a single row whose cnt column holds the number of non-null values in the
                // first column.
                queryArgs.setProjection(new String[]{ "count(" + columns.get(0) + ") cnt" });
                return queryArgs;
            }
            default:
                throw new IllegalStateException("QueryFactory : table type is not defined");
        }
        // The shared tail, reached only by the types that break: every column is projected and the
        // first column is matched against one argument.
        queryArgs.setProjection(new String[] { "*" });
        selection = new StringBuilder();
        selection.append(columns.get(0)).append(" = ? ");
        queryArgs.setSelection(selection.toString());
        return queryArgs;
    }
}
