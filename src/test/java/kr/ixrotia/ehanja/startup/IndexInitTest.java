/*
 * Follows the startup chain from a declined font dialog into index initialisation. The dictionary
 * is installed and CheckGlyph is stored as 18, not the 17 that leads to the glyph check. The chain
 * stops by throwing at TableSpecs inside HanjaImageCache. The test then checks the status text,
 * that MainActivity was not started, and that calling HanjaImageCache.init again throws the same
 * way.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.action.DialogAction;
import appserver.AppServer;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;

/** J7: index init and hand-off (message 20 -> DatabaseInitTask -> HanjaImageCache.init -> MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class IndexInitTest {

    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        AppHost.newProcess();
    }

    /** "Later" on the font dialog goes on to the index, whose no-glyph list query stops at TableSpecs. */
    @Test
    public void indexInitStopsAtTableSpecs() throws Exception {
        AppServer server = AppHost.server();
        AfterLicence.installDictionary(server);
        RuntimeEnvironment.getApplication().getSharedPreferences("AppInfo", 0).edit().putInt("CheckGlyph", 18).commit();
        // The task's background part runs where the test sees what it throws.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        SplashActivity splash = AfterLicence.licensed();
        AfterLicence.dialog(splash, DialogAction.OgFontInstall).getDialog()
                .findViewById(R.id.btn_2Button_cancel).performClick();
        // The condition is never true, so waitFor ends only when the chain's exception comes out,
        // within 20 seconds.
        Throwable stop = assertThrows(RuntimeException.class, () -> AppHost.waitFor(() -> false, 20000));

        AppHost.assertStopsAtTableSpecs(stop, HanjaImageCache.class.getName());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("색인 데이터를 준비하고 있습니다."), 5000));
        // The failed init leaves the splash without starting MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The next glyph load tries the index again, and stops there again instead of waiting for ever.
        AppHost.assertStopsAtTableSpecs(assertThrows(IllegalStateException.class, () -> HanjaImageCache.init(splash)),
                HanjaImageCache.class.getName());
    }
}
