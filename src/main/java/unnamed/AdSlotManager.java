/*
 * Manages ad controllers for one activity, keyed by an ad id read from JSON data. loadAd creates a
 * controller through the ad service, or reuses the stored one, and starts loading it. Its
 * callbacks report each ad event as a numeric code through the given reporter and keep three maps
 * up to date: controllers, loaded flags and pending actions. postPending, showLoadedAd,
 * showCachedAd and hideAd only act on ids that loadAd has already stored. The static loading flag
 * and lastShowTime are shared by every instance.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.statistics.SensorsMustangAD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理
 */
public class AdSlotManager {
    private static final String adKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Shared by every instance; onReady sets it to System.currentTimeMillis() only while loading
     * is set, and onAdClosed is what sets loading.
     */
    private static long lastShowTime = 0L;
    /**
     * Static flag shared across instances: onAdClosed sets it, and onReady (which also records
     * lastShowTime) or a failed verification clears it.
     */
    private static boolean loading;

    /**
     * Holds one controller per ad id, created on the first loadAd for that id and reused by every
     * later loadAd, showCachedAd, postPending, hideAd and showLoadedAd for it.
     */
    private HashMap<String, AdController2> loaderMap = new HashMap<>();
    /**
     * Reset to false on each loadAd and set to true by onAdLoaded; showLoadedAd shows only while
     * the entry is true, so a reload blocks display until that load succeeds.
     */
    private HashMap<String, Boolean> loadedMap = new HashMap<>();
    /**
     * Holds at most one action per ad id; it is run once when verification succeeds, or dropped
     * without running when the ad closes.
     */
    private HashMap<String, Runnable> pendingMap = new HashMap<>();
    private Activity activity;
    /**
     * Only the main-thread tasks putPending and dispatchShow read this flag; callbacks keep firing
     * and the maps are left intact.
     */
    private boolean destroyed;

