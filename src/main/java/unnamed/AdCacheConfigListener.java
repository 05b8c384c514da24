/*
 * Starts or tears down one AdCacheMonitor in response to ConfigReadyTask events, which
 * EventDispatcher delivers on the main thread between register and unregister. A cacheSwitch of 1
 * creates, initializes and starts a monitor once. Any other value stops and releases an existing
 * monitor and clears the field, so the next switch-on builds a fresh one.
 */
package unnamed;

import com.talratra.guang.adcore.ad.cacheNoty.AdCacheMonitor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdCacheConfigListener {
    private AdCacheMonitor adCacheMonitor;

    public void register() {
        EventDispatcher.getDefault().register(this);
    }

    public void unregister() {
        EventDispatcher.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalConfig2Event(ConfigReadyTask event) {
        AdConfig4 config = event.getConfig();
        // A missing config or missing reqFreqConfig leaves the current monitor as it is.
        if (config == null || config.reqFreqConfig == null) {
            return;
        }
        if (config.reqFreqConfig.cacheSwitch == 1) {
            if (adCacheMonitor == null) {
                adCacheMonitor = new AdCacheMonitor();
                adCacheMonitor.init();
                adCacheMonitor.start();
            }
        } else {
            if (adCacheMonitor != null) {
                adCacheMonitor.stop();
                adCacheMonitor.release();
            }
            adCacheMonitor = null;
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

    }
}
