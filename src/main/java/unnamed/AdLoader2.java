/*
 * Loads one or two ads into the same container in parallel, reports a single load outcome to a
 * LoadCallback, and on show picks which loaded ad to display. load builds one internal AdListener
 * that both per-ad callback adapters forward to. That listener turns per-ad events into
 * LoadCallback calls, using atomic flags it shares with the adapters and with the timers.
 * startTimers posts two main-thread runnables: an early tick at the wait limit and a hard timeout.
 * Because closed and timedOut are checked and set under lock, at most one of callback.onAdLoaded
 * and callback.onLoadTimeout is delivered. Events that arrive before setCallback is called reach
 * no one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.syvetor.basis.componentprovider.ComponentManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdLoader2 {
    public final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Created by loadFirstAd and loadSecondAd and cleared by destroy; secondAd stays null when
     * load gets no second unit id.
     */
    private AdController2 firstAd;
    private AdController2 secondAd;
    private LoadCallback callback; // 加载完成或者超时都会调用
    private AdListener adListener; // 加载结果的监听
    /**
     * Chosen anew by each show call, which first resets it to null; onSwitchTimeout acts on
     * whatever it holds.
     */
    private AdController2 selectedAd;
    /**
     * -1 means the splash timeout has not been read yet; getCachedLoadSeconds fills it.
     */
    private int cachedLoadSeconds = -1;
    /**
     * Holds whole seconds, for example 3 after a 3000 ms tick. While it is still -1, the second
     * ad's load check compares -1000 against the wait time and fails for any positive wait.
     */
    private final AtomicInteger loadedSeconds = new AtomicInteger(-1);// 加载等待的时间，-1代表默认值
    /**
     * Set only after callback.onAdLoaded has actually run, so it stays false while no callback is
     * registered.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false); // 是否已回调加载完成
    /**
     * Set by the first ad's adapter. show uses it to make the first ad the default, and onAdFailed
     * uses it to treat a partial success as a load.
     */
    private final AtomicBoolean loadNotified = new AtomicBoolean(false); // 首个广告是否加载完成
    private final AtomicBoolean secondAdLoaded = new AtomicBoolean(false); // 第二个广告是否加载完成
    private final AtomicBoolean firstAdFailed = new AtomicBoolean(false);
    private final AtomicBoolean secondAdFailed = new AtomicBoolean(false);
    /**
     * Never reset. Once the hard timeout has fired, any later load report is dropped by the
     * internal onAdLoaded.
     */
    private final AtomicBoolean timedOut = new AtomicBoolean(false); // 是否超时标记
    private final Object lock = new Object(); // 用于同步加载完成和超时的并发访问
    /**
     * Decides whether a single failure of the first ad is already final, or whether both ads must
     * fail before onAllAdsFailed is reported.
     */
    private

    final AtomicBoolean secondAdEnabled = new AtomicBoolean(false); // 是否使用了第二个广告
    /**
     * Bound to the main looper, so the tick and timeout runnables run on the main thread.
     * cancelTimeout removes every runnable posted here.
     */
    private

    Handler timeoutHandler = new Handler(Looper.getMainLooper()); // 加载超时计时
    /**
     * Holds the single delayed onSwitchTimeout that show posts. The first ad's state, visibility,
     * exposure, failure and close events clear it, and so does the second ad's close.
     */
    private final Handler switchHandler = new Handler(Looper.getMainLooper()); // 展示后的切换计时


    /**
     * Builds an auto-refreshing request, creates the controller through the component manager's ad
     * service with an adapter that forwards to the listener, then starts it. firstAd is assigned
     * only when createAd returns, so a callback fired inside createAd sees a null controller.
     */
    private void loadFirstAd(Context context, String adId, ViewGroup adContainer, @NonNull AdListener listener) {
        AdRequest2 request1 = new AdRequest2();
        request1.setContext(context);
        request1.setUnitId(adId);
        request1.setContainer(adContainer);
        request1.setAutoRefresh(true);
        request1.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        firstAd = ComponentManager.Companion.getInstance().getAdService().createAd(request1, new AdCallbackAdapter() {
            // True only when the controller and its config exist and the ad service reports that
            // config's ad id as ready; this value becomes the isLoaded flag passed to the
            // listener.
            private boolean isAdAvailable() {
                return firstAd != null && firstAd.getConfig() != null && ComponentManager.Companion.getInstance().getAdService()
                        .isAdReady(firstAd.getConfig().getAdId());
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdSkipped() {
                super.onAdSkipped();
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                listener.onAdSkipped();
            }

            @Override
            public void onAdClosed(CodeLabel label) {
                super.onAdClosed(label);
                // Closing cancels the pending switch timer so onSwitchTimeout cannot act on a
                // closed ad. The close is forwarded as onAdRewarded, which the internal listener
                // maps to callback.onAdClosed.
                switchHandler.removeCallbacksAndMessages(null);
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + label.getLabel()
                        + StringDecoder.decode(new byte[]{}, new byte[]{});
                listener.onAdRewarded();
            }

            @Override
            public void onAdFailed(String reason) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + reason;
                switchHandler.removeCallbacksAndMessages(null);
                // The flag is set before forwarding because the internal onAdFailed reads it to
                // decide whether every ad has failed.
                firstAdFailed.set(true);
                listener.onAdFailed(reason);
            }

            @Override
            public void onAdStateChanged() {
                switchHandler.removeCallbacksAndMessages(null);
                listener.onAdStateChanged(isAdAvailable());
            }

            @Override
            public void onAdVisibilityChanged() {
                switchHandler.removeCallbacksAndMessages(null);
                listener.onAdVisibilityChanged(isAdAvailable());
            }

            @Override
            public void onAdExposed() {
                switchHandler.removeCallbacksAndMessages(null);
                listener.onAdExposed(isAdAvailable());
            }

            @Override
            public void onAdLoaded() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                // Set before forwarding, so that show and the internal listener already see the
                // first ad as loaded when onAdLoaded runs.
                loadNotified.set(true);
                listener.onAdLoaded();
            }
        });
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + adId
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        startAd(firstAd);
    }


    /**
     * Mirrors loadFirstAd for the second unit, except that its load is reported only once the wait
     * time has passed, and its state, visibility and exposure events leave the switch timer alone.
     */
    private void loadSecondAd(Context context, String adId, ViewGroup adContainer, AdListener listener) {
        AdRequest2 request2 = new AdRequest2();
        request2.setContext(context);
        request2.setUnitId(adId);
        request2.setContainer(adContainer);
        request2.setAutoRefresh(true);
        request2.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        secondAd = ComponentManager.Companion.getInstance().getAdService().createAd(request2, new AdCallbackAdapter() {
            private boolean isAdAvailable() {
                return secondAd != null && secondAd.getConfig() != null && ComponentManager.Companion.getInstance().getAdService()
                        .isAdReady(secondAd.getConfig().getAdId());
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdSkipped() {
                super.onAdSkipped();
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                listener.onAdSkipped();
            }

            @Override
            public void onAdFailed(String reason) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + reason;
                // Set before forwarding so that the internal onAdFailed can detect the case where
                // both ads have failed.
                secondAdFailed.set(true);
                listener.onAdFailed(reason);
            }

            @Override
            public void onAdClosed(CodeLabel label) {
                super.onAdClosed(label);
                switchHandler.removeCallbacksAndMessages(null);
                listener.onAdRewarded();
            }

            @Override
            public void onAdStateChanged() {
                listener.onAdStateChanged(isAdAvailable());
            }

            @Override
            public void onAdVisibilityChanged() {
                listener.onAdVisibilityChanged(isAdAvailable());
            }

            @Override
            public void onAdExposed() {
                listener.onAdExposed(isAdAvailable());
            }

            @Override
            public void onAdLoaded() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                secondAdLoaded.set(true);
                // Reports the load right away only if the tick has already run. Example: with a
                // 3000 ms wait, the tick sets 3 seconds, and 3 * 1000 >= 3000 passes. Before the
                // tick, loadedSeconds is -1 and the check fails, so onTimeoutTick reports the load
                // later instead.
                if (loadedSeconds.get() * 1000 >= computeWaitMillis()) {
                    listener.onAdLoaded();
                }
            }
        });
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + adId;
        startAd(secondAd);
    }

    /**
     * Runs 10 ms before the wait limit and records the elapsed seconds. If the second ad has
     * already loaded, it reports a load whether or not the first ad has. Repeated reports are
     * absorbed by the closed and timedOut guards.
     */
    private void onTimeoutTick(int waitTime) {
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + waitTime
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        loadedSeconds.set(waitTime / 1000);
        if (secondAdLoaded.get()) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Hard deadline. Under lock, if no load has been reported, it marks the loader as timed out so
     * that late loads are ignored, then notifies the callback. timedOut is set even when no
     * callback is registered.
     */
    private void onLoadTimeout(int waitTime) {
        loadedSeconds.set(waitTime / 1000);
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + loadedSeconds.get()
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        synchronized (lock) {
            if (!closed.get()) {
                timedOut.set(true); // 标记超时
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (callback != null) {
                    callback.onLoadTimeout();
                }
            }
        }
    }

    /**
     * Calls load first and then prepare on the controller.
     */
    private void startAd(AdController2 ad) {
        ad.load();
        ad.prepare();
    }

    /**
     * Releases each existing controller and nulls its field, so calling it again does nothing.
     * After this, isAdAvailable returns false for both adapters.
     */
    public void destroy() {
        if (firstAd != null) {
            firstAd.destroy();
            firstAd = null;
        }
        if (secondAd != null) {
            secondAd.destroy();
            secondAd = null;
        }
    }

    /**
     * Replaces adListener on every call. The second ad is requested only when secondAdId is
     * non-empty, after the first ad has been started.
     */
    public void load(@NonNull Context context, @NonNull String firstAdId, @Nullable String secondAdId, @NonNull ViewGroup
            adContainer) {
        adListener = new AdListener() {
            public boolean clicked = false;

            private void notifyLoadStateChanged(boolean loadState) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (callback != null) {
                    callback.onLoadStateChanged(loadState);
                }
            }

            // A skip is reported outward as onLoadStarted.
            @Override
            public void onAdSkipped() {
                if (callback != null) {
                    callback.onLoadStarted();
                }
            }

            @Override
            public void onAdVisibilityChanged(boolean loadState) {
                notifyLoadStateChanged(loadState);
            }

            @Override
            public void onAdExposed(boolean loadState) {
                notifyLoadStateChanged(loadState);
            }

            @Override
            public void onAdRewarded() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            // 加载状态
            @Override
            public void onAdStateChanged(boolean loadState) {
                notifyLoadStateChanged(loadState);
            }

            @Override
            public void onAdClicked() {
                clicked = true;
            }

            // With two ads, both having failed cancels the timers and reports onAllAdsFailed. If
            // one ad failed while the other has already loaded, it reports a load; for example,
            // first loaded and second failed leads to onAdLoaded. If one failed while the other is
            // still pending, nothing is reported yet, and the outcome waits for the other ad or
            // the timers.
            @Override
            public void onAdFailed(String errMsg) {
                // 检查是否使用了第二个广告
                if (secondAdEnabled.get()) {
                    //标记第二个第一个都失败，回调回去
                    if (firstAdFailed.get() && secondAdFailed.get()) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + errMsg;
                        cancelTimeout();
                        if (callback != null) {
                            callback.onAllAdsFailed();
                        }
                    } else {
                        //已有广告加载成功，按加载成功回调
                        if (loadNotified.get() || secondAdLoaded.get()) {
                            cancelTimeout();
                            // Goes through the same lock and guards as a normal load, so it cannot
                            // override a timeout that has already been reported.
                            onAdLoaded();
                        }
                    }
                } else {
                    // 标记第一个广告失败，则回调
                    if (firstAdFailed.get()) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + errMsg;
                        cancelTimeout();
                        if (callback != null) {
                            callback.onAllAdsFailed();
                        }
                    }
                }
            }

            // Drops the report if the timeout already fired. Otherwise it cancels both timers and
            // reports the load once, recording that it did so only after the callback has run.
            @Override
            public void onAdLoaded() {
                //加载超时回调设计同一时刻只存在一个回调
                synchronized (lock) {
                    if (timedOut.get()) return;
                    cancelTimeout();
                    if (callback != null && !closed.get()) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        callback.onAdLoaded();
                        closed.set(true);//标记加载完成
                    }
                }
            }
        };
        // A null or empty second id keeps single-ad mode.
        if (!TextUtils.isEmpty(secondAdId)) {
            //使用第二个
            secondAdEnabled.set(true);
        }
        loadFirstAd(context, firstAdId, adContainer, adListener);//加载第一个
        if (secondAdEnabled.get()) {
            // 存在第二个广告加载时再加载
            loadSecondAd(context, secondAdId, adContainer, adListener);//加载第二个
        }
    }

    /**
     * Picks the ad to display. The first ad is chosen if it has loaded, and the second if it has
     * loaded and either the first has not or its price is strictly higher. Example: prices 1.2 and
     * 1.5 pick the second ad, and equal prices keep the first. If neither has loaded, nothing is
     * shown.
     */
    public void show(Activity activity) {
        selectedAd = null;
        if (loadNotified.get()) {
            // 设置默认第一个广告
            selectedAd = firstAd;
        }
        if (secondAdLoaded.get()) {
            // 第二个广告加载完成
            if (selectedAd == null) {
                // 第一个广告未加载完成
                selectedAd = secondAd;
                String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + computeWaitMillis()
                        + StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                // Reaching this branch means both ads reported a load, so both controllers are
                // expected to have a config.
                double firstPrice = selectedAd.getConfig().getPrice();
                double secondPrice = secondAd.getConfig().getPrice();
                String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + firstPrice
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + secondPrice;
                //选择展示的广告
                if (secondPrice > firstPrice) {
                    selectedAd = secondAd;
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }

        }
        if (selectedAd != null) {
            selectedAd.beforeShow();
            selectedAd.show(activity);
            String currentLabel = selectedAd.getCodeLabel() != null ? selectedAd.getCodeLabel().getLabel() : "";
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLabel;
            int savedValue = AdIntervalConfig.getInstance().getSavedValue();
            // -1 means no switch interval is configured. Otherwise, a value of 5 posts
            // onSwitchTimeout after 5000 ms, replacing any earlier pending switch.
            if (savedValue != -1) {
                switchHandler.removeCallbacksAndMessages(null);
                switchHandler.postDelayed(() -> onSwitchTimeout(savedValue),
                        (long) savedValue * 1000);
            } else {
                StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        } else {
            // Nothing to show, so any switch timer left from an earlier show is dropped.
            switchHandler.removeCallbacksAndMessages(null);
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Hands the interval expiry to the ad currently selected; it does nothing if show found no ad.
     */
    private void onSwitchTimeout(int savedValue) {
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + savedValue
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        if (selectedAd != null) {
            //前台播放中的切换
            selectedAd.onTimeout();
        }
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels earlier timers, then posts the tick at min(splash timeout × 1000, interval) minus 10
     * ms, skipping it when that value is 0 or less. The hard timeout is posted at the interval.
     * Example: a 3 s timeout with a 5000 ms interval gives the tick at 2990 ms and the timeout at
     * 5000 ms. An 8 s timeout caps the tick at 4990 ms.
     */
    public void startTimers() {
        cancelTimeout();
        StringDecoder.decode(new byte[]{}, new byte[]{});
        final int waitTime = AdIntervalConfig.getInstance().getInterval();
        int tickTime = computeWaitMillis();
        if (tickTime > 0) {
            timeoutHandler.postDelayed(() -> onTimeoutTick(tickTime), tickTime - 10);
        }
        timeoutHandler.postDelayed(() -> onLoadTimeout(waitTime), waitTime);
    }

    /**
     * Removes both the pending tick and the hard timeout, because both are posted on this handler.
     */
    public void cancelTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the splash timeout once and caches it. If the config itself returns -1, the value is
     * read again on the next call.
     */
    public int getCachedLoadSeconds() {
        if (cachedLoadSeconds == -1) {
            //会更新默认值
            cachedLoadSeconds = SplashTimeoutConfig.getInstance().getTimeout();
        }
        return cachedLoadSeconds;
    }

    /**
     * Returns the smaller of the splash timeout in milliseconds and the interval. Example: 3 s
     * against 5000 gives 3000, and 8 s against 5000 gives 5000.
     */
    private int computeWaitMillis() {
        int tickTime = getCachedLoadSeconds() * 1000;
        int maxTime = AdIntervalConfig.getInstance().getInterval();
        return tickTime >= maxTime ? maxTime : tickTime;
    }

    public AdController2 getSelectedAd() {
        return selectedAd;
    }

    /**
     * Per-ad events from both adapters arrive here. The boolean passed to the state methods is the
     * adapter's isAdAvailable result.
     */
    public interface AdListener {
        void onAdLoaded();

        void onAdFailed(String message);//请求失败

        void onAdClicked(); //点击

        void onAdStateChanged(boolean isLoaded);

        void onAdVisibilityChanged(boolean isLoaded);

        void onAdExposed(boolean isLoaded);

        void onAdRewarded();//关闭回调

        void onAdSkipped();
    }

    /**
     * The outward result channel. onAdLoaded and onLoadTimeout are mutually exclusive, and
     * onAllAdsFailed also cancels the timers.
     */
    public interface LoadCallback {
        void onLoadStarted();

        void onLoadStateChanged(boolean isLoaded);

        void onLoadTimeout();

        void onAllAdsFailed();

        void onAdClosed();

        void onAdLoaded();
    }

    /**
     * Fastjson maps these fields from the JSON keys timeout and userGroup.
     */
    public static class AdConfig {
        @JSONField(name = "timeout")
        public int timeout;
        @JSONField(name = "userGroup")
        public String userGroup;

        /**
         * Returns null when userGroup is absent. String.split treats the delimiter as a regular
         * expression and drops trailing empty entries.
         */
        public String[] getUserGroups() {
            if (userGroup != null) {
                return userGroup.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return null;
        }
    }
}
