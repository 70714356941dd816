/*
 * Runs the app's first start end to end under Robolectric against the AppServer test server, and
 * checks that a hex decoding failure is reported to that server. The start test follows the
 * package's launcher intent to the splash, accepts the storage notice and grants permissions. It
 * then waits until the licence purchase dialog is up, checks its text and the session's
 * licenseStatus, and presses OK to reach the store.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.text.HexCodec;
import appserver.AppServer;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import license.market.SessionIds;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** J1 + J2: notice, granted permission, no services running, licence refused, purchase dialog. */
    @Test
    public void startEndsAtPurchaseDialogAfterRefusedLicence() throws Exception {
        AppServer server = AppHost.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This confirms that the manifest's launcher activity is the splash, so building
        // SplashActivity from this intent matches a real launch.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_ok) != null, 5000));
        AppHost.find(R.id.btn_ok).performClick();
        AppHost.grantRequestedPermissions(splash);

        // The wait lasts up to 20 seconds and ends only when the two-button dialog exists and the
        // server has recorded a request containing lvlGoogleData.
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_2Button_ok) != null
                && server.requestsContaining("lvlGoogleData").size() > 0, 20000));
        assertTrue(AppHost.texts().contains(splash.getString(R.string.lvl_buy_msg)));
        assertEquals(1002, SessionIds.toBundle().getInt("licenseStatus"));

        // OK opens the store page.
        AppHost.find(R.id.btn_2Button_ok).performClick();
        // The shadow records the store intent instead of starting it, so the test reads the action
        // from there.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    /** Hex that fails to decode (as a licence key read) is reported as an error, without the text itself. */
    @Test
    public void malformedHexIsReportedWithoutItsText() throws Exception {
        AppServer server = AppHost.server();
        // The malformed input makes hexToBytes return null instead of throwing, and the error
        // report goes to the server in the background, hence the wait.
        assertNull(HexCodec.hexToBytes("0a,zz", true));
        assertTrue(AppHost.waitFor(() -> server.requestsContaining("NumberFormatException").size() > 0, 5000));
        // No recorded request may contain the bad text, so the report names the exception but
        // leaves out the input that caused it.
        assertTrue(server.requestsContaining("zz").isEmpty());
    }
}
