/*
 * Loads one native ad through the KsAdSDK load manager for a configured slot and reports the
 * outcome through the base class's success and failure hooks. loadAd defers the request until the
 * SDK is ready, and the listener keeps only the first ad of the returned list. It passes that ad's
 * media extra info on and wraps it with adListener as baseAd. getAdExtraInfo reads a private field
 * of the kept ad by reflection, so it works only after a successful load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.List;

public class KsNativeAdLoader extends KuaiShouBiddingAd {

    /**
     * Set only when a load succeeds; stays null after an error or an empty result.
     */
    private KsNativeAd nativeAd;

    public KsNativeAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem configItem, AdListener2 adCallback, AdRequestParams adRequestParams, String bidToken) {
        super(context, plugin, configItem, adCallback, adRequestParams, bidToken);
    }

    @Override
    public void loadAd() {
        // The native request is not sent directly but through runWhenSdkReady.
        runWhenSdkReady(() -> this.loadNativeAd());
    }

    private void loadNativeAd() {
        KsAdSDK.getLoadManager().loadNativeAd(this.buildScene().build(), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // On error, the loader is marked finished before the failure is reported, and the
                // reason joins the error code and message with a decoded separator.
                LogUtil.logInfo(KsNativeAdLoader.this.codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                KsNativeAdLoader.this.markFinished();
                KsNativeAdLoader.this.onLoadFailed(i + StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> nativeAdList) {
                // Only the first element is used; a null list, an empty list or a null first
                // element all count as a failure, just as onError does.
                if(nativeAdList != null && !nativeAdList.isEmpty() && nativeAdList.get(0) != null) {
                    KsNativeAdLoader.this.nativeAd = nativeAdList.get(0);
                    KsNativeAdLoader.this.applyExtraData(KsNativeAdLoader.this.nativeAd.getMediaExtraInfo());
                    baseAd = new KsNativeAdWrapper(KsNativeAdLoader.this.nativeAd, adListener);
                    // The ad and its wrapper are stored either way, but success is reported only
                    // when a listener exists.
                    if (adListener != null) {
                        onLoadSucceeded();
                    }
                }else {
                    KsNativeAdLoader.this.markFinished();
                    KsNativeAdLoader.this.onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // getDeclaredField searches only the ad's own runtime class, not its superclasses; a
        // missing field or a null nativeAd before any successful load ends up as the declared
        // Throwable.
        Field adInfoClass = this.nativeAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adInfoClass.setAccessible(true);
        return (AdInfo) adInfoClass.get(this.nativeAd);
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }
}
