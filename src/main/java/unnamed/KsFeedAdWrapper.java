/*
 * Loads one Kuaishou feed ad for the bidding base class and shows it in the request's container.
 * loadAd builds a scene for a single ad, sized to the container width when that width is nonzero,
 * and defers the load until the SDK is ready. When the ad arrives, the first item is stored and
 * muted, and it gets a listener that forwards click, show and dislike to adListener. Failures go
 * to markFinished and onLoadFailed. The static helpers at the end read or set the wrapper's
 * fields, or forward to onLoadFailed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.List;

public class KsFeedAdWrapper extends KuaiShouBiddingAd {
    /**
     * This stays null until a load succeeds, and showAd does nothing while it is null.
     */
    private KsFeedAd feedAd;
    /**
     * The listener is kept so that showAd can attach it again just before the view is added.
     */
    private KsFeedAd.AdInteractionListener interactionListener;

    public KsFeedAdWrapper(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener, AdRequestParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId);
    }

    @Override
    public void loadAd() {
        KsScene.Builder builder = buildScene();
        // Only list element 0 is ever used, so exactly one ad is requested.
        builder.adNum(1);
        AdRequestParams params = requestParams;
        if (params != null && params.getContainer() != null) {
            int containerWidth = requestParams.getContainer().getWidth();
            // A width of 0, for example a container not laid out yet, leaves the scene's width
            // unset.
            if (containerWidth != 0) {
                builder.width(containerWidth);
            }
        }
        // The builder is fully configured before this point; the lambda only captures it and
        // builds it when the SDK is ready.
        runWhenSdkReady(() -> loadFeedAd(builder));
    }

    private void loadFeedAd(KsScene.Builder builder) {
        KsScene ksScene = builder.build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(ksScene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // The failure reason passed on is the error code and the message joined by a
                // separator.
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                markFinished();
                onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null list, an empty list or a null first element all take the else branch and
                // are reported as failures.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    feedAd = list.get(0);
                    applyExtraData(feedAd.getMediaExtraInfo());
                    feedAd.setVideoSoundEnable(false);
                    interactionListener = new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (adListener != null) {
                                adListener.onAdShowed();
                            }
                        }

                        @Override
                        public void onDislikeClicked() {
                            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                        }
                    };
                    feedAd.setAdInteractionListener(interactionListener);
                    // Success is reported only when a listener is present; otherwise the ad is
                    // still stored, but nothing is signaled.
                    if (adListener != null) {
                        onLoadSucceeded();
                    }
                } else {
                    markFinished();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // The view is added only if it has no parent, because ViewGroup.addView throws
        // IllegalStateException for a view that already has one.
        if (feedAd != null && activity != null && feedAd.getFeedView(activity).getParent() == null) {
            AdRequestParams params = requestParams;
            if (params != null && params.getContainer() != null) {
                feedAd.setAdInteractionListener(interactionListener);
                params.getContainer().addView(feedAd.getFeedView(activity));
            }
        }
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // The named private field is read from the ad's runtime class. This throws
        // NoSuchFieldException if that field is missing, NullPointerException if no ad has loaded,
        // and ClassCastException if the value is not an AdInfo.
        Field field = feedAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        field.setAccessible(true);
        return ((AdInfo) field.get(feedAd));
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }

    /**
     * Despite its name, this returns logTag, as every String helper below does.
     */
    public static String getPositionId(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.logTag;
    }

    public static AdListener2 getAdListener(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.adListener;
    }

    public static String getPositionTag(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.logTag;
    }

    public static KsFeedAd getFeedAd(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.feedAd;
    }

    public static KsFeedAd.AdInteractionListener getInteractionListener(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.interactionListener;
    }

    public static AdListener2 getListenerForLoad(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.adListener;
    }

    /**
     * notifyLoadFailed and release both call the no-argument onLoadFailed, and neither calls
     * markFinished.
     */
    public static void notifyLoadFailed(KsFeedAdWrapper ksFeedAdWrapper) {
        ksFeedAdWrapper.onLoadFailed();
    }

    public static AdListener2 getListenerForClose(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.adListener;
    }

    public static AdListener2 getListenerForDislike(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.adListener;
    }

    public static AdListener2 getListenerForShow(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.adListener;
    }

    public static String getPositionForClick(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.logTag;
    }

    public static String getPositionForError(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.logTag;
    }

    public static AdListener2 getListenerForClick(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.adListener;
    }

    public static AdListener2 getListenerForLoaded(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.adListener;
    }

    /**
     * Like setFeedAd, this returns the value it assigns.
     */
    public static KsFeedAd.AdInteractionListener setInteractionListener(KsFeedAdWrapper ksFeedAdWrapper, KsFeedAd.AdInteractionListener listener) {
        return ksFeedAdWrapper.interactionListener = listener;
    }

    public static AdListener2 getListenerForExpose(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.adListener;
    }

    public static KsFeedAd setFeedAd(KsFeedAdWrapper ksFeedAdWrapper, KsFeedAd ksFeedAd) {
        return ksFeedAdWrapper.feedAd = ksFeedAd;
    }

    public static void release(KsFeedAdWrapper ksFeedAdWrapper) {
        ksFeedAdWrapper.onLoadFailed();
    }

    public static String getPositionForLoad(KsFeedAdWrapper ksFeedAdWrapper) {
        return ksFeedAdWrapper.logTag;
    }

    /**
     * reportError and reportLoadError both pass the message to onLoadFailed(String) without
     * calling markFinished, unlike the SDK error path.
     */
    public static void reportError(KsFeedAdWrapper ksFeedAdWrapper, String s) {
        ksFeedAdWrapper.onLoadFailed(s);
    }

    public static void reportLoadError(KsFeedAdWrapper ksFeedAdWrapper, String s) {
        ksFeedAdWrapper.onLoadFailed(s);
    }
}
