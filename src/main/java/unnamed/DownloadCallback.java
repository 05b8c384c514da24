/*
 * Supplies a CompleteHandler, which is given an Activity to act on once a download has finished.
 */
package unnamed;

import android.app.Activity;

/**
 * What a download does when its file is complete.
 */
public interface DownloadCallback {

    CompleteHandler getCompleteHandler();

    interface CompleteHandler {
        void handle(Activity activity);
    }
}
