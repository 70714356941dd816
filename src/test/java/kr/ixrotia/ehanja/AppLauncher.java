/*
 * Drives one launch end to end as a JUnit test so it runs under Robolectric. It builds the
 * launcher activity, confirms the storage notice and grants the permission. It then waits for the
 * next two-button dialog and a save-user request on the server. Finally it prints the visible
 * texts and received requests and writes target/screenshot.png. NATIVE graphics mode is what lets
 * the screenshot draw real pixels.
 */
package kr.ixrotia.ehanja;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import appserver.AppServer;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity as on a device whose user grants the
 * storage permission when asked, runs until the app waits for the user, prints the texts on screen
 * and saves a screenshot. Run with {@code mvn -B test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Started before the activity so the proxy properties are already set when the app makes
        // its first request.
        AppServer server = AppHost.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(AppHost.activityClass(launch), launch).setup().get();

        // The storage notice: the user confirms it and grants the permission when asked.
        if (AppHost.waitFor(() -> AppHost.find(R.id.btn_ok) != null, 5000)) {
            // Reached only if the notice appeared within 5 s; otherwise nothing is clicked or
            // granted and the run goes on.
            AppHost.find(R.id.btn_ok).performClick();
            AppHost.grantRequestedPermissions(splash);
        }
        // The app now waits for the user at its next dialog.
        AppHost.waitFor(() -> AppHost.find(R.id.btn_2Button_ok) != null
                && !server.requestsContaining("save-user").isEmpty(), 20000);

        // The 20 s wait above is not checked: after a timeout the run still prints and saves
        // whatever is on screen.
        System.out.println("=== On screen ===");
        for (String text : AppHost.texts()) System.out.println(text);
        System.out.println("=== Requests the server received ===");
        for (String request : server.requests) System.out.println(request);
        File shot = new File("target/screenshot.png");
        AppHost.screenshot(shot);
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
