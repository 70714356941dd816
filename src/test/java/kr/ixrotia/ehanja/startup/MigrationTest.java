/*
 * Checks what the splash does on the licensed path before the update check. On first run it copies
 * packaged assets to storage. On upgrade it deletes the old dictionary and resets user data. With
 * storage unmounted it shows the storage dialog. The file also checks the status VersionInfo
 * reports for stored version codes. Waiting for the OgFileInstall dialog puts the migration behind
 * the test before any file is read, and newProcess runs before and after each test.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import app.action.DialogAction;
import app.font.FontPrefs;
import app.update.VersionInfo;
import appserver.AppServer;
import file.util.FileUtils;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;

/** J6: first-run and upgrade migration (message 21), then the update check it restarts. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        AppHost.newProcess();
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppHost.newProcess();
    }

    private File inStorage(String name) {
        // name is appended to the returned path as it is, with no separator added.
        return new File(FileUtils.getStoragePath("ehanjalite") + name);
    }

    /**
     * Reads an asset whole, for a byte-for-byte comparison with its copy in storage.
     */
    private byte[] asset(String name) throws IOException {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** First run: licence texts and the packaged empty user DB copied to storage. */
    @Test
    public void firstRun() throws Exception {
        SplashActivity splash = AfterLicence.licensed();
        AfterLicence.dialog(splash, DialogAction.OgFileInstall);
        for (String name : new String[] {"SQLCIPHER_LICENSE.txt", "LICENSE_CJK.txt", "ehanja.user.dat"})
            assertArrayEquals(name, asset(name), Files.readAllBytes(inStorage(name).toPath()));
    }

    /** Upgrade from a version that kept the dictionary in the app's files: deleted, user data reset. */
    @Test
    public void upgrade() throws Exception {
        // An installed version code of 20000 above the stored 100 makes this start an upgrade.
        // CheckGlyph is stored as 18 so the test can see it change.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(20000);
        app.getSharedPreferences("AppInfo", 0).edit().putInt("versionCode", 100).putInt("CheckGlyph", 18).commit();
        File dictionary = AfterLicence.installDictionary(server);
        File userData = inStorage("ehanja.user.dat");
        userData.getParentFile().mkdirs();
        // This content is not the asset's, so the later equality shows the file was replaced.
        Files.write(userData.toPath(), "old".getBytes());

        SplashActivity splash = AfterLicence.licensed();
        AfterLicence.dialog(splash, DialogAction.OgFileInstall);
        // The dictionary is gone with a toast, the user data equals the packaged copy, and
        // CheckGlyph is back from 18 to 17.
        assertFalse(dictionary.exists());
        assertEquals("자전DB가 갱신되어 이전 DB를 삭제하였습니다.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(asset("ehanja.user.dat"), Files.readAllBytes(userData.toPath()));
        assertEquals(17, FontPrefs.load(app).checkGlyph);
    }

    /** Storage not mounted: the storage dialog, whose button closes the splash. */
    @Test
    public void storageMissing() {
        SplashActivity splash = AfterLicence.start();
        // Storage is unmounted after setup but before the licence step, so the splash reaches that
        // step with storage gone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        splash.licenseListener.onError("google");
        AfterLicence.dialog(splash, DialogAction.OgStorageDisable).getDialog()
                .findViewById(R.id.btn_1Button_ok).performClick();
        assertTrue(splash.isFinishing());
    }

    /** VersionInfo's status, once per process: nothing stored 1, same code 0, lower stored 2, higher 0. */
    @Test
    public void versionStatus() {
        SharedPreferences prefs = app.getSharedPreferences("AppInfo", 0);
        // Each row pairs a stored code with the expected status. The stored codes are -1, the
        // installed code 1, a lower 0 and a higher 5, expecting 1, 0, 2 and 0.
        int[][] storedAndStatus = {{-1, 1}, {1, 0}, {0, 2}, {5, 0}};
        for (int[] c : storedAndStatus) {
            // Cleared first, so only this row's versionCode is stored.
            prefs.edit().clear().putInt("versionCode", c[0]).commit();
            // VersionInfo keeps its result for the process behind a static initialized flag.
            // Without resetting it for each row, create would keep the first row's status.
            ReflectionHelpers.setStaticField(VersionInfo.class, "initialized", false);
            assertEquals("stored " + c[0], c[1], VersionInfo.create(app).getStatus());
        }
    }
}
