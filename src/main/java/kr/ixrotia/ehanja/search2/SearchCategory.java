package kr.ixrotia.ehanja.search2;

import android.util.SparseArray;

import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.database.UriType;

/**
 * One search result card per constant: label resource, card view id and query URI.
 */
public enum SearchCategory {
    UmHanja(R.string.essrchlist_category_umhanja_hanja, R.id.cardUmHanja, UriType.uriEzEdit_Hanja),       //음 + 뜻 한자
    Jahae(R.string.essrchlist_category_jahae, R.id.cardJahae, UriType.uriEzEdit_Jahae),              //자해 해설
    Word1(R.string.essrchlist_category_word1, R.id.cardWord, UriType.uriEzEdit_Word1),               //한자 성어
    Idiom1(R.string.essrchlist_category_idiom1, R.id.cardIdiom, UriType.uriEzEdit_Idiom1),           //한자 성어에 대한 해설
    Word2(R.string.essrchlist_category_word2, R.id.cardWord2, UriType.uriEzEdit_Word2),              //한글 단어
    Idiom2(R.string.essrchlist_category_idiom2, R.id.cardIdiom2, UriType.uriEzEdit_Idiom2),          //한글 단어에 대한 해설
    WordList(R.string.essrchlist_category_wordlist, R.id.cardWordList, UriType.uriEsHanja_WordList),         //한자단어 목록 : 읽기해석->단어
    IdiomList(R.string.essrchlist_category_idiomlist, R.id.cardIdiomList, UriType.uriEsHanja_IdiomList),     //한글단어 목록 : 읽기 해석->단어
    DiffShape(R.string.essrchlist_category_diffshape, R.id.cardDiffshape, UriType.uriEzSearch_DiffShape),            //이형동의자
    Hangjungil(R.string.essrchlist_category_hanjungil, R.id.cardHangjungil, UriType.uriEzSearch_HANJUNGIL),         //한중일 3국 한자
    Popular(R.string.essrchlist_category_popular, R.id.cardPopular, UriType.uriEzSearch_POPULAR),           //약자 및 속자
    SameMeaning(R.string.essrchlist_category_samemeaning, R.id.cardSamemeaning, UriType.uriEzSearch_SAMEMEANING),    //유의자
    LawSchool(R.string.essrchlist_category_lawschool, R.id.cardLawschool, UriType.uriEzSearch_LawSchool),    //대법원 약자 목록
    LawAdded(R.string.essrchlist_category_lawadded, R.id.cardLawAdded, UriType.uriEzSearch_LawAdded),       //대법원 인명용 추가 한자
    LawAllowed(R.string.essrchlist_category_lawallowed, R.id.cardLawAllowed, UriType.uriEzSearch_LawAllowed),   //대법원 인명용 사용가능 한자
    GradeCrWd(R.string.essrchlist_category_esGradeCrWd, R.id.cardGradeCrWd, UriType.uriEs_GradeCrWd),          //단계별 한자 학습 [과정별 한자 학습]
    Wordkey(R.string.essrchlist_category_esWordkey, R.id.cardWordKey, UriType.uriEs_Wordkey),           //색인별 한자 성어 [대분류 목록]
    WordkeySub(R.string.essrchlist_category_esWordkeySub, R.id.cardWordKeySub, UriType.uriEs_WordkeySub);           //색인별 한자 성어 [해당 카테고리]

    private int labelRes;
    private int viewId = -1;
    private UriType uri;

    /**
     * Keyed by label resource; if two constants shared a label, the later one in declaration order
     * would win.
     */
    private static SparseArray<SearchCategory> BY_LABEL_RES = new SparseArray<SearchCategory>();

    static {
        for(SearchCategory c: SearchCategory.values()) {
            BY_LABEL_RES.put(c.getLabelRes(), c);
        }
    }

    private SearchCategory(int labelRes, int viewId, UriType uri) {
        this.labelRes = labelRes;
        this.viewId = viewId;
        this.uri = uri;
    }

    /**
     * Each getter builds a new array, so callers may change it without affecting other callers.
     */
    public static SearchCategory[] getHanjaCategories(){
        return new SearchCategory[]{
                UmHanja,
                Jahae,
                Word1,
                Idiom1,
                Word2,
                Idiom2
        };
    }

    public static SearchCategory[] getDiffShapeCategories(){
        return new SearchCategory[]{DiffShape};
    }


    /**
     * Returns null for a label that belongs to no category.
     */
    public static SearchCategory forLabelRes(int labelRes) {
        // both of these labels share the category of R.string.essrchlist_category_umhanja_hanja
        if (labelRes == R.string.button_ezum || labelRes == R.string.button_ezhun) {
            labelRes = R.string.essrchlist_category_umhanja_hanja;
        }
        return BY_LABEL_RES.get(labelRes);
    }

    public static SearchCategory[] getGradeCategories(){
        return new SearchCategory[]{GradeCrWd};
    }

    public static SearchCategory[] getHangjungilCategories(){
        return new SearchCategory[]{Hangjungil};
    }

    public static SearchCategory[] getLawCategories(){
        return new SearchCategory[]{LawSchool, LawAdded, LawAllowed};
    }

    public static SearchCategory[] getWordListCategories(){
        return new SearchCategory[]{WordList, IdiomList};
    }

    public static SearchCategory[] getPopularCategories(){
        return new SearchCategory[]{Popular};
    }

    public static SearchCategory[] getSameMeaningCategories(){
        return new SearchCategory[]{SameMeaning};
    }


    public int getLabelRes() {
        return labelRes;
    }
    /**
     * Returns this so calls can be chained; BY_LABEL_RES is filled once in the static block and is not
     * updated here.
     */
    public SearchCategory setLabelRes(int labelRes) {
        this.labelRes = labelRes;
        return this;
    }
    public UriType getUri() {
        return uri;
    }
    public int getViewId() { return this.viewId; }
}
