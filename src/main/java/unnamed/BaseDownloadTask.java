/*
 * Pairs a completion callback with a factory for the progress listener; the callback is a public
 * field that the caller sets.
 */
package unnamed;

import android.app.Activity;

/**
 * A file download that shows its progress: a subclass makes the {@link DownloadListener} that reports
 * it ({@link #createNotifier}); {@link #callback} says what to do once the file is complete.
 */
public abstract class BaseDownloadTask {

    public DownloadCallback callback;

    public abstract DownloadListener createNotifier(CacheRequest request, Activity activity);
}
