package com.bratetix.commonapp.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.application.abs.AbsApp;
import com.bratetix.commonbase.toast.ToastManager;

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
 * test's app as a process end would: services destroyed, the default EventBus (a static that
 * outlives Robolectric's per-test looper, with main-thread events possibly still queued on the
 * old one), the app's static list of open screens and the statics that hold the ended test's
 * application or user (stored user, HTTP client with its token, toasts, levels) dropped.
 */
public final class Host {

    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    private Host() {
    }

    /** Runs the start requests the app has made so far; returns the services now running. */
    @SuppressWarnings("unchecked")
    public static List<Service> runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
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

    public static void tearDown() {
        for (ServiceController<? extends Service> controller : running.values()) {
            controller.destroy();
        }
        running.clear();
        AbsApp.getInstance().getActivityStack().clear();
        try {
            // Statics that hold the ended test's application or state made for it.
            Object[][] statics = {
                    {EventBus.class, "defaultInstance"}, {UserCache.class, "instance"},
                    {HttpManager.class, "instance"}, {ToastManager.class, "instance"},
                    {ToastManager.class, "application"}, {LevelCache.class, "mLevelCache"},
                    {LevelCache.class, "mApp"}, {LevelCache.class, "levels"}, {LevelCache.class, "levels_show"},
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
}
