/*
 * Queries EhanjaProvider through the application's ContentResolver under Robolectric and checks
 * when the provider touches its database. Grade lists come back with or without a dictionary. A
 * query on uriDbFile_Downloaded closes the open database and returns null, and the next ordinary
 * query opens it again. setUp starts AppHost's server and a new process, and tearDown closes the
 * provider so each test meets a fresh one. The database helper reads the provider's private
 * "database" field by reflection, so these tests depend on that field name.
 */
package kr.ixrotia.ehanja.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.search.Grade;
import kr.ixrotia.ehanja.search.GradeType;
import kr.ixrotia.ehanja.userdata.UserDataFile;

@RunWith(RobolectricTestRunner.class)
public class EhanjaProviderTest {

    /**
     * Both are taken in setUp after AppHost.newProcess, so they belong to the process the current
     * test runs in.
     */
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.newProcess();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    @After
    public void tearDown() {
        AppHost.closeProvider();
    }

    /** J11's grade lists: the provider answers them from memory, one row per grade. */
    @Test
    public void gradeListsComeFromMemory() {
        // Puts the dictionary files in place; the grade rows themselves are expected not to need
        // them, as the no-dictionary test shows.
        AppHost.installFiles(context);
        UriType[] uris = {UriType.uriEzIndex_GradeCrNj, UriType.uriEzIndex_GradeWrNj,
                UriType.uriEzIndex_GradeGovNj, UriType.uriEzIndex_GradeCrWd};
        GradeType[] types = {GradeType.GRADE_CR_NJ, GradeType.GRADE_WR_NJ, GradeType.GRADE_GOV_NJ, GradeType.GRADE_CR_WD};
        // uris[i] pairs with types[i], so the two arrays must stay in the same order.
        for (int i = 0; i < uris.length; i++) {
            List<String> expected = new ArrayList<>();
            // Expected rows are label|code in Grade.valuesOf order, so the comparison checks row
            // order as well as content.
            for (Grade grade : Grade.valuesOf(types[i])) expected.add(grade.getLabel() + "|" + grade.getCode());
            List<String> rows = new ArrayList<>();
            try (Cursor cursor = resolver.query(uris[i].getUri(), null, null, null, null)) {
                // Columns are looked up by the names "expr" and "code", which the provider's
                // in-memory cursor must use.
                while (cursor.moveToNext())
                    rows.add(cursor.getString(cursor.getColumnIndex("expr")) + "|" + cursor.getString(cursor.getColumnIndex("code")));
            }
            // Guards against two empty lists comparing equal and letting a missing grade list
            // pass.
            assertFalse(expected.isEmpty());
            assertEquals(expected, rows);
        }
    }

    /**
     * The provider opens the dictionary with the user data attached as userdb; a finished download
     * closes it, and the next query opens the new file.
     */
    @Test
    public void downloadedUriClosesTheDictionaryAndTheNextQueryReopensIt() {
        AppHost.installFiles(context);
        // The first ordinary query makes the provider open its database; the cursor is closed at
        // once, since only the side effect matters.
        resolver.query(UriType.uriEzIndex_GradeCrNj.getUri(), null, null, null, null).close();
        net.sqlcipher.database.SQLiteDatabase opened = database();
        assertTrue(opened.isOpen());
        List<String> attached = new ArrayList<>();
        try (Cursor cursor = opened.rawQuery("PRAGMA database_list;", null)) {
            while (cursor.moveToNext()) attached.add(cursor.getString(1) + "=" + cursor.getString(2));
        }
        assertTrue(attached.toString(), attached.contains("userdb=" + new File(UserDataFile.path).getAbsolutePath()));

        // The download notice answers with no cursor. It must also close the handle captured above
        // and clear the field, which the next two lines check.
        assertNull(resolver.query(UriType.uriDbFile_Downloaded.getUri(), null, null, null, null));
        assertFalse(opened.isOpen());
        assertNull(database());

        // Any ordinary query afterwards opens a database again, so a finished download needs no
        // restart.
        resolver.query(UriType.uriEzIndex_GradeCrNj.getUri(), null, null, null, null).close();
        assertTrue(database().isOpen());
    }

    /**
     * Without a dictionary the provider holds no database: grade lists still come, a download
     * notice closes nothing, and every list built from table specs stops at TableSpecs.
     */
    @Test
    public void withoutDictionaryOnlyTheMemoryListsAnswer() {
        // External storage is reported mounted, but installFiles is never called, so the provider
        // starts with no dictionary.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (Cursor cursor = resolver.query(UriType.uriEzIndex_GradeGovNj.getUri(), null, null, null, null)) {
            assertEquals(Grade.valuesOf(GradeType.GRADE_GOV_NJ).length, cursor.getCount());
        }
        // Answering the grade list left the database field null: the list did not open anything.
        assertNull(database());
        // With nothing open, the download notice still returns null and throws nothing.
        assertNull(resolver.query(UriType.uriDbFile_Downloaded.getUri(), null, null, null, null));

        // Both lookups pass a selection argument as a real search would, and each must throw
        // IllegalStateException where AppHost.assertStopsAtTableSpecs expects.
        for (UriType uri : new UriType[] {UriType.uriEzIndex_BUSU, UriType.uriNatja_HSCHOOL}) {
            AppHost.assertStopsAtTableSpecs(assertThrows(IllegalStateException.class,
                    () -> resolver.query(uri.getUri(), null, null, new String[] {"一"}, null)));
        }
    }

    /**
     * Looks up the provider registered for the download uri's authority, which also serves every
     * uri queried above. It returns the field's current value, null while nothing is open, and
     * assertNotNull fails if no provider has been registered yet.
     */
    private net.sqlcipher.database.SQLiteDatabase database() {
        EhanjaProvider provider = (EhanjaProvider) ShadowContentResolver.getProvider(UriType.uriDbFile_Downloaded.getUri());
        assertNotNull(provider);
        return ReflectionHelpers.getField(provider, "database");
    }
}
