/*
 * Turns the result of loading a position's config into one main-thread callback on a wrapped
 * listener. onSuccess takes the ad id from the first ad config entry. A missing or empty config,
 * or an onError call, goes through dispatchFailure instead. dispatchFailure still reports
 * onAdLoaded when a fallback id was given through setAdId, and otherwise reports onError. A null
 * listener gets nothing. The posted runnable reads adId only when it runs.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

public final class AdLoadCallback implements AdLoadListener2 {
    private final String positionId;
    private String adId;

    private String logTag;
    private final AbstractListener listener;

    public AdLoadCallback(String positionId, AbstractListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    /**
     * The fallback check runs inside the posted runnable, so it sees adId as it stands on the main
     * thread at that moment, not when the failure happened.
     */
    private void dispatchFailure(final int code, final String message) {
        if (listener == null) {
            return;
        }
        ThreadHelper.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onError(code, message);
                } else {
                    listener.onAdLoaded(adId);
                }
            }
        });
    }

    @Override
    public void onError(int code, final String message) {
        // The position id is joined to the message with no separator.
        LogUtil.logError(logTag, positionId + message);
        StatsReporter2.getInstance(SdkCore.getAppContext())
                .reportEvent(3, positionId, "",
                        "", message);

        dispatchFailure(code, message);
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public void onSuccess(final PositionConfigBean posConfig) {
        // Only index 0 of the config list is used, so a list of three configs yields the first
        // one's id.
        if (posConfig != null && posConfig.getAdConfig() != null && !posConfig.getAdConfig().isEmpty()) {
            LogUtil.logDebug(logTag, positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
            final String id
                    = posConfig
                    .getAdConfig().get(0)
                    .getAdId();

            if (listener != null) {
                ThreadHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoaded(id);
                    }
                });
            }
        } else {
            LogUtil.logError(logTag, positionId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Code -1 marks a null or empty config, as distinct from codes passed in through
            // onError.
            dispatchFailure(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Subclasses get only onAdLoaded and onError: onSuccess is final and empty, so a subclass
     * never sees the raw config.
     */
    public abstract static class AbstractListener implements AdLoadListener2 {
        // 隐藏父类方法
        @Deprecated
        @Override
        public final void onSuccess(PositionConfigBean posConfig) {
        }

        // 主线程回调
        @Override
        public void onError(int errNo, String errMsg) {
        }

        // 主线程回调
        public abstract void onAdLoaded(String adId);

    }
}
