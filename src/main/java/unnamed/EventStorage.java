/*
 * Analytics tracker that differs from its base only in its endpoint, which is built from a key
 * decoded once at class load.
 */
package unnamed;

import android.content.Context;

public final class EventStorage extends BaseAnalyticsTracker {
    private static final String urlKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public EventStorage(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return buildUrl(urlKey);
    }
}
