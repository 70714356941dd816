/*
 * Drives the glyph check from the splash with the dictionary installed. Declining the font dialog
 * starts GlyphCheckService, whose task stops at TableSpecs. The fragment's cancel button then
 * stops the service, clears its notification and finishes the splash. runStartedService stands in
 * for Android: its Binder's first queryLocalInterface builds and starts the service from the
 * recorded start intent, then hands over that service's real binder. newProcess runs before and
 * after each test.
 */
package kr.ixrotia.ehanja.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.action.DialogAction;
import appserver.AppServer;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.glyph.GlyphCheckFragment;
import kr.ixrotia.ehanja.glyph.GlyphCheckService;
import kr.ixrotia.ehanja.glyph.GlyphCheckTask;

/** J8: the glyph check (checkGlyph 17 -> GlyphCheckFragment -> GlyphCheckService -> GlyphCheckTask). */
@RunWith(RobolectricTestRunner.class)
public class GlyphCheckTest {
    /**
     * Set inside the Binder only when the app binds, so it stays null until then.
     */
    private ServiceController<GlyphCheckService> service;

    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        AppHost.newProcess();
    }

    /**
     * Plays Android's part, which Robolectric only records: the service the app starts is created
     * and started, and the app's bind reaches it.
     */
    private void runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GlyphCheckService.class),
                new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        // Reads the next recorded start intent, so this relies on the app starting
                        // the service before it binds.
                        Intent started = shadowOf(app).getNextStartedService();
                        // create, then startCommand with flags 0 and start id 1, runs the
                        // service's lifecycle for a single start.
                        service = Robolectric.buildService(GlyphCheckService.class, started).create().startCommand(0, 1);
                        // The real service's own local interface is returned, so the app talks to
                        // the service just built.
                        return service.get().onBind(started).queryLocalInterface(descriptor);
                    }
                });
    }

    /** The check starts from the splash and stops at TableSpecs; cancel stops the service and its notification. */
    @Test
    public void glyphCheckStopsAtTableSpecs() throws Exception {
        AppServer server = AppHost.server();
        AfterLicence.installDictionary(server);
        // Registered before the splash starts, since the bind happens during the startup chain.
        runStartedService();

        SplashActivity splash = AfterLicence.licensed();
        // Cancel on the font dialog goes on without the font, into the glyph check.
        AfterLicence.dialog(splash, DialogAction.OgFontInstall).getDialog()
                .findViewById(R.id.btn_2Button_cancel).performClick();
        // The condition is never true, so waitFor ends only when the check's exception comes out,
        // within 20 seconds.
        Throwable stop = assertThrows(RuntimeException.class, () -> AppHost.waitFor(() -> false, 20000));

        AppHost.assertStopsAtTableSpecs(stop, GlyphCheckTask.class.getName());
        assertTrue(AppHost.texts().contains(splash.getString(R.string.status_on_checking)));
        NotificationManager notifications = splash.getSystemService(NotificationManager.class);
        // Exactly one notification, the running service's.
        assertEquals(1, shadowOf(notifications).size());

        GlyphCheckFragment fragment = (GlyphCheckFragment) splash.getSupportFragmentManager().findFragmentByTag("GlyphCheck");
        fragment.getView().findViewById(R.id.download_cancel_button).performClick();
        // The cancel reaches the service asynchronously, so the test waits up to 5 seconds for it
        // to stop itself.
        assertTrue(AppHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 5000));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(splash.isFinishing());
    }
}
