/*
 * Receives app download events from the ad SDK's TTAppDownloadListener interface. Only onInstalled
 * does anything: it logs the file and app names, and every other callback is empty.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public class AppDownloadListener implements TTAppDownloadListener {
    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                 String appName) {

    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                 String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                 String appName) {

    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

    }

    /**
     * Joins the file and app names with a separator and writes them at error level.
     */
    @Override
    public void onInstalled(String fileName, String appName) {
        String message = fileName + StringDecoder.decode(new byte[]{}, new byte[]{}) + appName;
        LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}),
                message);
    }
}
