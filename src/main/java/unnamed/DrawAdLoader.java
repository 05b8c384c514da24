/*
 * Loads one Kuaishou draw ad through KsAdSDK, wires its interaction callbacks to the loader's
 * AdListener2, and adds the ad view to the request container when shown. loadAd defers
 * requestDrawAd until the SDK is ready. The SDK then answers in onDrawAdLoad or onError. On
 * success the first ad is stored in drawAd, its media extra info is applied, and a new interaction
 * listener is built, stored and installed. Success is reported only when a listener is set. Each
 * failure path calls markFinished and then onLoadFailed. The static accessors let the anonymous
 * callbacks reach loader fields by taking the loader as an argument.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.List;

public class DrawAdLoader extends KuaiShouBiddingAd {
    private KsDrawAd drawAd;
    private KsDrawAd.AdInteractionListener adListener;

    /**
     * Only hands everything to the superclass; no request starts until loadAd.
     */
    public DrawAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem adSource, AdListener2 adListener, AdRequestParams requestParams, String logTag) {
        super(context, plugin, adSource, adListener, requestParams, logTag);
    }

    private void requestDrawAd() {
        // The request scene comes from the superclass's buildScene().
        KsAdSDK.getLoadManager().loadDrawAd(buildScene().build(), new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                LogUtil.logError(getLoadTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null list, an empty list or a null first element all count as a failed load;
                // any ads after the first are ignored.
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    handleEmptyLoad(DrawAdLoader.this);
                    notifyLoadFailed(DrawAdLoader.this, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                drawAd = list.get(0);
                // Extra info is applied before the interaction listener exists, so it does not
                // depend on any callback having fired.
                applyExtraData(getDrawAd(DrawAdLoader.this).getMediaExtraInfo());
                // Kept in a field so showAd can install the same listener again before the view is
                // attached.
                adListener = new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.logInfo(getAdClickedTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (getListenerForNullCheck(DrawAdLoader.this) != null) {
                            // Clicks and shows are forwarded to AdListener2 only when it is
                            // non-null; the video playback callbacks below only log.
                            getListenerForClick(DrawAdLoader.this).onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.logInfo(getAdShowTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (getListenerForShowCheck(DrawAdLoader.this) != null) {
                            getListenerForShow(DrawAdLoader.this).onAdShowed();
                        }
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        LogUtil.logInfo(getVideoPlayEndTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPlayError() {
                        LogUtil.logInfo(getVideoPlayErrorTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPlayPause() {
                        LogUtil.logInfo(getVideoPlayPauseTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPlayResume() {
                        LogUtil.logInfo(getVideoPlayResumeTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogUtil.logInfo(getVideoPlayStartTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                };
                getDrawAd(DrawAdLoader.this).setAdInteractionListener(getAdListener(DrawAdLoader.this));
                // Without an AdListener2 the ad stays stored, but no success is reported.
                if (getListenerForLoadedCheck(DrawAdLoader.this) != null) {
                    DrawAdLoader.this.onLoadSucceeded();
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.logError(getErrorTag(DrawAdLoader.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                handleLoadError(DrawAdLoader.this);
                // The failure message joins the code, a separator and msg; for example, code 40001
                // gives "40001", then the separator, then msg.
                handleLoadFailure(DrawAdLoader.this, code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            }
        });
    }

    @Override
    public void loadAd() {
        // The request is deferred until the SDK reports it is ready.
        runWhenSdkReady(() -> requestDrawAd());
    }

    @Override
    public void showAd(Activity activity) {
        // Requires a loaded ad and an activity, and skips a draw view that already has a parent;
        // ViewGroup.addView throws IllegalStateException for a child that already has one.
        if (drawAd != null && activity != null && drawAd.getDrawView(activity).getParent() == null) {
            if (requestParams != null && requestParams.getContainer() != null) {
                // The listener is installed again before the view is added, so callbacks reach
                // this loader's listener.
                drawAd.setAdInteractionListener(adListener);
                requestParams.getContainer().addView(drawAd.getDrawView(activity));
            }
        }
    }

    // Reads the SDK's internal ad template through reflection to expose its first AdInfo.
    @Override
    public Object getAdExtraInfo() throws Throwable {
        // getDeclaredField searches only the runtime class of drawAd, not its superclasses;
        // NoSuchFieldException, and a null drawAd, propagate through throws Throwable.
        Field templateField = drawAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        templateField.setAccessible(true);
        AdTemplate template = (AdTemplate) templateField.get(drawAd);
        // A null template or an empty adInfoList yields null.
        if (template != null && template.adInfoList.size() > 0) {
            return template.adInfoList.get(0);
        }
        return null;
    }

    @Override
    public boolean allowsNotify() {
        // Returns true without checking any state.
        return true;
    }

    /**
     * Each tag getter in this block returns the same logTag.
     */
    public static String getVideoPlayEndTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    public static String getVideoPlayPauseTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    public static KsDrawAd.AdInteractionListener setAdListener(DrawAdLoader loader, KsDrawAd.AdInteractionListener listener) {
        loader.adListener = listener;
        return listener;
    }

    /**
     * The AdListener2 getters cast to AdLoader to reach its adListener field, which this class's
     * adListener field, the Kuaishou interaction listener, hides.
     */
    public static AdListener2 getListenerForNullCheck(DrawAdLoader loader) {
        return ((com.talratra.guang.adcore.ad.loader.AdLoader) loader).adListener;
    }

    public static void notifyLoadFailed(DrawAdLoader loader, String message) {
        loader.onLoadFailed(message);
    }

    public static KsDrawAd getDrawAd(DrawAdLoader loader) {
        return loader.drawAd;
    }

    public static AdListener2 getListenerForShowCheck(DrawAdLoader loader) {
        return ((com.talratra.guang.adcore.ad.loader.AdLoader) loader).adListener;
    }

    public static AdListener2 getListenerForLoadedCheck(DrawAdLoader loader) {
        return ((com.talratra.guang.adcore.ad.loader.AdLoader) loader).adListener;
    }

    public static AdListener2 getListenerForClick(DrawAdLoader loader) {
        return ((com.talratra.guang.adcore.ad.loader.AdLoader) loader).adListener;
    }

    public static String getAdShowTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    public static String getAdClickedTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    public static String getVideoPlayStartTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    public static String getVideoPlayErrorTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    public static String getVideoPlayResumeTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    /**
     * Both this and handleLoadError only call markFinished; their callers follow with
     * onLoadFailed.
     */
    public static void handleEmptyLoad(DrawAdLoader loader) {
        loader.markFinished();
    }

    public static KsDrawAd.AdInteractionListener getAdListener(DrawAdLoader loader) {
        return loader.adListener;
    }

    public static String getErrorTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    public static AdListener2 getListenerForShow(DrawAdLoader loader) {
        return ((com.talratra.guang.adcore.ad.loader.AdLoader) loader).adListener;
    }

    /**
     * Like setAdListener, this stores the value and returns it.
     */
    public static KsDrawAd setDrawAd(DrawAdLoader loader, KsDrawAd drawAd) {
        loader.drawAd = drawAd;
        return drawAd;
    }

    public static String getLoadTag(DrawAdLoader loader) {
        return loader.logTag;
    }

    public static void handleLoadError(DrawAdLoader loader) {
        loader.markFinished();
    }

    public static void handleLoadFailure(DrawAdLoader loader, String message) {
        loader.onLoadFailed(message);
    }

    public static AdListener2 getListenerForLoaded(DrawAdLoader loader) {
        return ((com.talratra.guang.adcore.ad.loader.AdLoader) loader).adListener;
    }
}
