/*
 * Shows one character's detail sections and refreshes each section as its query result arrives.
 * showContent either fills every section at once in mode 1001 or only sets up the frames and the
 * error state. The listener from createController reacts to each finished table. The HSCHOOL
 * result picks the mode and starts the next queries, and the HCUR and HLAW results start further
 * ones. Every other table redraws only its own views. The progress dialog closes once the mode is
 * not 1001 or the presenter reports its data complete.
 */
package kr.ixrotia.ehanja.detail;

import android.widget.TextView;

import app.dialog.DialogHelper;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.model.TableType;

/**
 * Detail view of a single character; its sections are filled as each query finishes.
 */
public class DetailFragment extends BaseDetailFragment {

    public static DetailFragment create() {
        return new DetailFragment();
    }

    /**
     * Mode 1000 skips frame setup and the cursor search. Mode 1001 redraws every section from what
     * the presenter already holds, and any other mode builds frames, shows the error state and
     * starts the search.
     */
    @Override
    protected void showContent() {
        int mode = presenter.mode;

        if(mode != 1000){
            presenter.initFrames();
            presenter.getFrames().buildAnimation();
        }
        // showError runs for every mode, including 1000, and runs after the frames are built.
        showError(mode);

        if(mode == 1001){
            showText(notice, presenter.getGradeSummary());
            showText(hanjaReading, presenter.getHeadingText());
            showText(meaning, presenter.getLawText());
            showImage(presenter.getImageBitmap());
            showText(pronunciation, presenter.getExampleText());
            showText(radical, presenter.getRelatedText());
            showHighlightedWithFlags(strokeCount, presenter.buildRootText(), false, true);
            showText(level, presenter.buildSchoolText());
            showText(examples, presenter.buildBusuText());
            showText(relatedWords, presenter.getCountText());
            showHighlightedWithFlags(origin, presenter.getAlikeText(), false, true);
            showHighlightedWithFlags(usage, presenter.buildTheoryText(), false, true);
            showHighlightedWithFlags(grade, presenter.getDupText(), false, true);
            showHighlightedWithFlags(category, presenter.getSimplifiedText(), false, true);
            showHighlightedWithFlags(source, presenter.getCommonText(), false, true);
            showHighlightedWithFlags(note, presenter.getSameDiffText(), false, true);
            setupLink(mode);

            // SPANNABLE lets the spans inside the label be changed after it is set.
            dictionaryLabel.setText(presenter.getFullText(presenter.mode, subheading), TextView.BufferType.SPANNABLE);
        }
        if(mode != 1000)
            searchCursors();
    }

    /**
     * Returns the listener that is called after each table result is stored. Each case touches
     * only the views fed by that table, so sections fill in whatever order the queries finish.
     */
    @Override
    protected HanjaInfo.DataListener createController(){

        return new HanjaInfo.DataListener(){

            @Override
            public void onDataUpdated(TableType dataType) {
                switch(dataType){
                    case HSCHOOL:
                        // Most cases check cursorHelper for null first and do nothing with views
                        // or queries when it is missing.
                        if(cursorHelper != null){
                            // An empty first-row, column-1 HSCHOOL value shows the error state.
                            // The mode stays as it was and no further queries start.
                            if(presenter.getString(TableType.HSCHOOL, 0, 1).isEmpty()){
                                showError(presenter.mode);
                            }else{
                                // isCacheable chooses between mode 1001, which loads every
                                // remaining table, and mode 1002, which stops after the reload and
                                // the two labels set below.
                                if(presenter.isCacheable()){
                                    presenter.mode = 1001;
                                }else{
                                    presenter.mode = 1002;
                                }
                                cursorHelper.reload(presenter.mode);

                                dictionaryLabel.setText(presenter.getSoundText(presenter.mode), TextView.BufferType.SPANNABLE);
                                headwordSuffix.setText(presenter.getReferenceText(presenter.mode));
                                // Only mode 1001 starts these four queries. The HCUR result later
                                // starts four more, and the HLAW result starts ICOURT, giving
                                // eleven tables in all.
                                if(presenter.mode == 1001){
                                    cursorHelper.loadData(UriType.uriNatja_HCUR);
                                    cursorHelper.loadData(UriType.uriNatja_HSCHOOLCOM);
                                    cursorHelper.loadData(UriType.uriNatja_HALIKE);
                                    cursorHelper.loadData(UriType.uriNatja_HLENGTH);
                                }
                            }
                        }
                        break;
                    case HCUR:
                        if(cursorHelper != null){
                            cursorHelper.loadData(UriType.uriNatja_HLAW);
                            cursorHelper.loadData(UriType.uriNatja_HROOT);
                            cursorHelper.loadData(UriType.uriNatja_HBUSU);
                            cursorHelper.loadData(UriType.uriNatja_HTHEORY);

                            showText(notice, presenter.getGradeSummary());
                            showText(pronunciation, presenter.getExampleText());
                            showText(radical, presenter.getRelatedText());
                            showText(level, presenter.buildSchoolText());
                            showHighlightedWithFlags(note, presenter.getSameDiffText(), false, true);
                        }
                        break;
                    case HLENGTH:
                        if(cursorHelper != null)
                            dictionaryLabel.setText(presenter.getFullText(presenter.mode, subheading), TextView.BufferType.SPANNABLE);
                        break;
                    // The IMGDATA case runs without the cursorHelper check, and it redoes
                    // setupLink only in mode 1001.
                    case IMGDATA:
                        showError(presenter.mode);
                        if(presenter.mode == 1001)
                            setupLink(presenter.mode);
                        break;
                    case ICOURT:
                        if(cursorHelper != null)
                            showImage(presenter.getImageBitmap());
                        break;
                    case HROOT:
                        if(cursorHelper != null){
                            showHighlightedWithFlags(strokeCount, presenter.buildRootText(), false, true);
                        }
                        // HROOT also reruns the cursor search outside mode 1000, as showContent
                        // does.
                        if(presenter.mode != 1000)
                            searchCursors();
                        break;
                    case HSCHOOLCOM:
                        if(cursorHelper != null){
                            showHighlightedWithFlags(grade, presenter.getDupText(), false, true);
                            showHighlightedWithFlags(category, presenter.getSimplifiedText(), false, true);
                            showHighlightedWithFlags(source, presenter.getCommonText(), false, true);
                        }
                        break;
                    case HALIKE:
                        if(cursorHelper != null)
                            showHighlightedWithFlags(origin, presenter.getAlikeText(), false, true);
                        break;
                    case HLAW:
                        if(cursorHelper != null){
                            cursorHelper.loadData(UriType.uriNatja_ICOURT);
                            showText(hanjaReading, presenter.getHeadingText());
                            showText(meaning, presenter.getLawText());
                        }
                        break;
                    case HBUSU:
                        if(cursorHelper != null){
                            showText(examples, presenter.buildBusuText());
                            showText(relatedWords, presenter.getCountText());
                        }
                        break;
                    case HTHEORY:
                        if(cursorHelper != null)
                            showHighlightedWithFlags(usage, presenter.buildTheoryText(), false, true);
                        break;
                    default:
                        break;
                }

                // In mode 1001 the dialog stays open until isComplete reports true, while other
                // modes close it after any update. Example: in mode 1002 the HSCHOOL result closes
                // it at once.
                if(presenter.mode != 1001 || presenter.isComplete()){
                    DialogHelper.dismissSafely(progressDialog);
                }
            }

        };
    }
}
