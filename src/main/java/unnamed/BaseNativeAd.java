/*
 * Wraps one ad payload of type T: subclasses supply its content getters, view and release, and
 * this base class drives rendering and event delivery. onRenderStart runs the onRender hook, then
 * 200 ms later onDelayedRender passes the original ad view to startExposure, which calls the
 * onExpose hook only the first time. Each dispatch method hands its notify step to
 * ThreadHelper.runOnMainThread, and that step reaches the callback only if one is set. toJson
 * gathers several getter results into one object.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNativeAd<T> {

    public static final String keyName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public T adData;
    /**
     * Only startExposure sets this to true and nothing resets it, so onExpose runs at most once
     * per instance.
     */
    private boolean rendered;

    public List<String> descriptions;
    public AdListener2 callback;
    public AdListener3 listener;
    public Handler mainHandler;

    public BaseNativeAd(T adData, @Nullable AdListener2 callback) {
        this.adData = adData;
        setCallback(callback);
        // Bound to the main looper; it carries the delayed render posted by onRenderStart, and
        // startExposure clears its queue.
        mainHandler = new Handler(Looper.getMainLooper());
        rendered = false;
    }

    private void onDelayedRender(View originalAdView, ViewGroup adViewParent) {
        // The original ad view is the only clickable view, and nativeView from onRenderStart is
        // the parent.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(originalAdView);
        startExposure(adViewParent, clickableViews);
        LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


    public abstract View getAdView();

    private void notifyExposed() {
        if (callback != null) {
            callback.onAdExposure();
        }
    }

    public ViewGroup getCloseView(ViewGroup nativeView) {
        return null;
    }

    private void notifyError(CodeMessage errorInfo) {
        if (callback != null) {
            // An AdListener gets the whole CodeMessage; other callbacks get only its message, or
            // null when errorInfo is null.
            if (callback instanceof AdListener) {
                ((AdListener) callback).onError(errorInfo);
            } else {
                callback.onAdFailed(errorInfo != null ? errorInfo.getMessage() : null);
            }
        }
    }

    private void notifyClicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    public abstract List<String> getImageUrls();

    public String getTitle() {
        return null;
    }

    public abstract String getSource();

    public abstract boolean isVideo();

    public abstract String getDescription();

    public abstract String getImageUrl();

    public abstract String getBrand();

    public abstract void release();

    private void notifyClosed() {
        if (callback != null) {
            callback.onAdClosed();
        }
    }


    public String getDeepLink() {
        return null;
    }


    public abstract String getIconUrl();

    @DrawableRes
    public abstract int getIconRes();

    public String getVideoUrl() {
        return null;
    }

    public void startExposure(@NonNull ViewGroup adViewParent, @NonNull List<View> clickableViews) {
        // Cancels only messages already queued, so a call made before the 200 ms delay ends stops
        // the pending delayed render.
        mainHandler.removeCallbacksAndMessages(null);
        if (!rendered) {
            rendered = true;
            onExpose(adViewParent, clickableViews);
        } else {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Nullable
    public AdListener2 getCallback() {
        return this.callback;
    }

    /**
     * Hook for subclasses, reached only through startExposure's first call.
     */
    public void onExpose(@NonNull ViewGroup adViewParent, @NonNull List<View> clickableViews) {
    }

    public abstract String getAppName2();

    public String getPosId() {
        return null;
    }

    public int getTagId() {
        return R.id.tag_native_render;
    }

    public void setListener(AdListener3 listener) {
        this.listener = listener;
    }

    public void setCallback(AdListener2 callback) {
        this.callback = callback;
    }

    public void dispatchError(CodeMessage errorInfo) {
        // These four dispatch methods differ only in which notify method they schedule.
        ThreadHelper.runOnMainThread(() -> notifyError(errorInfo), false);
    }

    public void dispatchExposed() {
        ThreadHelper.runOnMainThread(() -> notifyExposed(), false);
    }

    public void dispatchClose() {
        ThreadHelper.runOnMainThread(() -> notifyClosed(), false);
    }

    public void dispatchClick() {
        ThreadHelper.runOnMainThread(() -> notifyClicked(), false);
    }

    public void onRender(@NonNull ViewGroup nativeView, @NonNull View originalAdView) {
    }

    /**
     * onRender runs before the delayed post is queued. If a subclass calls startExposure from
     * onRender, the queue is still empty, so the post goes ahead and 200 ms later startExposure
     * runs again, hitting only the warning branch.
     */
    public void onRenderStart(@NonNull ViewGroup nativeView, @NonNull View originalAdView) {
        onRender(nativeView, originalAdView);
        mainHandler.postDelayed(() -> onDelayedRender(originalAdView, nativeView), 200);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getImageUrl());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getAppName2());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getBrand());

            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getImageUrls());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), getSource());
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
