/*
 * Robolectric tests for DownloadTask's status codes, its failure reports to the test server, and
 * how a multi-file run stops at the first failure. Single runs call doInBackground directly on the
 * test thread; the multi-file test runs the task on the thread pool and records listener events.
 * DownFile values are built by the file helper, with URLs aimed at the server from
 * AppHost.server().
 */
package kr.ixrotia.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.Constants;
import appserver.AppServer;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.app.AppConfig;
import kr.ixrotia.ehanja.search.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a download of one file into the app's external files directory; exchange sets
     * checkNonce, and the service method, agent and fileType are the same for every test.
     */
    private DownFile file(String url, boolean exchange, String name) {
        DownFile file = new DownFile();
        file.url = url;
        file.checkNonce = exchange;
        file.serviceMethod = "req-download";
        file.destPath = new File(app.getExternalFilesDir(null), name).getPath();
        file.agent = AppConfig.USER_AGENT;
        file.fileType = 1;
        return file;
    }

    /**
     * Each version value is a marker that can later be found in the server's request log, as
     * "version=done" is below.
     */
    private static String byGet(String version) {
        return ServerConfig.downloadRestUrl + "?package=kr.ixrotia.ehanja&version=" + version;
    }

    /**
     * Calls doInBackground on the test thread, so no executor runs and the pre- and post-execute
     * callbacks are skipped.
     */
    private int run(DownFile file) {
        return new DownloadTask(app).doInBackground(file);
    }

    /**
     * 1001 writes the file; 1000 for an answer other than 200, 1004 when the exchange gives no
     * object, 1003 for an exception, 1002 when cancelled: each failure is reported to the server
     * (DOWN_EXCEPTION=type__message) and leaves no file.
     */
    @Test
    public void statusCodesAndReports() throws Exception {
        AppServer server = AppHost.server();
        DownFile written = file(byGet("1.0.0"), false, "written.dat");
        assertEquals(1001, run(written));
        assertTrue(written.downloaded);
        // The written file must have exactly the dictionary's length.
        assertEquals(server.getDictionary().length(), new File(written.destPath).length());

        // Earlier reports of this kind are counted first, so the wait below checks for new ones
        // only.
        int bare = server.requestsContaining("DOWN_EXCEPTION=__").size();
        DownFile refused = file(ServerConfig.restUrl, false, "refused.dat"); // a GET there gets 400
        assertEquals(1000, run(refused));
        DownloadTask cancelled = new DownloadTask(app);
        // Cancelled before doInBackground runs, so the run must stop with 1002.
        cancelled.cancel(false);
        DownFile stopped = file(byGet("1.0.0"), false, "stopped.dat");
        assertEquals(1002, (int) cancelled.doInBackground(stopped));

        DownFile noObject = file(Constants.downloadUrl, true, "noobject.dat"); // no exchange answer there
        assertEquals(1004, run(noObject));
        // The parent directory missing does not exist, so opening the output fails with
        // FileNotFoundException and the run ends with 1003.
        DownFile unwritable = file(byGet("1.0.0"), false, "missing/unwritable.dat");
        assertEquals(1003, run(unwritable));

        for (DownFile failed : Arrays.asList(refused, stopped, noObject, unwritable))
            assertFalse(new File(failed.destPath).exists());
        // Reports arrive asynchronously, so this waits up to 5000 ms; the refused and cancelled
        // runs must each add one report with an empty type, hence bare + 2.
        assertTrue(AppHost.waitFor(() -> server.requestsContaining("DOWN_EXCEPTION=__").size() >= bare + 2
                && server.requestsContaining("DOWN_EXCEPTION=jsonRequest_Is_null__server_connection_error").size() > 0
                && server.requestsContaining("DOWN_EXCEPTION=java.io.FileNotFoundException__").size() > 0, 5000));
    }

    /** A file already done is counted but not fetched; the first failure ends the run and reaches onError. */
    @Test
    public void firstFailureEndsTheRun() throws Exception {
        AppServer server = AppHost.server();
        DownFile done = file(byGet("done"), false, "done.dat");
        // Status 1001 with length 5 marks this file as already done, so only its length is
        // reported as progress.
        done.status = 1001;
        done.length = 5;
        DownFile failing = file(ServerConfig.restUrl, false, "failing.dat");
        DownFile later = file(byGet("later"), false, "later.dat");
        List<String> events = new ArrayList<>();
        DownloadTask task = new DownloadTask(app);
        task.setListener(new DownloadTask.OnTaskListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onError(String type, String message) {
                events.add("error");
            }

            @Override
            public void onProgress(Long... items) {
                events.add("progress " + items[0]);
            }
        });
        // Runs on the thread pool so the listener callbacks arrive as in a real run; the wait
        // allows up to 10000 ms.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, done, failing, later);
        assertTrue(AppHost.waitFor(() -> events.contains("error"), 10000));

        // No "success" event is expected, and the file after the failure produces no progress
        // event.
        assertEquals(Arrays.asList("start", "progress 5", "error"), events);
        assertEquals(1000, failing.status);
        // The file after the failure is never fetched but is still marked 1000.
        assertEquals(1000, later.status);
        // The server log shows that neither the finished file nor the one after the failure was
        // requested.
        assertTrue(server.requestsContaining("version=done").isEmpty());
        assertTrue(server.requestsContaining("version=later").isEmpty());
    }
}
