/*
 * Wraps the test Application so that any system service name the platform doesn't recognise is
 * answered with one chosen service. Code that asks under unrecognised names then gets a real,
 * shadowed manager the test can inspect.
 */
package com.syvetor.main;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

/** Test seam: the code asks for its system services under hidden names the device doesn't know. */
final class UnknownServices {

    private UnknownServices() {
    }

    /** the app's context, answering a service name it doesn't know (the code's are hidden) with the service */
    static Context answering(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        return new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Known names still resolve normally; only a null answer falls back, so every
                // unrecognised name gets the same given service.
                Object known = super.getSystemService(name);
                return known != null ? known : app.getSystemService(service);
            }
        };
    }
}
