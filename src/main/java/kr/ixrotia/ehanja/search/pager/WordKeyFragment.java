/*
 * Shows the word-key index page: a main list of keys and a sub list filled for one chosen key,
 * both RecyclerByPagerCursor views bound to SearchCategory entries. The main list loads on first
 * creation, the sub list loads when loadSubList gets a key, and refreshData reloads both with the
 * remembered index and key. The chosen index and key survive recreation through the instance state
 * Bundle, and each started search registers its loader id through putLoaderId.
 */
package kr.ixrotia.ehanja.search.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.ixrotia.app.LoaderFragment;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.app.MainActivity;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search2.SearchCategory;
import kr.ixrotia.ehanja.srchresultlist.RecyclerByPagerCursor;

public class WordKeyFragment extends LoaderFragment {
    SearchType searchType = SearchType.WORDKEY;
    /**
     * Bound from the layout in onActivityCreated on a fresh start, or in onViewStateRestored after
     * recreation, never in both for the same view.
     */
    private RecyclerByPagerCursor resultList, subResultList;
    private String subKey;
    private int subIndex;


    public static WordKeyFragment newInstance(){
        return new WordKeyFragment();
    }


    private void loadWordKeyList(){
        UriType uri = UriType.uriEs_Wordkey;
        if(uri != null){
            resultList.setVisibility(View.VISIBLE);
            resultList.startSearch(uri, null, searchType);
            putLoaderId(uri.toString(), uri.getCode());
        }else{
            resultList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            // A missing index reads as -1 on restore, while a fresh fragment keeps the field
            // default of 0.
            subIndex = savedInstanceState.getInt("subIndex", -1);
            subKey = savedInstanceState.getString("subKey");
        }
    }


    @Override
    public int getPageId()
    {
        // Inside MainActivity, the page id is this page's tab position; elsewhere it comes from
        // the app's current page.
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity)getActivity()).getPagerAdapter().getPositionOf(searchType);

        }
        else
            return EHanjaApp.natjaState.current.getY();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Only a fresh start begins a load here; after recreation this class starts none until
        // refreshData runs.
        if (savedInstanceState == null) {
            resultList = getView().findViewById(R.id.cardWordKey);
            resultList.setupWithCategory(SearchCategory.Wordkey);

            subResultList = getView().findViewById(R.id.cardWordKeySub);
            subResultList.setupWithCategory(SearchCategory.WordkeySub);

            loadWordKeyList();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_wordkey, container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState){
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null){
            resultList = getView().findViewById(R.id.cardWordKey);
            resultList.setupWithCategory(SearchCategory.Wordkey);

            subResultList = getView().findViewById(R.id.cardWordKeySub);
            subResultList.setupWithCategory(SearchCategory.WordkeySub);
        }
    }

    @Override
    public void refreshData(){
        // With no key chosen yet, loadSubList returns at once, so only the main list reloads.
        loadWordKeyList();
        loadSubList(subIndex, subKey);
        needsRefresh = false;
    }


    public void loadSubList(int subIndex, String key) {
        // A null or empty key leaves the stored index, the stored key and the sub list untouched.
        if(key==null || key.length() == 0) return;

        this.subIndex = subIndex;
        this.subKey = key ;

        // The index is passed as the single query argument, e.g. index 3 becomes the argument "3".
        String[] args = new String[]{String.valueOf(subIndex)};
        UriType uri = UriType.uriEs_WordkeySub;


        if (uri != null) {
            subResultList.setVisibility(View.VISIBLE);
            subResultList.setIndexString(subKey);
            // The sub list registers under the uri's code for WORDKEY, while the main list uses
            // the plain getCode().
            putLoaderId(uri.toString(), uri.getCodeFor(searchType));

            subResultList.startSearch(uri, args, searchType);
        }else
            subResultList.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("subIndex", this.subIndex);
        outState.putString("subKey", this.subKey);
    }
}
