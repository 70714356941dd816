/*
 * Keeps one SearchState for each search type in a list indexed by SearchType index, plus an undo
 * history of Point2 positions. Both search-state accessors pad the list with nulls up to the
 * index, and getSearchState creates a state on first request. save pushes current onto the history
 * and replaces it with a copy, and undo restores the last saved point.
 */
package kr.ixrotia.ehanja.state;

import java.util.ArrayList;
import java.util.Stack;

import kr.ixrotia.ehanja.search.Point2;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment;

public class NavigationState extends BaseState {
    private ArrayList<SearchResultFragment.SearchState> searchStates = new ArrayList<>();
    public boolean enabled = true;
    private Stack<Point2> history = new Stack<>();
    public Point2 current = new Point2(0, 0);

    public NavigationState() {
        super();
    }

    public NavigationState(int value) {
        super(value);
    }

    public void clear() {
        searchStates.clear();
    }

    public SearchResultFragment.SearchState getSearchState(SearchType searchType) {
        int idx = searchType.getIndex();
        // Pads with nulls so any index is reachable; a null slot means no state yet.
        while (searchStates.size() <= idx) {
            searchStates.add(null);
        }
        SearchResultFragment.SearchState ss = searchStates.get(idx);
        if (ss == null) {
            ss = new SearchResultFragment.SearchState();
            searchStates.set(idx, ss);
        }
        return ss;
    }

    public boolean isHistoryEmpty() {
        return history.empty();
    }

    public void undo() {
        if (!history.empty()) {
            current = history.pop();
        }
    }

    public void save() {
        // Skips the push when current equals the top entry, so repeated saves at one point add a
        // single history entry.
        if (history.empty() || !history.peek().equals(current)) {
            history.push(current);
            // Replacing current with a copy keeps later changes to current from reaching the
            // pushed entry.
            current = new Point2(current.getX(), current.getY());
        }
    }

    /**
     * Pads like getSearchState; storing null makes the next getSearchState create a fresh state.
     */
    public void setSearchState(SearchType searchType, SearchResultFragment.SearchState value) {
        int idx = searchType.getIndex();
        while (searchStates.size() <= idx) {
            searchStates.add(null);
        }
        searchStates.set(idx, value);
    }
}
