/*
 * Loads a Kuaishou splash-screen ad once the SDK is ready, keeps the loaded ad in a field, and
 * later adds the ad's view to the container taken from the request parameters. Show, click, skip
 * and end events are passed on to the ad listener. The stored ad is shared by showing and the
 * extra-info lookup, so a load must succeed before showAd or getAdExtraInfo can work. A failed
 * load, including a null ad, marks the request finished before reporting the failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;

public class SplashAdAdapter extends KuaiShouBiddingAd {

    public SplashAdAdapter(Context activity, AbstractPlugin abstractPlugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener, AdRequestParams adRequestParams, String logTag) {
        super(activity, abstractPlugin, positionConfigItem, adListener, adRequestParams, logTag);
    }

    /**
     * Set only by a successful load and null until then; showAd skips null, while getAdExtraInfo
     * needs it non-null.
     */
    private KsSplashScreenAd splashScreenAd;

    @Override
    public void loadAd() {
        // Waits for the inherited SDK-ready check before requesting, so the load manager is not
        // used too early.
        runWhenSdkReady(()->{
            loadSplashScreenAd();
        });
    }

    private void loadSplashScreenAd(){
        // The request comes from the base class's scene builder, and results arrive on the
        // listener below.
        KsAdSDK.getLoadManager().loadSplashScreenAd(buildScene().build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                // The request is marked finished before the failure is reported, the same order
                // used for a null ad below.
                SplashAdAdapter.this.markFinished();
                SplashAdAdapter.this.onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ksSplashScreenAd);

                // A null ad counts as a failed load, not as a success.
                if (ksSplashScreenAd == null) {
                    markFinished();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }

                splashScreenAd = ksSplashScreenAd;

                // Hands the ad's media extra info to the base class before success is reported.
                applyExtraData(ksSplashScreenAd.getMediaExtraInfo());

                // Success is reported only when a listener is set; without one the ad is still
                // stored.
                if (adListener != null) {
                    onLoadSucceeded();
                }

            }
        });
    }


    @Override
    public void showAd(Activity activity) {
        // Needs a loaded ad, request params and a container; if any is missing nothing is shown
        // and no callback fires.
        if (splashScreenAd != null && requestParams != null && requestParams.getContainer() != null) {
            showSplashView(activity, requestParams.getContainer());
        }
    }

    private void showSplashView(Activity activity, ViewGroup container) {
        final View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdShowStart() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdShowError(int i, String s) {
                // Show errors are only logged and are not forwarded to the listener.
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onAdClicked() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }

            // Both a normal end and a skip report onAdClosed, so the listener cannot tell them
            // apart.
            @Override
            public void onAdShowEnd() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onSkippedAd() {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

        });
        // The view is added only if the SDK returned one, and existing children of the container
        // are left in place.
        if (view != null) {
            container.addView(view);
        }
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Reads the SDK's internal ad template via reflection
        Class<?> aClass = splashScreenAd.getClass();
        // getDeclaredField finds fields on the ad's own runtime class only and throws
        // NoSuchFieldException if the name is absent, which this method's throws clause passes on.
        Field field = aClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        field.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) field.get(splashScreenAd);
        // Returns the first ad info entry, or null when the template is null or its list is empty.
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            return adTemplate.adInfoList.get(0);
        }
        return null;
    }

    @Override
    public boolean allowsNotify() {
        // Always true, whatever the ad's state.
        return true;
    }
}
