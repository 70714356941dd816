/*
 * Splits a known row count into pages of five rows and keeps, for the current page, the absolute
 * row number of each of its rows. setTotalRows must be called before the offsets exist; after
 * that, setCurrentPage rebuilds them.
 */
package app.db.cipher;

public class PageIndex {
	private int lastPageSize;
	private int currentPage;
	private int[] offsets;
  private int pageCount;
  private int pageSize;
	private int totalRows;

  /*
   PageIndex
   */

	public PageIndex() {
	  this.pageSize = 5;
		this.lastPageSize = 0;
		this.currentPage = 1;
		this.pageCount = 1;
		this.totalRows = -1;
	}

  /**
   * Gives the number of rows on the current page. Only the last page uses the remainder, and only
   * when the count does not divide evenly; every other case gets the full page size.
   */
  private int computePageSize() {
    return (currentPage == pageCount)
        ? ((lastPageSize != 0)
        ? lastPageSize
        : pageSize)
        : pageSize;
  }

	private void rebuildOffsets() {
    int pageSize = computePageSize();
    // The start comes from the fixed page size even on a short last page: with 12 rows, page 3
    // starts at 10 and holds offsets 10 and 11.
    int startOffset = this.pageSize * (currentPage - 1);
    offsets = new int[pageSize];
    for (int i = 0; i < pageSize; i++) {
      offsets[i] = startOffset + i;
    }
  }

	private void recalculate()	{
	  int lastPageRows = totalRows % pageSize;
    pageCount = 1;
    // Ceiling division: 12 rows give 2 full pages plus 1, so 3 pages with 2 rows on the last; 10
    // rows give 2 pages and a remainder of 0.
    int candidatePageCount = (totalRows) / pageSize + ((lastPageRows == 0) ? 0 : 1);
    pageCount = candidatePageCount;
    lastPageSize = lastPageRows;
    // Pulls the current page back when the new count has fewer pages.
    if(currentPage > candidatePageCount) {
      currentPage = candidatePageCount;
		}
		rebuildOffsets();
	}

  /*
   Properties
    */

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getRowIndex(int rowIndex) {
		// Indexes past the end of the page are clamped to its last row.
		rowIndex = ((rowIndex < offsets.length) ? rowIndex : offsets.length - 1);
		return offsets[rowIndex];
	}

	public int getTotalRows() {
		return totalRows;
	}

	public int getSize() {
		// Stays -1 until setTotalRows has been called.
		return ((totalRows != -1) ? offsets.length : -1);
	}

  public void setCurrentPage(int page) {
    if (this.currentPage != page) {
      // Clamped only from above, and the offsets are rebuilt only when the page actually changes.
      this.currentPage = (page < pageCount ? page : pageCount);
      this.rebuildOffsets();
    }
  }

  /*
   Public
    */

	public void setTotalRows(int rows) {
    totalRows = rows;
    recalculate();
  }

}
