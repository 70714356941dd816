/*
 * Acts in place of the system for the app's own services during tests: it creates each service on
 * demand from the intent the app last used for it, keeps one controller per class in a static map,
 * and publishes that map through ActivityManager.getRunningServices. connectBinds must be called
 * before the app binds, and reset must run after each test because the map outlives a single test.
 */
package kr.ixrotia.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The system's part for the app's own services, which Robolectric only records: a service the app
 * started is created from its start intent and gets its start command, ActivityManager reports it
 * running, and the app's binds connect to its binder.
 */
public final class ServiceHost {
    /**
     * Keyed by service class, one controller each; insertion order fixes the order the
     * running-service list reports them in.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    /** Lets binds to this service connect to the one the app started (created on the first bind). */
    public static void connectBinds(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent filter = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(filter, filter.getComponent(), new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // The newest intent for this component is used, so the extras the app sent reach
                // both start and onBind.
                Intent bound = lastIntentFor(filter.getComponent());
                return start(cls, bound).get().onBind(bound).queryLocalInterface(descriptor);
            }
        });
    }

    /** The running service, created from this intent and given its start command if it is not running yet. */
    @SuppressWarnings("unchecked")
    private static <T extends Service> ServiceController<T> start(Class<T> cls, Intent intent) {
        ServiceController<T> service = (ServiceController<T>) running.get(cls);
        if (service == null) {
            // Created and given one start command with flags 0 and start id 1, then kept, so later
            // calls reuse the same instance.
            service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            running.put(cls, service);
            // The running list is republished after each new service so ActivityManager sees it at
            // once.
            report();
        }
        return service;
    }

    /** Runs the service the app last started or bound, as the system does. */
    public static <T extends Service> ServiceController<T> startedByApp(Class<T> cls) {
        // Throws IllegalStateException when the app has sent no intent for this class.
        return start(cls, lastIntentFor(new ComponentName(RuntimeEnvironment.getApplication(), cls)));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T get(Class<T> cls) {
        ServiceController<T> service = (ServiceController<T>) running.get(cls);
        return service == null ? null : service.get();
    }

    public static void reset() {
        // Every service is destroyed before the map is cleared, and the empty list is then
        // published.
        for (ServiceController<? extends Service> service : running.values()) service.destroy();
        running.clear();
        report();
    }

    private static Intent lastIntentFor(ComponentName name) {
        List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Searches from the newest intent backwards so the most recent one for the component wins.
        for (int i = intents.size() - 1; i >= 0; i--)
            if (name.equals(intents.get(i).getComponent())) return intents.get(i);
        throw new IllegalStateException("nothing started or bound " + name);
    }

    /** ActivityManager.getRunningServices lists the running services of this package. */
    private static void report() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> cls : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, cls.getName());
            info.pid = 4242; // a live process: the app takes pid 0 for a dead service
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }
}
