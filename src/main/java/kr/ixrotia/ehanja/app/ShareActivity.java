/*
 * Accepts text or links from other apps and opens them in the app. Path-less ACTION_VIEW links
 * open a single entry through openEntry and EsResultActivity. Search-path links, shared plain text
 * and process-text selections go through startSearch into MainActivity. Before that it checks that
 * the database is usable and, from Marshmallow on, that storage permissions are granted. Rejected
 * or handled intents finish this activity.
 */
package kr.ixrotia.ehanja.app;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import app.action.DialogAction;
import app.util.ResourceLookup;
import app.dialog.AlertDialogFragment;
import app.dialog.DialogHelper;
import app.dialog.DialogLabels;
import app.font.FontPrefs;
import app.permission.PermissionRequest;

import java.util.List;

import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.search.QueryBuilder;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search.ServerConfig;
import kr.ixrotia.ehanja.startup.StartupChecker;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment;
import kr.ixrotia.ehanja.userdata.UserDataFile;

public class ShareActivity extends BaseActivity {

    /**
     * linkType, referenceValue and searchText are filled from the intent by handleIntent before
     * openEntry or startSearch reads them.
     */
    private LinkType linkType;

    private String referenceValue;
    private String searchText;

    private void startSearch(String text) {
        // Pushing 1001 marks the new state as an external instance, which MainActivity's back and
        // exit handling pops. Setting (0, 0) makes MainActivity.onStart open group 0, page 0.
        EHanjaApp.pushNatjaState(1001);
        EHanjaApp.natjaState.current.set(0, 0);

        SearchResultFragment.SearchState ss = EHanjaApp.natjaState.getSearchState(SearchType.BUSU);

        // The shared text becomes the query of the BUSU search state.
        ss.setQuery(text);
        ss.setState(1002);

        try {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            showSearchToast();

            ResourceLookup.startActivitySafely(ShareActivity.this, intent);
        } catch (ActivityNotFoundException anfe) {

        } finally {
            // finally makes the activity finish whether the start succeeds or throws.
            finish();
        }
    }

    private void openEntry() {
        // Same pattern for the es state: push 1001, then fill its current QueryBuilder with the
        // text, reference value and link type.
        EHanjaApp.pushEsState(1001);
        QueryBuilder qb = EHanjaApp.esState.current;

        qb.put(searchText, referenceValue);
        qb.setLinkType(linkType);

        try {
            Intent intent = new Intent();
            intent.setClass(this, EsResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            showSearchToast();

            ResourceLookup.startActivitySafely(this, intent);
        } catch (ActivityNotFoundException ignored) {

        } finally {
            finish();
        }
    }

    private void showSearchToast() {
        Toast.makeText(this, "문자열 검색에서 새로운 인스턴스를 시작합니다.",
                Toast.LENGTH_SHORT).show();

    }

    private void handleIntent(Intent intent) {
        if (!StartupChecker.getInstance(this).isDatabaseUsable(this)) {

            showError(DialogAction.DbNotInstalled);

            return;
        }

        // When glyph data is present, the user data file is cleared and the glyph check value 17
        // is saved.
        if (!UserDataFile.getInstance().hasNoGlyphData(this)) {
            UserDataFile.getInstance().clear(this);
            FontPrefs.saveCheckGlyph(this, 17);
        }

        String action = intent.getAction();
        Uri uri = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            List<String> segs = uri.getPathSegments();

            searchText = uri.getQueryParameter("keyValue");

            // A link without a path needs a numeric linkType. For example, linkType=2 opens the
            // entry with LinkType ordinal 2 and the keyValue and keyRefValue parameters.
            if (segs.isEmpty()) {
                referenceValue = uri.getQueryParameter("keyRefValue");
                // Links without a path must carry a numeric linkType; one without is rejected.
                String type = uri.getQueryParameter("linkType");
                if (type == null || !type.matches("\\d+")) {
                    finish();
                    return;
                }
                linkType = LinkType.fromOrdinal(Integer.valueOf(type));

                openEntry();

                return;
            } else if (!segs.get(0).equals("search")) {
                finish();
                return;
            }

        } else if (Intent.ACTION_SEND.equals(action)) {
            if (intent.getType().equals("text/plain") || intent.getType().equals("text/*")) {
                searchText = intent.getStringExtra(Intent.EXTRA_TEXT);

                if (searchText == null || searchText.length() <= 0) {
                    finish();

                    return;
                }
            } else {
                finish();

                return;
            }
        } else if (Intent.ACTION_PROCESS_TEXT.equals(action)) {
            // Editable selected text is preferred, and the read-only extra is the fallback.
            searchText = getIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT);

            if (searchText == null) {
                searchText = getIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT_READONLY);
            }

            if (searchText == null) {
                finish();

                return;
            }
        } else {
            finish();

            return;
        }

        startSearch(searchText);
    }

    public void showError(DialogAction action) {
        DialogLabels info = new DialogLabels();

        switch (action) {
            case DbNotInstalled:
                info = new DialogLabels(R.string.db_not_installed,
                        R.string.db_not_installed_confirm,
                        R.string.db_not_installed_ok,
                        -1);
                break;

            // 해당사항없음
            default:
                break;
        }

        // A dialog appears only when the chosen labels carry a title other than -1. It cannot be
        // cancelled, so only its buttons close it.
        if (info.getTitle() != -1) {
            final AlertDialogFragment errorDialog = AlertDialogFragment.newInstance(action.getCode(), info, 1);
            errorDialog.setCancelable(false);

            errorDialog.setListener(dialogListener);

            errorDialog.show(getSupportFragmentManager(), action.name());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the PermissionRequest created in onCreate. Result 1 retries
        // handling the original intent, and any other result finishes.
        if (requestCode == 1 && resultCode == 1) {
            handleIntent(getIntent());
        } else {
            finish();
        }
    }

    /* 콜백 */

    AlertDialogFragment.AlertListener dialogListener = new AlertDialogFragment.AlertListener() {
        @Override
        public void onOkClicked(int actionValue) {
            // Every action currently finishes the activity on OK.
            switch (DialogAction.fromId(actionValue)) {
                default:
                    finish();
                    break;
            }
        }

        @Override
        public void onCancelClicked(int actionValue) {

        }

        @Override
        public void onNegativeClicked(DialogInterface dialog, int actionValue) {
        }

        @Override
        public void onPositiveClicked(DialogInterface dialog, int actionValue) {
            // The positive button dismisses the dialog and then reuses onOkClicked.
            DialogHelper.dismissSafely(dialog);
            onOkClicked(actionValue);
        }
    };

    /* 활동 이벤트 */

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        PermissionRequest request = null;

        boolean hasPermission = true;
        // Below Marshmallow no runtime check is made, so hasPermission stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            request = PermissionRequest.of(1, ServerConfig.storagePermissions);

            hasPermission = request.hasAll(this);
        }

        if (request != null && !hasPermission) {
            // Missing permissions open the settings screen and return without handling the intent;
            // onActivityResult decides whether it is handled later.
            request.openSettings(this);

            return;
        }

        handleIntent(getIntent());
    }
}
