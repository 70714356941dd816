/*
 * Lists each search index page as an enum constant carrying a SearchType and a tab label, and each
 * constant builds its own fragment for EnumPagerAdapter. Most constants build a
 * SearchResultFragment from their search type's index, while EsWordkeyFragment builds a
 * WordKeyFragment. Three static methods split the fourteen constants into basic, subject and level
 * tab sets, and a map from SearchType to constant is filled once when the enum class initializes.
 */
package kr.ixrotia.ehanja.search.pager;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import kr.ixrotia.ehanja.search.SearchType;

public enum IndexPage implements EnumPagerAdapter.PageSpec
{
    /**
     * An existing fragment is reused only if it is a SearchResultFragment with this constant's
     * search type; anything else, including null, yields a new instance built from
     * getSearchType().getIndex(). The unchecked cast to T assumes the caller asks for a type that
     * SearchResultFragment satisfies.
     */
    EsIndexBusu(SearchType.BUSU, "부수로"){
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexSound(SearchType.SOUND, "음으로") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexStroke(SearchType.STROKE, "획수로") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexShape(SearchType.SHAPE, "모양으로") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexLaw(SearchType.LAWNAME, "대법원 인명용") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    /**
     * Reuse checks only the class, since WordKeyFragment sets its own search type to WORDKEY;
     * newInstance takes no index.
     */
    EsWordkeyFragment(SearchType.WORDKEY,"주제별 한자 성어") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof WordKeyFragment) {
                return existing;
            }
            else
                return (T) WordKeyFragment.newInstance();
        }
    },
    EsIndexPopular(SearchType.POPULAR, "약자·속자"){
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexSameMeaning(SearchType.SAMEMEANING, "유의·상대자") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexHanjungil(SearchType.HANJUNGIL, "한중일 3국 한자"){
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexDiffShape(SearchType.DIFFSHAPE, "이형동의자"){
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexGovNj(SearchType.GOVNJ, "교육용 한자") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexCrNj(SearchType.CRNJ, "급수 한자") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexWrNj(SearchType.WRNJ,"급수 쓰기") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    },
    EsIndexCrWd(SearchType.CRWD,"급수별 한자성어") {
        @Override
        public <T extends Fragment> T createFragment(T existing)
        {
            if (existing instanceof SearchResultFragment
                    && ((SearchResultFragment)existing).getSearchType() == getSearchType())
                return existing;
            else
                return (T)SearchResultFragment.newInstance(getSearchType().getIndex());
        }
    };
    /**
     * Set once in the constructor; getSearchType hands it to EnumPagerAdapter.getPositionOf and to
     * each createFragment.
     */
    private SearchType searchType;

    /**
     * Tab text returned by getTitle, which EnumPagerAdapter upper-cases for the tab strip.
     */
    private String label;

    /**
     * Each search type appears on one constant, so no entry overwrites another; a repeated type
     * would keep only the last constant in declaration order.
     */
    private static Map<SearchType, IndexPage> BY_SEARCH_TYPE = new HashMap<SearchType, IndexPage>();

    static {
        // Enum static blocks run after all constants are built, so values() here already holds
        // every page.
        for (IndexPage p: values()) {
            BY_SEARCH_TYPE.put(p.searchType, p);
        }
    }

    private IndexPage(SearchType searchType, String label) {
        this.searchType = searchType;
        this.label = label;
    }

    /**
     * Each call returns a new array, so callers may reorder or change it without affecting others;
     * these four pages form the basic tab set.
     */
    public static IndexPage[] getBasicPages(){
        return new IndexPage[]{EsIndexBusu, EsIndexSound, EsIndexStroke, EsIndexShape};
    }

    /**
     * Six pages, including the word-key page, form the subject tab set; each constant belongs to
     * exactly one of the three sets.
     */
    public static IndexPage[] getSubjectPages(){
        return new IndexPage[]{EsIndexLaw, EsWordkeyFragment ,EsIndexPopular, EsIndexSameMeaning, EsIndexHanjungil, EsIndexDiffShape};
    }

    /**
     * The remaining four constants, EsIndexGovNj through EsIndexCrWd in declaration order.
     */
    public static IndexPage[] getLevelPages(){
        return new IndexPage[]{EsIndexGovNj, EsIndexCrNj, EsIndexWrNj, EsIndexCrWd};
    }

    /**
     * Used by EnumPagerAdapter.getPositionOf to map a SearchType to a tab position within the
     * array given to it.
     */
    @Override
    public SearchType getSearchType()
    {
        return searchType;
    }
    @Override
    public String getTitle()
    {
        return label;
    }
}
