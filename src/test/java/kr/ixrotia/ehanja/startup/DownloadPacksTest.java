/*
 * Checks the list of files a startup download is built from, without running a download. packs
 * sets the static results UpdateChecker leaves after a check and refreshes the StartupChecker
 * singleton. It then filters the checker's files with PackFile.filterFiles and turns the splash's
 * download arguments into DownFile entries. Each test begins with AppHost.newProcess, and the
 * splash is only built, never set up.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.common.Constants;
import app.update.PackFile;
import app.update.UpdateChecker;
import appserver.AppServer;
import kr.ixrotia.download.DownFile;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.search.ServerConfig;

/** The packs the download is built from: PackFile.filterFiles, then SplashActivity.buildDownloadArgs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPacksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        // get() builds the activity without running its lifecycle, so no startup step starts on
        // its own. Only buildDownloadArgs is used.
        splash = Robolectric.buildActivity(SplashActivity.class, AppHost.launchIntent()).get();
        // Creates the checker singleton on the application before packs refreshes it.
        StartupChecker.getInstance(app);
    }

    /** What the update check leaves: the server's dictionary size and the URL it used. */
    private DownFile[] packs(long dbSize, boolean newDb, String url) {
        // These fields are set before refresh, so the checker sees this check's outcome: whether
        // there is a new dictionary, its size and the URL used.
        UpdateChecker.updated = true;
        UpdateChecker.dbUpdated = newDb;
        UpdateChecker.dbInfo.size = dbSize;
        UpdateChecker.url = url;
        StartupChecker.getInstance(app).refresh();
        return DownFile.fromBundles(splash.buildDownloadArgs(
                PackFile.filterFiles(app, StartupChecker.getInstance(app).getFiles(), "schoolr")), true);
    }

    /** Both missing: the font by GET with its file name, the dictionary by the exchange or by GET, as the check went. */
    @Test
    public void missingFilesAreOfferedWithTheirSource() {
        // The dictionary comes first with fileType 1 and the font second with fileType 2. By
        // restUrl the dictionary is fetched with a nonce check and the req-download method, and
        // its length is the server's reported 8192, not any local size.
        DownFile[] files = packs(8192, true, ServerConfig.restUrl);
        assertEquals(2, files.length);
        assertEquals(1, files[0].fileType);
        assertEquals(ServerConfig.restUrl, files[0].url);
        assertTrue(files[0].checkNonce);
        assertEquals("req-download", files[0].serviceMethod);
        assertEquals(8192, files[0].length);
        assertEquals(new File(app.getExternalFilesDir(null), "ejajeon.dat").getPath(), files[0].destPath);
        assertEquals(2, files[1].fileType);
        assertEquals(Constants.downloadUrl + "?package=kr.ixrotia.ehanja&font=NotoSerifCJKkr-Light.otf", files[1].url);
        assertFalse(files[1].checkNonce);
        assertEquals(23420236, files[1].length);

        // When the check went by GET, the dictionary's URL is that URL unchanged and no nonce is
        // checked.
        String byGet = ServerConfig.downloadRestUrl + "?package=kr.ixrotia.ehanja&version=1.0.0";
        files = packs(8192, true, byGet);
        assertEquals(byGet, files[0].url);
        assertFalse(files[0].checkNonce);
    }

    /** A font counts as installed only at FontSpec's length; an intact dictionary comes again only when the server has a new one. */
    @Test
    public void presentFilesAreOfferedWhenStaleOrNew() throws Exception {
        AppServer server = AppHost.server();
        File dictionary = new File(app.getExternalFilesDir(null), "ejajeon.dat");
        // REPLACE_EXISTING lets the copy run whether or not the file is already there.
        Files.copy(server.getDictionary().toPath(), dictionary.toPath(), StandardCopyOption.REPLACE_EXISTING);
        AfterLicence.installFont(23420236);
        // The dictionary matches the server's size with no new one flagged, and the font has the
        // installed length, so nothing is offered.
        assertEquals(0, packs(dictionary.length(), false, ServerConfig.restUrl).length);

        // The same files, but the server flags a new dictionary, so only the dictionary is
        // offered.
        DownFile[] files = packs(dictionary.length(), true, ServerConfig.restUrl);
        assertEquals(1, files.length);
        assertEquals(1, files[0].fileType);

        // A 100-byte font is not at the installed length, so only the font is offered.
        AfterLicence.installFont(100);
        files = packs(dictionary.length(), false, ServerConfig.restUrl);
        assertEquals(1, files.length);
        assertEquals(2, files[0].fileType);
    }
}
