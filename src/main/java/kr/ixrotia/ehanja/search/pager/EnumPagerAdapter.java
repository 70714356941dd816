/*
 * Backs a ViewPager with one fragment per constant of an enum implementing PageSpec, building each
 * fragment through createFragment and adding or removing it in one shared FragmentTransaction that
 * finishUpdate commits. Fragments and their saved states live in two lists indexed by enum ordinal
 * rather than page position. saveState writes both lists into a Bundle and restoreState rebuilds
 * them. setPrimaryItem tracks the visible page, toggles its menu and visibility hints, and reports
 * each change to an optional listener.
 */
package kr.ixrotia.ehanja.search.pager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

import kr.ixrotia.app.LoaderFragment;
import kr.ixrotia.ehanja.search.SearchType;

public class EnumPagerAdapter<E extends Enum<E> & EnumPagerAdapter.PageSpec> extends PagerAdapter
{
    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem, shared by every call in one update, then
     * committed and reset to null by finishUpdate.
     */
    private FragmentTransaction transaction = null;
    private E[] pageItems;
    /**
     * Both lists are indexed by enum ordinal and padded with nulls on demand; a null slot means no
     * live fragment or no saved state for that page.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private OnPageSelectedListener listener;
    private Fragment primaryFragment = null;

    public EnumPagerAdapter(FragmentManager fm, E[] items)
    {
        this.fragmentManager = fm;
        this.pageItems = items;
    }

    public static interface PageSpec {
        SearchType getSearchType();
        String getTitle();
        public <T extends Fragment> T createFragment(T existing);
    }

    public static interface OnPageSelectedListener {
        void onPageSelected(int position, Fragment currentFragment);
    }

    /**
     * Linear scan over the pages given to this adapter; returns POSITION_NONE when none has that
     * search type, so callers must handle that value.
     */
    public int getPositionOf(SearchType searchType) {
        for (int i=0, n=pageItems.length; i < n; i++) {
            if (searchType == pageItems[i].getSearchType())
                return i;
        }
        return PagerAdapter.POSITION_NONE;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment)object;
        E p = pageItems[position];
        if (transaction == null)
            transaction = fragmentManager.beginTransaction();

        // State is saved only while the fragment is still added, otherwise null is stored, and a
        // later instantiateItem for the same ordinal restores from this slot.
        while (savedStates.size() <= p.ordinal())
            savedStates.add(null);
        savedStates.set(p.ordinal(),
                f.isAdded()? fragmentManager.saveFragmentInstanceState(f): null);
        // Clearing the slot makes the next instantiateItem for this page build a new fragment.
        fragments.set(p.ordinal(), null);
        transaction.remove(f);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Runs pending transactions right after the commit, so added fragments have their views by
        // the time isViewFromObject compares them.
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public int getCount() {
        return pageItems.length;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Every page is reported as changed, so notifyDataSetChanged destroys and re-creates all
        // instantiated pages.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        return pageItems[position].getTitle().toUpperCase(l);
    }

    @SuppressLint("CommitTransaction")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        E p = pageItems[position];
        // A live fragment already in its ordinal slot is returned without touching the
        // transaction.
        if (fragments.size() > p.ordinal()) {
            Fragment f = fragments.get(p.ordinal());
            if (f != null)
                return f;
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Called with null, so each fragment made here is new and gets any saved state for its
        // ordinal before it is added.
        Fragment f = p.createFragment(null);
        int containerId = container.getId();
        //	The enum constant name is used as the fragment tag.
        String tag = p.name();
        if (savedStates.size() > p.ordinal()) {
            Fragment.SavedState state = savedStates.get(p.ordinal());
            if (state != null) {
                f.setInitialSavedState(state);
            }
        }
        while (fragments.size() <= p.ordinal()) {
            fragments.add(null);
        }
        //	Set a hint to the system about whether this fragment's UI is currently visible to the user.
        //	false : a fragment's menu items will not be added to the options menu
        f.setMenuVisibility(false);
        //	Set the hint indicates whether this fragment's content is visible to the user.
        f.setUserVisibleHint(false);
        fragments.set(p.ordinal(), f);
        transaction.add(containerId, f, tag);
        return f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle)state;
            //	Change the ClassLoader of this Bundle
            bundle.setClassLoader(loader);
            Parcelable[] array = bundle.getParcelableArray("states");
            // Both lists are emptied first, so nothing from before the restore survives; restored
            // fragments have their menus hidden until setPrimaryItem shows one.
            savedStates.clear();
            fragments.clear();
            if (array != null) {
                for (int i=0; i < array.length; i++)
                    savedStates.add((Fragment.SavedState)array[i]);
            }
            //	Bundle에 담긴 Parcelable의 key를 찾는다.
            for (String key: bundle.keySet()) {
                // Fragment entries are written by saveState as f plus the ordinal, so substring(1)
                // parses the ordinal back, e.g. key f3 goes to slot 3; the states key does not
                // start with f.
                if (key.startsWith("f")) {
                    int p = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= p) {
                            fragments.add(null);
                        }
                        f.setMenuVisibility(false);
                        fragments.set(p, f);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Returns null when there are neither saved states nor live fragments; otherwise the
        // Bundle is created on first need.
        if (savedStates.size() > 0) {
            state = new Bundle();
            //	각 page 마다 destroyItem 할 때 SavedStates 에 추가되는 것이다.
            Fragment.SavedState[] fs = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fs);
            state.putParcelableArray("states", fs);
        }
        for (int i=0; i<fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null) {
                if (state == null)
                    state = new Bundle();
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment)object;
        // Runs only when the primary fragment actually changes, so repeated calls with the same
        // fragment do not notify the listener again.
        if (f != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
                // The outgoing page is cast to LoaderFragment, so every page fragment must extend
                // it; its loaders are destroyed only while it is not detached.
                if (!primaryFragment.isDetached()) {
                    ((LoaderFragment)primaryFragment).destroyLoaders();
                }
            }
            if (f != null) {
                f.setMenuVisibility(true);
                f.setUserVisibleHint(true);
            }
            primaryFragment = f;
            //	view pager 의 페이지가 변경될 때 현재 위치와 fragment 가 전달된다.
            if (listener != null)
                listener.onPageSelected(position, f);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

}