    public AdSlotManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Does not clear the maps or release controllers; tasks already posted to the main thread
        // return early when they run.
        destroyed = true;
    }

    /**
     * 加载广告
     */
    public AdController2 loadAd(final JSONObject data, final EventReporter reporter) throws JSONException {
        if (null == data || null == loaderMap) {
            return null;
        }
        // optString yields an empty string when the field is absent, and loadAd still uses that
        // empty id as a key, whereas showCachedAd and hideAd reject it.
        String code = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Every callback of the controller created below captures this object and writes its code
        // into it before reporting the whole JSON. Later loadAd calls that reuse the controller
        // therefore keep reporting through the first call's record and reporter.
        final JSONObject record = new JSONObject();
        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
        final String adId = code;
        AdController2 controller = loaderMap.get(adId);
        // Runs before the existing-controller check, so every load, new or reused, must reach
        // onAdLoaded again before showLoadedAd will show the ad.
        loadedMap.put(adId, false);
        if (null == controller) {
            AdRequest2 request = new AdRequest2();
            request.setContext(activity);
            request.setUnitId(adId);
            // Each callback puts its own numeric code into record and passes record.toString() to
            // reporter. A JSONException is only printed, so that event goes unreported while later
            // callbacks still run.
            AdCallbackAdapter callback = new AdCallbackAdapter() {
                @Override
                public void onAdLoaded() {
                    loadedMap.put(adId, true);
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReady() {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 6);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the first ready event after a close records lastShowTime, because
                    // loading is cleared here.
                    if (isLoading()) {
                        setLoading(false);
                        setLastShowTime(System.currentTimeMillis());
                    }
                }

                @Override
                public void onAdExposed() {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 10);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdSkipped() {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 9);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 7);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPlayEnd() {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 8);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    // Any action still waiting for this id is discarded without running.
                    Runnable action = pendingMap.get(adId);
                    if (null != action) {
                        pendingMap.remove(adId);
                    }

                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Set after the report, so that the next onReady clears it and records the
                    // time.
                    setLoading(true);

                    //上报关闭统计
                    if (StringConstants8.keyCookieName.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        SensorsMustangAD.Companion companion = SensorsMustangAD.Companion;
                        companion.getInstance().trackAdClosed(loaderMap.get(adId));
                        companion.getInstance().trackAdDuration(loaderMap.get(adId));
                        companion.getInstance().trackAdSlot(loaderMap.get(adId), adId);
                    }
                }

                @Override
                public void onError() {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg;

                    try {
                        record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                        reporter.report(record.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVerify(CodeLabel codeLabel) {
                    super.onVerify(codeLabel);
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    // Compares the label's code with the ad service's success code. On a match,
                    // the pending action runs on the callback's thread and is then removed;
                    // otherwise code 5 is reported and loading is cleared, with pendingMap left
                    // unchanged.
                    if (codeLabel.getCode() == ComponentManager.Companion.getInstance().getAdService().getVerifySuccessCode()) {
                        //校验通过，执行挂起的任务
                        Runnable action = pendingMap.get(adId);
                        if (null != action) {
                            action.run();
                            pendingMap.remove(adId);
                        }
                    } else {
                        try {
                            record.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
                            reporter.report(record.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setLoading(false);
                    }
                }
            };
            // Type 1 asks for a sized container; any other or missing type, or a missing width or
            // height, falls through to the plain creation below.
            int type = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);

            if (type == 1) {
                // Width and height are fractions of the screen: w = 0.5 on a 1080-pixel-wide
                // screen gives right = 540. The int cast truncates, and -1.0 serves as the
                // missing-value marker.
                double w = data.optDouble(StringDecoder.decode(new byte[]{}, new byte[]{}), -1.0);
                double h = data.optDouble(StringDecoder.decode(new byte[]{}, new byte[]{}), -1.0);
                if (w != -1.0 && h != -1.0) {
                    FrameLayout frameLayout = new FrameLayout(activity);
                    frameLayout.setLeft(0);
                    frameLayout.setRight((int) (w * ScreenUtils.getScreenWidth()));
                    frameLayout.setTop(0);
                    frameLayout.setBottom((int) (h * ScreenUtils.getScreenHeight()));
                    request.setContainer(frameLayout);
                    AdController2 controller1 = ComponentManager.Companion.getInstance().getAdService().createAd(request, callback);
                    String logTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + adId;
                    loaderMap.put(adId, controller1);
                    controller1.load();
                    // Returns right after loading, so the shared load at the end of the method
                    // does not run a second time.
                    return controller1;
                }
            }

            controller = ComponentManager.Companion.getInstance().getAdService().createAd(request, callback);
            String logTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + adId;
            loaderMap.put(adId, controller);
        }
        // Reached for both a newly created and a reused controller, so every loadAd call starts a
        // load.
        controller.load();
        return controller;
    }

    /**
     * 展现广告
     */
    public boolean showCachedAd(JSONObject data) {
        if (null == data) {
            return false;
        }
        // Calls show() on any stored controller without checking loadedMap, unlike showLoadedAd;
        // an empty or unknown id returns false.
        String key = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(key)) {
            AdController2 controller = loaderMap.get(key);
            if (null != controller) {
                controller.show();
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return true;
            }
        }
        return false;
    }

    /**
     * 在主线程登记待执行的任务并挂载广告
     */
    public void postPending(JSONObject data, Runnable action) {
        if (null == data) {
            return;
        }
        if (null == loaderMap) {
            return;
        }
        String key = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdController2 controller = loaderMap.get(key);
        if (null != controller) {
            // Registration is deferred to the main thread and skipped when no controller exists
            // for the id yet, so loadAd must be called first.
            ThreadHelper.runOnMainThread(() -> putPending(key, action, controller), false);
        }
    }

    /**
     * 未销毁时登记任务并挂载广告
     */
    private void putPending(String key, Runnable action, AdController2 controller) {
        if (destroyed) {
            return;
        }
        // put replaces any action already waiting for this id.
        pendingMap.put(key, action);
        controller.attach(activity);
    }

    /**
     * 关闭广告
     */
    public boolean hideAd(JSONObject data) {
        if (null == data) {
            return false;
        }
        // Works like showCachedAd: true only means hide() was called on a stored controller, not
        // that an ad was visible.
        String code = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(code)) {
            AdController2 controller = loaderMap.get(code);
            if (null != controller) {
                controller.hide();
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return true;
            }
        }
        return false;
    }

    /**
     * 展示已加载成功的广告
     */
    public void showLoadedAd(JSONObject data) throws JSONException {
        if (null == loaderMap) {
            return;
        }
        String code = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // optInt gives 0 when the field is absent, which dispatchShow routes to controller.show.
        int showType = data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdController2 controller = loaderMap.get(code);
        // Boolean.TRUE.equals treats a missing entry as not loaded, so ids never passed to loadAd,
        // or still loading, are skipped.
        if (null != controller && Boolean.TRUE.equals(loadedMap.get(code))) {
            ThreadHelper.runOnMainThread(() -> dispatchShow(showType, data, controller), false);
        }
    }

    /**
     * 分发展示通道
     */
    private void dispatchShow(int showType, JSONObject data, AdController2 controller) {
        if (destroyed) {
            return;
        }
        // Prefers the current top activity so the ad opens over the screen in front, and falls
        // back to the constructor's activity when there is none.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (null == topActivity) {
            topActivity = activity;
        }
        if (showType == 1) {
            ComponentManager.Companion.getInstance().getAdService().showAd(topActivity, data, controller);
        } else {
            controller.show(topActivity);
        }

    }

    /**
     * Returns the value just stored, so the caller can assign and use it in one expression.
     */
    public static long setLastShowTime(long lastShowTime) {
        AdSlotManager.lastShowTime = lastShowTime;
        return lastShowTime;
    }

    public static boolean setLoading(boolean loading) {
        AdSlotManager.loading = loading;
        return loading;
    }

    /**
     * Returns the map field itself, so changes made through it act on this manager directly.
     */
    public static HashMap getLoaderMap(AdSlotManager adSlotManager) {
        return adSlotManager.loaderMap;
    }

    public static HashMap getLoadedMap(AdSlotManager adSlotManager) {
        return adSlotManager.loadedMap;
    }

    public static HashMap getPendingMap(AdSlotManager adSlotManager) {
        return adSlotManager.pendingMap;
    }

    public static long getLastShowTime() {
        return lastShowTime;
    }

    public static boolean isLoading() {
        return loading;
    }
}
