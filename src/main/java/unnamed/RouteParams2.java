/*
 * Carries two URLs between screens in Intent extras: fromIntent reads both keys and substitutes a
 * default for each one that is missing, while the getters and setters expose the pair.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

/**
 * The route of the main page: the URL to load once privacy is agreed and the one to load before.
 */
public class RouteParams2 {

    /**
     * These keys must match the ones the sending side puts into the intent; an extra stored under
     * any other key reads as missing.
     */
    public static final String EXTRA_PRIMARY_URL = "route_primary_url";
    public static final String EXTRA_FALLBACK_URL = "route_fallback_url";

    private String primaryUrl;
    private String fallbackUrl;

    public RouteParams2() {
    }

    public RouteParams2(String primaryUrl, String fallbackUrl) {
        this.primaryUrl = primaryUrl;
        this.fallbackUrl = fallbackUrl;
    }

    /** The route an intent carries, each URL falling back to the given default. */
    public static RouteParams2 fromIntent(Intent intent, String defaultUrl) {
        // A null intent reads both extras as null, so both URLs fall back to the default.
        String primary = intent == null ? null : intent.getStringExtra(EXTRA_PRIMARY_URL);
        String fallback = intent == null ? null : intent.getStringExtra(EXTRA_FALLBACK_URL);
        // Empty counts as missing too: primary "" and fallback "b" with default "d" give ("d",
        // "b"). The default itself may be null.
        return new RouteParams2(TextUtils.isEmpty(primary) ? defaultUrl : primary,
                TextUtils.isEmpty(fallback) ? defaultUrl : fallback);
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public void setPrimaryUrl(String primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }
}
