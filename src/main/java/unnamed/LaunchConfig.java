package unnamed;

import android.app.Activity;

/**
 * What the host Application hands AppInitializer.setLaunchConfig: the launcher activity (set to
 * MainActivity by AppInitializer) and the host's own settings, passed on to the SDK module, which
 * makes the SDK's AdConfig3 from them through LogConfigProvider.getConfig.
 */
public class LaunchConfig {

    /** The activity the SDK returns to (the host's launcher). */
    public Class<? extends Activity> activityClass;

    /** The route the main page loads when none is stored or given. */
    public String defaultRoute;

    /** The SDK's expire flag (AdConfig3.Builder.setExpireFlag). */
    public boolean expireFlag;

    /** The host's extra configuration handed to the SDK (AdConfig3.Builder.setExtraConfig). */
    public String extraConfig;

    /** Which SDK logs are on (LogConfigProvider turns them into LogConfigE); null: the default ones. */
    public FlagSet logFlags;
}
