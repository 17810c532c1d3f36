package com.bratetix.commonapp.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does what Android does for the app's started services, which Robolectric only records: creates
 * each service the app started (once) and hands it every start intent; destroys them at the end
 * of a test so that no service stays subscribed to the next test's events.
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

    public static void stopServices() {
        for (ServiceController<? extends Service> controller : running.values()) {
            controller.destroy();
        }
        running.clear();
    }
}
