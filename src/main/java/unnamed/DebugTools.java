/*
 * Hands out a fresh DebugMenuBuilder per call, so pages added to one builder never appear in
 * another.
 */
package unnamed;

import android.app.Application;

/**
 * The entry to the debug menu: each call starts a new menu builder.
 */
public final class DebugTools {

    private DebugTools() {
    }

    public static DebugMenuBuilder createBuilder(Application application) {
        return new DebugMenuBuilder(application);
    }
}
