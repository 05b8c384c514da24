/*
 * Holds one clicked ad app; the package and click time are fixed at construction, while the
 * payload field stays public and non-final, so it can be replaced afterwards.
 */
package unnamed;

/**
 * An ad app the user clicked to download: its package, the click time and the ad's data
 * (reported once the app is installed).
 */
public class AppTrackItem {

    private final String packageName;
    private final long clickTime;
    public Object payload;

    public AppTrackItem(String packageName, long clickTime, Object payload) {
        this.packageName = packageName;
        this.clickTime = clickTime;
        this.payload = payload;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getClickTime() {
        return clickTime;
    }
}
