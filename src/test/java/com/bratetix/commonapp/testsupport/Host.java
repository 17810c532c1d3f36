package com.bratetix.commonapp.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bratetix.amap.AmapLocator;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.abs.AbsActivity;
import com.bratetix.commonbase.application.abs.AbsApp;
import com.bratetix.commonbase.toast.ToastManager;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.XmppDataBase;
import com.bratetix.websocket.client.WebSocketClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does what Android does for the app's started services, which Robolectric only records: creates
 * each service the app started (once) and hands it every start intent. {@link #tearDown} ends a
 * test's app as a process end would: services destroyed, their IM socket closed, the IM holder
 * dropped, the HTTP calls still running let end, the default EventBus (a static that
 * outlives Robolectric's per-test looper, with main-thread events possibly still queued on the
 * old one), the app's static list of open screens and the statics that hold the ended test's
 * application or user (stored user, HTTP client with its token, toasts, levels, locator) dropped.
 */
public final class Host {

    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    private Host() {
    }

    /** Runs the start requests the app has made so far; returns the services now running. */
    @SuppressWarnings("unchecked")
    public static List<Service> runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        awaitScreenStartups();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                continue;
            }
            ServiceController<? extends Service> controller = running.get(component.getClassName());
            if (controller == null) {
                try {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                    controller = Robolectric.buildService(type, intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                running.put(component.getClassName(), controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        List<Service> services = new ArrayList<>();
        for (ServiceController<? extends Service> controller : running.values()) {
            services.add(controller.get());
        }
        return services;
    }

    private static Application watched;

    /**
     * Screens (AbsActivity) wire their views' listeners and fill their data only once a start-up
     * task on their own worker thread has ended (onLoadFinished, posted to the main looper); on a
     * busy machine that is after Robolectric's setup() returns, and a tap made at once would find
     * no listener. From now on in this test, each screen that resumes is let finish that start-up
     * first, as a user's first tap comes long after it.
     */
    static void awaitScreenStartups() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == watched) {
            return;
        }
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostResumed(Activity activity) {
                finishStartup(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void finishStartup(Activity activity) {
        if (!(activity instanceof AbsActivity)) {
            return;
        }
        try {
            Field ready = AbsActivity.class.getDeclaredField("dataReady");
            ready.setAccessible(true);
            long end = System.currentTimeMillis() + 10000;
            while (!ready.getBoolean(activity) && !activity.isFinishing() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void tearDown() {
        for (ServiceController<? extends Service> controller : running.values()) {
            closeImSocket(controller.get());
            controller.destroy();
        }
        running.clear();
        XmppDataBase imDatabase = endImHolder();
        finishHttpCalls();
        clearImTables(imDatabase);
        AbsApp.getInstance().getActivityStack().clear();
        try {
            // Statics that hold the ended test's application or state made for it.
            Object[][] statics = {
                    {EventBus.class, "defaultInstance"}, {UserCache.class, "instance"},
                    {HttpManager.class, "instance"}, {ToastManager.class, "instance"},
                    {ToastManager.class, "application"}, {LevelCache.class, "mLevelCache"},
                    {LevelCache.class, "mApp"}, {LevelCache.class, "levels"}, {LevelCache.class, "levels_show"},
                    {AmapLocator.class, "instance"},
            };
            for (Object[] entry : statics) {
                Field field = ((Class<?>) entry[0]).getDeclaredField((String) entry[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * AppService.onDestroy leaves its IM websocket client open, and the client reconnects every 3 s
     * when closed (AppWebSocketClient), writing to the next test's EventBus and IM holder. A
     * process end ends it: marked closed by hand (no more reconnects), closed, and a reconnect
     * already waiting is stopped.
     */
    private static void closeImSocket(Service service) {
        try {
            Field field = service.getClass().getDeclaredField("webSocketClient");
            field.setAccessible(true);
            Object client = field.get(service);
            Field manually = service.getClass().getDeclaredField("closedManually");
            manually.setAccessible(true);
            manually.setBoolean(service, true);
            if (client != null) {
                ((WebSocketClient) client).close();
            }
        } catch (NoSuchFieldException e) {
            // a service without an IM socket
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AppWebSocketClient-reconnect".equals(thread.getName())) {
                thread.interrupt();
            }
        }
    }

    /**
     * Drops the process-wide IM holder, which keeps the ended test's application as its first one,
     * and closes its socket. Its per-user database is left open: the ended test's HTTP replies and
     * senders may still be writing to it, and a database closed under a write leaves that write's
     * transaction open, locking the file for the next tests until the connection is collected.
     * Returns that database, or null.
     */
    private static XmppDataBase endImHolder() {
        try {
            Field field = XmppManager.class.getDeclaredField("instance");
            field.setAccessible(true);
            XmppManager manager = (XmppManager) field.get(null);
            if (manager != null && manager.webSocketSession != null) {
                manager.webSocketSession.close();
            }
            field.set(null, null);
            Field app = XmppManager.class.getDeclaredField("application");
            app.setAccessible(true);
            app.set(null, null);
            if (manager == null) {
                return null;
            }
            Field database = XmppManager.class.getDeclaredField("database");
            database.setAccessible(true);
            return (XmppDataBase) database.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The IM database file is the same in every test (StoragePaths keeps the first test's folder),
     * so the ended test's rows are deleted once its calls have ended. A conversation it touched in
     * the same second would be newer than the next test's messages, whose server times are whole
     * seconds, and the list would not show them.
     */
    private static void clearImTables(XmppDataBase database) {
        if (database == null) {
            return;
        }
        // Room refuses the main thread.
        Thread clearing = new Thread(database::clearAllTables);
        clearing.start();
        try {
            clearing.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lets the HTTP calls the ended test's app still has running end while its backend still
     * answers, their replies handled on the main looper. The default EventBus is dropped first, so
     * replies reach none of the ended test's screens: some ask again on each reply (the Me page
     * reloads its function list while the list is empty) and would go on forever. A call left
     * running, or one failing once the backend stopped, would go on in the next test (whose backend
     * has the same port; some requesters retry a failed call at once, without end), answering its
     * screens through the next default EventBus and taking the client's calls per host.
     */
    private static void finishHttpCalls() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = Wait.httpCallsRunning() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
