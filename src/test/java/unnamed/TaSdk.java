/*
 * Test helper that puts the SDK's static state into a known starting shape and pumps the main
 * looper while a test waits for an answer. Tests call start before they ask AdModuleRegistry for a
 * module. They call await after actions whose answers come back through the main thread.
 */
package unnamed;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test start: the SDK started with this test's app and config. */
final class TaSdk {

    private TaSdk() {
    }

    /**
     * The SDK with this test's app and config and the program's modules registered (the host's first steps:
     * MMKV, the ad-source config, then the modules). Static state outlives a test in this JVM, so the app and config are set as a fresh start sets them.
     */
    static Application start(AdConfig3 config) {
        Application app = RuntimeEnvironment.getApplication();
        // These fields are written by reflection, so renaming SdkCore's application or appConfig
        // fields breaks this at run time, not at compile time.
        ReflectionHelpers.setStaticField(SdkCore.class, "application", app);
        ReflectionHelpers.setStaticField(SdkCore.class, "appConfig", config);
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.registerModules(app);
        return app;
    }

    /** Runs the main looper until the condition holds (answers come from other threads), at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of idle plus a 10 ms sleep give the 10 s cap. When the cap runs out the
        // method returns quietly, so the caller's assertions report the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
