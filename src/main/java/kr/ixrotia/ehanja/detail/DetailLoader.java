/*
 * Runs content-provider queries for the detail tables through a LoaderManager and stores each
 * parsed result in the text model under its table type. loadData builds the query bundle for a URI
 * type under that type's code. The callbacks turn the code back into a table type when the cursor
 * arrives. Each loader is destroyed after its result is stored, so every request runs as a one-off
 * query.
 */
package kr.ixrotia.ehanja.detail;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import app.util.cursor.CursorParser;
import kr.ixrotia.ehanja.database.QueryFactory;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.model.TableType;

public class DetailLoader {

    DetailTextModel model;
    Context context;
    private LoaderManager loaderManager;
    private WordPair args;

    private CursorCallbacks callbacks = new CursorCallbacks();

    public DetailLoader(Context context, LoaderManager loaderManager, DetailTextModel model, WordPair args){
        this.context = context;
        this.loaderManager = loaderManager;
        this.model = model;
        // Keeps its own pair built from the two parts instead of holding the caller's object.
        this.args = new WordPair(args.getFirst(), args.getSecond());
    }

    public void loadData(UriType uriType){
        // Every other table is queried with the pair's first word. The HBUSU case reads column 4
        // of the stored HSCHOOL row, so HSCHOOL must be loaded before HBUSU is requested.
        String searchTerm = args.getFirst();
        // the radical query is keyed by the stored number instead of the search term
        String[] extra = (uriType == UriType.uriNatja_HBUSU ? new String[]{Long.toString(model.getLong(TableType.HSCHOOL, 0, 4))} : new String[]{searchTerm});
        Bundle clauses = QueryFactory.forUri(context, uriType).toBundle(uriType.getUri().toString(), extra);
        Loader<Cursor> cursorLoader = loaderManager.getLoader(uriType.getCode());
        // A loader still registered under this code is restarted so the new bundle is used, since
        // initLoader would reuse the existing loader and ignore new arguments.
        if(cursorLoader != null){
            loaderManager.restartLoader(uriType.getCode(), clauses, callbacks);
        }else{
            loaderManager.initLoader(uriType.getCode(), clauses, callbacks);
        }
    }

    /**
     * The mode argument is not read; the call only requests the image table.
     */
    public void reload(int mode){
        loadData(UriType.uriNatja_IMGDATA);
    }

    private class CursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor>{

        /**
         * Only the eleven listed table types are stored. The cursor is parsed before the loader is
         * destroyed, because destroying a CursorLoader releases its cursor.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            int id = loader.getId();
            TableType dataType = TableType.fromUri(UriType.fromCode(id));
            switch(dataType){
                case HSCHOOL:
                case HSCHOOLCOM:
                case HCUR:
                case HLAW:
                case HLENGTH:
                case HROOT:
                case HALIKE:
                case HTHEORY:
                case HBUSU:
                case IMGDATA:
                case ICOURT:
                    model.putData(CursorParser.parse(cursor), dataType);
                    break;
                default:
                    break;
            }
            loaderManager.destroyLoader(loader.getId());
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri uri = null; String[] projection = null; String selections = null;
            String[] selectionArgs = null; String sortOrder = null;
            if(args != null){
                uri = Uri.parse(args.getString("Uri_String"));
                projection = args.getStringArray("sProjection");
                selections = args.getString("setSelections");
                selectionArgs = args.getStringArray("sSelectionArgs");
                sortOrder = args.getString("sSortOrder");
            }
            return new CursorLoader(context, uri, projection, selections, selectionArgs, sortOrder);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * Later loadData calls use the new pair.
     */
    public void setArgs(WordPair pair){
        args = new WordPair(pair.getFirst(), pair.getSecond());
    }

}
