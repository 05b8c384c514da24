/*
 * Progress arrives as current against total, and the end is reported by onError with the cause or
 * by onComplete with the file.
 */
package unnamed;

import java.io.File;

/**
 * Hears a download's progress (DownloadNotificationHelper.NotifyListener shows it as a notification).
 */
public interface DownloadListener {

    void showNotification();

    void onProgress(long current, long total);

    void onError(Throwable e);

    void onComplete(File file);
}
