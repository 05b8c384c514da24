package unnamed;

import android.app.Activity;

/**
 * What the host Application hands AppInitializer.setLaunchConfig: the launcher activity (set to
 * MainActivity by AppInitializer) and the host's own settings, passed on to the SDK module.
 */
public class LaunchConfig {

    /** The activity the SDK returns to (the host's launcher). */
    public Class<? extends Activity> activityClass;

    /** The route the main page loads when none is stored or given. */
    public String defaultRoute;
}
