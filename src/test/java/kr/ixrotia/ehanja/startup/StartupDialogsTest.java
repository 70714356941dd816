/*
 * Drives the splash screen through its startup dialogs under Robolectric and checks two sets of
 * rules. The first is what the cancel button of each two-button dialog does, judged by whether
 * handler message 20 is queued and whether the splash finishes. The second is how a refused
 * storage permission plays out through PermissionActivity, once with a rationale and once where
 * the user must grant it in system settings. Each round builds a new SplashActivity, and every
 * test is bracketed by AppHost.newProcess calls.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import app.action.DialogAction;
import kr.ixrotia.app.PermissionActivity;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.search.ServerConfig;

/** The rules under the startup dialogs: cancel by DialogAction position, and the storage request's outcomes. */
@RunWith(RobolectricTestRunner.class)
public class StartupDialogsTest {

    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        AppHost.newProcess();
    }

    /** The splash before the storage permission: it shows only the storage notice. */
    private SplashActivity splash() {
        // Builds the splash from AppHost's launch intent and takes it through Robolectric's setup,
        // which creates, starts and resumes it. The storage notice it shows is what the tests
        // later find by R.id.btn_ok.
        return Robolectric.buildActivity(SplashActivity.class, AppHost.launchIntent()).setup().get();
    }

    /** Cancel: the three "later" buttons go on (message 20), exit's "no" only closes, the rest end the splash. */
    @Test
    public void cancelByPosition() {
        // These three actions only postpone the start when cancelled. For them the test expects
        // message 20 to be pending and the splash to keep running.
        List<DialogAction> goOn = Arrays.asList(DialogAction.OgFontInstall, DialogAction.OgDataAlert, DialogAction.NoticeAppUpdate);
        // Every action gets a newly built splash, so a splash finished in one round cannot affect
        // the next round's isFinishing check.
        for (DialogAction action : new DialogAction[] {DialogAction.OgFontInstall, DialogAction.OgDataAlert,
                DialogAction.NoticeAppUpdate, DialogAction.OgBackKey, DialogAction.OgFileInstall,
                DialogAction.OgFileUpdate, DialogAction.LvlRetry, DialogAction.LvlPurchase}) {
            SplashActivity splash = splash();
            // The dialog is raised through the static handler, and AfterLicence.dialog then gives
            // the fragment for that action, whose dialog view holds the cancel button.
            SplashActivity.handler.showDialog(action);
            AfterLicence.dialog(splash, action).getDialog().findViewById(R.id.btn_2Button_cancel).performClick();
            // The action name is the assertion message, so a failure names the dialog. For
            // example, OgDataAlert is in goOn, so message 20 must be pending; LvlRetry is not, so
            // it must be absent.
            assertEquals(action.name(), goOn.contains(action), SplashActivity.handler.hasMessages(20));
            // Finishing is expected for every action outside goOn except OgBackKey. So
            // OgFileInstall expects true, while OgBackKey and OgFontInstall both expect false.
            assertEquals(action.name(), !goOn.contains(action) && action != DialogAction.OgBackKey, splash.isFinishing());
            // The handler is a static field that outlives each splash. Clearing message 20 here
            // means the next round's hasMessages check sees only what that round queued.
            SplashActivity.handler.removeMessages(20);
        }
    }

    /**
     * Waits up to 5 seconds for a DialogFragment tagged with the action's name to appear on the
     * permission screen. It then returns that fragment's dialog as an AlertDialog, so callers can
     * press a button by its DialogInterface constant.
     */
    private static AlertDialog permissionDialog(FragmentActivity asking, DialogAction action) {
        assertTrue(AppHost.waitFor(() -> asking.getSupportFragmentManager().findFragmentByTag(action.name()) != null, 5000));
        return (AlertDialog) ((DialogFragment) asking.getSupportFragmentManager().findFragmentByTag(action.name())).getDialog();
    }

    /** Denied with a rationale: cancel ends the splash. Denied for good: granted in settings, the start goes on. */
    @Test
    public void permissionOutcomes() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String[] storage = ServerConfig.storagePermissions;
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The flow runs twice. With a rationale, the refusal leads to PermiResultNotgranted;
        // without one, it leads to PermiNeverAskAgain.
        for (boolean rationale : new boolean[] {true, false}) {
            // The rationale flag is set on the shadow package manager before the flow starts, so
            // it is already in place when the refusal is handled.
            shadowOf(pm).setShouldShowRequestPermissionRationale(storage[0], rationale);
            SplashActivity splash = splash();
            assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_ok) != null, 5000));
            AppHost.find(R.id.btn_ok).performClick();
            // OK on the storage notice starts PermissionActivity for a result. The intent and
            // request code are taken from the shadow so the test can build that activity itself
            // and answer it.
            ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
            PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, request.intent).setup().get();
            // The refusal is delivered directly with the request code the splash used, as the
            // system would deliver it after its prompt.
            asking.onRequestPermissionsResult(request.requestCode, storage, denied);

            if (rationale) {
                permissionDialog(asking, DialogAction.PermiResultNotgranted).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                assertTrue(AppHost.waitFor(asking::isFinishing, 5000));
                // Cancel in the rationale dialog finishes the permission screen with result code
                // 2. The splash, given that code below, must finish as well.
                assertEquals(2, shadowOf(asking).getResultCode());
                // Robolectric does not route the result back on its own, so the test hands it to
                // the splash with the same intent.
                shadowOf(splash).receiveResult(request.intent, 2, null);
                assertTrue(splash.isFinishing());
            } else {
                permissionDialog(asking, DialogAction.PermiNeverAskAgain).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // The positive button opens the app's details page in system settings, and the
                // test waits for that start to be recorded.
                assertTrue(AppHost.waitFor(() -> shadowOf(asking).peekNextStartedActivity() != null, 5000));
                Intent settings = shadowOf(asking).getNextStartedActivity();
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
                // The storage permissions are granted before the settings result returns, as if
                // the user had switched them on there. The permission screen then reports result
                // 1.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
                shadowOf(asking).receiveResult(settings, Activity.RESULT_OK, null);
                assertEquals(1, shadowOf(asking).getResultCode());
                shadowOf(splash).receiveResult(request.intent, 1, null);
                // With result 1 the splash keeps running and moves on to the licence step, which
                // is shown by licenseDialog being set.
                assertFalse(splash.isFinishing());
                assertNotNull(splash.licenseDialog);
            }
        }
    }
}
