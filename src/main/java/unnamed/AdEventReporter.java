/*
 * Keeps one pending report URL in a singleton. It is set when an ad shows and consumed when that
 * ad's video completes. A second show before completion replaces the URL, so only the latest one
 * is ever reported.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Tells the host's server that a video ad was shown and later watched to the end: {@link #reportShow}
 * keeps the request's report URL (AdRequestParams.getUrl), {@link #reportComplete} calls it once.
 */
public class AdEventReporter {

    private static volatile AdEventReporter instance;

    private final Context context;
    private String pendingUrl;

    private AdEventReporter(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AdEventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (AdEventReporter.class) {
                if (instance == null) {
                    instance = new AdEventReporter(context);
                }
            }
        }
        return instance;
    }

    /** the ad was shown; the URL is called when its video completes */
    public synchronized void reportShow(String url) {
        pendingUrl = url;
    }

    /** the video played to the end: calls the URL kept by {@link #reportShow}, once */
    public void reportComplete() {
        String url;
        // Reading and clearing under the same lock makes the URL fire at most once, even if two
        // completions race.
        synchronized (this) {
            url = pendingUrl;
            pendingUrl = null;
        }
        // With no URL (never shown, or already reported) nothing is sent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Success and failure are both only logged, and a failed report is not retried.
        ReportRequest request = ReportRequest.newBuilder(context).setUrl(url)
                .setSuccessListener(response -> LogUtil.logDebug(null, url))
                .setErrorListener(error -> LogUtil.logDebug(null, url))
                .build();
        request.send();
    }
}
