/*
 * Wraps a cursor so callers see only the rows of the current page of a PageIndex, with positions
 * counted from 0 within that page. Each paged move turns the page position into an absolute row
 * through the index and moves the wrapped cursor there. With paging disabled, every call goes
 * straight to the wrapped cursor. Paging is switched off for empty results.
 */
package app.db.cipher;

import android.database.Cursor;
import android.database.CursorWrapper;

public class PagedCursor extends CursorWrapper {
	/**
	 * Page-relative position, -1 before the first row; it is used for paged moves.
	 */
	private int position = -1;
	private boolean pagingEnabled = true;
	public PageIndex pageIndex;

  /*
   Constructor
    */
  public PagedCursor(Cursor cursor) {
    super(cursor);
    pageIndex = new PageIndex();
    // A null cursor leaves the index without a row count, so a paged getCount returns -1.
    if (cursor != null) {
      if(super.getCount() == 0)
        this.setPagingEnabled(false);
      pageIndex.setTotalRows(super.getCount());
    }
  }

  public PagedCursor(Cursor cursor, PageIndex pageIndex) {
    super(cursor);
    // The given index is used as it is, not recomputed from this cursor's count.
    this.pageIndex = pageIndex;
    if (this.pageIndex.getTotalRows() == 0)
      this.setPagingEnabled(false);
  }

	/*
	 public
	 */

	public void setPagingEnabled(boolean isEnabled) {
		if(pagingEnabled != isEnabled) {
			pagingEnabled = isEnabled;
		}
	}

	@Override
	public int getCount() {
		// On page 3 of 12 rows this returns 2, not 12.
		return pagingEnabled ? pageIndex.getSize() : super.getCount();
	}

  @Override
  public int getPosition() {
    return pagingEnabled ? position : super.getPosition();
  }

  @Override
  public boolean isLast() {
    return position == pageIndex.getSize() - 1;
  }

  @Override
  public boolean move(int offset) {
    return pagingEnabled ? this.moveToPosition(position + offset) : super.move(offset);
  }

  @Override
  public boolean moveToFirst() {
    return pagingEnabled ? this.moveToPosition(0) : super.moveToFirst();
  }

  @Override
  public boolean moveToLast() {
    return pagingEnabled ? this.moveToPosition(pageIndex.getSize() - 1)
        : super.moveToLast();
  }

  @Override
  public boolean moveToNext() {
    return pagingEnabled ? moveToPosition(position + 1) : super.moveToNext();
  }

	@Override
	public boolean moveToPosition(int pagedPosition) {
		if (pagingEnabled == false) {
			return super.moveToPosition(pagedPosition);
		} else {
			// Moves past the page's end are refused and leave position unchanged; a move before
			// its start leaves the cursor before the first row.
			if (pagedPosition >= pageIndex.getSize())
				return false;
			else if (pagedPosition < 0) {
				position = -1;
				return super.moveToPosition(-1);
			} else {
				position = pagedPosition;
			}
			// Example: with 12 rows on page 3, paged position 1 maps to absolute row 11.
			return super.moveToPosition(pageIndex.getRowIndex(pagedPosition));
		}
	}

	@Override
	public boolean moveToPrevious() {
        return pagingEnabled ? moveToPosition(position - 1) : super.moveToPrevious();
  }

}
