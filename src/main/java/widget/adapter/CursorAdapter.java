/*
 * Shows a Cursor's rows in a RecyclerView. A content observer and a data-set observer are
 * registered on the cursor, and their callbacks, together with swapCursor, keep the cursorValid
 * flag and the _id column index current and call notifyDataSetChanged. Item count, ids and binding
 * all read through the one shared cursor, and each of them moves it to the requested row first.
 */
package widget.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;

public abstract class CursorAdapter<VH extends ClickableAdapter.ClickViewHolder>
        extends ClickableAdapter<VH> {
    public CursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        cursorValid = this.cursor != null;
        // getColumnIndex returns -1 when there is no "_id" column; column 0 is used instead, as in
        // swapCursor.
        this.idColumn = cursorValid ? Math.max(this.cursor.getColumnIndex("_id"), 0) : -1;
        // CursorContentObserver creates a Handler on the current thread, so the adapter must be
        // constructed on a thread with a Looper.
        contentObserver = new CursorContentObserver();
        changeObserver = new CursorDataObserver();
        if (this.cursor != null) {
            this.cursor.registerContentObserver(contentObserver);
            this.cursor.registerDataSetObserver(changeObserver);
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns the shared cursor positioned at the row, or null when there is no valid cursor; a
     * later move by another call changes the row it points to.
     */
    public Cursor getCursor(int position) {
        if (cursorValid && this.cursor != null) {
            cursor.moveToPosition(position);
            return this.cursor;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // getItemCount returns 0 in this state, but binding throws on an invalid cursor or on a
        // position the cursor cannot reach.
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindView(holder, cursor, position);
    }

    public abstract void bindView(VH holder, Cursor cursor, int position);

    @Override
    public int getItemCount() {
        return cursorValid && cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        } else {
            // Rows the cursor cannot reach get id 0.
            return 0;
        }
    }

    protected void refreshCursor() {
        // A closed cursor is ignored, so the adapter keeps its last state.
        if (cursor == null || cursor.isClosed()) return;

        cursorValid = true;
        notifyDataSetChanged();
    }

    public Cursor swapCursor(Cursor cursor) {
        // Passing the current cursor does nothing and returns null rather than that cursor.
        if (cursor == this.cursor) {
            return null;
        }
        Cursor old = this.cursor;
        // The observers move from the old cursor to the new one, so only the current cursor drives
        // updates.
        if (old != null && contentObserver != null) {
            old.unregisterContentObserver(contentObserver);
        }
        if (old != null && changeObserver != null) {
            old.unregisterDataSetObserver(changeObserver);
        }
        this.cursor = cursor;
        if (cursor != null) {
            if (contentObserver != null) {
                this.cursor.registerContentObserver(contentObserver);
            }
            if (changeObserver != null) {
                this.cursor.registerDataSetObserver(changeObserver);
            }
            try {
                // A missing _id falls back to column 0. For example, a cursor with columns name
                // and _id gives idColumn 1, and one with only name gives 0.
                idColumn = cursor.getColumnIndexOrThrow("_id");
            } catch (IllegalArgumentException e) {
                idColumn = 0;
            }
            cursorValid = true;
        } else {
            idColumn = -1;
            cursorValid = false;
        }
        notifyDataSetChanged();
        // The old cursor is returned unclosed, and closing it is left to the caller.
        return old;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Any argument is replaced by true, so item ids come from the id column.
        super.setHasStableIds(true);
    }

    private class CursorDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // A data-set change marks the cursor valid again, while onInvalidated marks it invalid
            // so the item count drops to 0.
            cursorValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            cursorValid = false;
            notifyDataSetChanged();
        }
    }

    private class CursorContentObserver extends ContentObserver {
        public CursorContentObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Also reacts to changes made through this app itself.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshCursor();
        }
    }

    private Context context;
    private DataSetObserver changeObserver;
    protected CursorContentObserver contentObserver;
    private Cursor cursor;
    private boolean cursorValid;
    private int idColumn;
}
