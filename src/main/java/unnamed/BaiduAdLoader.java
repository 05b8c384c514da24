/*
 * Ad loader that reports it is never cached and turns an SDK failure into fail code -100 before
 * signalling a failed load. attachAdView hides the container while it adds the ad view, and
 * onActivityResume makes the container visible again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdView;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class BaiduAdLoader extends AdLoader {

    public BaiduAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem task, AdListener2 listener, AdRequestParams requestParams, String raw) {
        super(context, plugin, task, listener, requestParams, raw);
    }

    final private AtomicBoolean shown = new AtomicBoolean(false);

    private AdView adView;

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public void onAdFailed() {
        // The reason is set first so it is already in place when onLoadFailed runs.
        setFailReason(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
        onLoadFailed();
    }

    @Override
    public void onActivityResume(Activity act) {
        requestParams.getContainer().setVisibility(View.VISIBLE);
    }

    private void attachAdView() {
        // Hiding first keeps the ad out of sight until onActivityResume shows it; the view fills
        // the container in both width and height.
        requestParams.getContainer().setVisibility(View.GONE);
        requestParams.getContainer().addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyAd() {
        super.onDestroyAd();
    }

}
