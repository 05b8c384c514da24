/*
 * Runs a repeating refresh of AdCacheManager3 on its own handler thread and keeps the latest map
 * the manager reports. Calls go init, then start and stop any number of times, then release; start
 * before init does nothing, and a second init is ignored. Each refresh reschedules itself one
 * minute later while started, and the listener replaces cachedAds wholesale on each report.
 */
package com.talratra.guang.adcore.ad.cacheNoty;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

import unnamed.AdCacheManager3;
import unnamed.AdListener2;
import unnamed.CachedAd;

/**
 * Watches the pools for loaded, unshown high-price ads while the config's cache switch is on
 * (AdCacheConfigListener): on a worker thread it asks AdCacheManager3 once a minute which ads may
 * be handed out again and keeps the last answer, one ad per position type.
 */
public class AdCacheMonitor {

    private HandlerThread thread;
    private Handler handler;
    private AdCacheManager3 cacheManager;
    /**
     * It is volatile because the listener assigns it from the refresh side while readers may be on
     * other threads. This class only ever swaps the reference and never edits a map in place.
     */
    private volatile HashMap<Integer, CachedAd> cachedAds = new HashMap<>();
    private boolean started;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            cacheManager.refresh();
            // Checking started here ends the loop after stop, even when this run was already
            // executing as the callbacks were removed.
            if (started) {
                handler.postDelayed(this, AdCacheManager3.ONE_MINUTE_MILLIS);
            }
        }
    };

    public void init() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("AdCacheMonitor");
        thread.start();
        handler = new Handler(thread.getLooper());
        cacheManager = new AdCacheManager3(new AdListener2() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(String message) {
            }

            @Override
            public void onCacheRefreshed(HashMap<Integer, CachedAd> ads) {
                cachedAds = ads;
            }
        });
    }

    public void start() {
        if (handler == null || started) {
            return;
        }
        started = true;
        handler.post(refreshTask);
    }

    public void stop() {
        started = false;
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    public void release() {
        stop();
        if (thread != null) {
            thread.quitSafely();
        }
        thread = null;
        handler = null;
        cacheManager = null;
        cachedAds = new HashMap<>();
    }
}
