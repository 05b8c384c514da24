/*
 * Starts the TTAdSdk once per attempt and reports the outcome both to the caller and to every
 * callback queued while that attempt ran. initialize guards entry with initStarted, finds an app
 * id in the config, builds a TTAdConfig with an AdCustomController, then calls TTAdSdk.init and
 * TTAdSdk.start. The missing-id case and both start outcomes end in notifyInitResult, which clears
 * the guard and empties pendingCallbacks. onActivityAttached asks for missing runtime permissions
 * once per enable, and reportEvent pushes a success or failure value into the SDK config.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始化 TTAdSdk，并将初始化结果通知给等待中的回调
 */
public class MediationAdInitializer extends AbstractPlugin {

    /**
     * Callers that arrive while an attempt is under way wait here until notifyInitResult runs.
     * Every access is synchronized on the set itself, and being a HashSet, a callback added twice
     * is notified only once.
     */
    public final Set<ResultCallback> pendingCallbacks = new HashSet<>();
    /**
     * Set by the first compareAndSet in initialize and reset by notifyInitResult; only the caller
     * that flips it from false to true runs the SDK setup.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);

    @Override
    public void onInit(Context context, AdConfig3 config) {
        LogUtil.logDebug(null, StringDecoder.decode(
                 new byte[]{}, new byte[]{}));
        // With no callback, the result of this start reaches only callbacks already queued in
        // pendingCallbacks.
        initialize(context, config, null);
    }

    @Override
    public void initialize(Context context, AdConfig3 config, ResultCallback callback) {
        // A failed compareAndSet means an attempt is in progress. The caller is answered with
        // success at once if isRunning() says so, otherwise it is queued for notifyInitResult; a
        // null callback is dropped.
        if (!initStarted.compareAndSet(false, true)) {
            if (callback != null) {
                if (isRunning()) {
                    callback.onResult(true, null);
                    LogUtil.logDebug(null, StringDecoder.decode(
                             new byte[]{}, new byte[]{}));
                } else {
                    synchronized (pendingCallbacks) {
                        pendingCallbacks.add(callback);
                    }
                    LogUtil.logDebug(null, StringDecoder.decode(
                             new byte[]{}, new byte[]{}));
                }
            }
            return;
        }

        LogUtil.logDebug(null, StringDecoder.decode(
                 new byte[]{}, new byte[]{}));

        String impClass = StringDecoder.decode(
                 new byte[]{}, new byte[]{});
        // The app id comes from getImpressionUrl first. Only when that is null or empty is the
        // first entry of the mapping list for impClass used, and a null or empty list leaves it
        // empty.
        String appId = config.getImpressionUrl();
        if(TextUtils.isEmpty(appId)){
            List<String> mapping = config.getMapping(impClass);
            if (mapping != null && mapping.size() > 0) {
                appId = mapping.get(0);
            }
        }
        // Without an app id the SDK is never started. The failure still goes through
        // notifyInitResult, so the guard is released and queued callbacks are not left waiting.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.logError(null, StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            notifyInitResult(false, StringDecoder.decode(
                    new byte[]{}, new byte[]{}), callback);
            return;
        }

        // Debug output follows config.isEnabled() and the app name comes from getKeyword().
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(config.getKeyword())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(config.isEnabled())
                .directDownloadNetworkType(4, 3, 5, 2)
                .supportMultiProcess(true);
        // The controller has to be set before build(), because init receives the finished config.
        builder.customController(new AdCustomController(context));
        TTAdSdk.init(context, builder.build());

        // start reports through this callback, and each branch ends in notifyInitResult, the only
        // place in this class where the guard is cleared.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String msg) {
                // The SDK's numeric code and message are formatted with a Chinese locale, and the
                // same text goes to the caller and all waiting callbacks.
                String format = String.format(Locale.CHINA,
                        StringDecoder.decode(
                                new byte[]{}, new byte[]{}), code, msg);
                LogUtil.logError(null, format);
                notifyInitResult(false, format, callback);
            }

            @Override
            public void success() {
                // resume() runs before any callback hears of the success.
                resume();
                LogUtil.logDebug(null, StringDecoder.decode(
                        new byte[]{}, new byte[]{}));
                notifyInitResult(true, null, callback);
            }
        });
    }

    /**
     * The guard is reset first, so a later initialize call starts a fresh attempt rather than
     * queueing. The direct caller is told first, then every queued callback in HashSet order,
     * which follows no fixed sequence, and the set is cleared under its lock.
     */
    public final void notifyInitResult(boolean isSuc, String msg, ResultCallback resultCallback) {
        initStarted.set(false);
        if (resultCallback != null) {
            resultCallback.onResult(isSuc, msg);
        }

        synchronized (pendingCallbacks) {
            if (pendingCallbacks.size() > 0) {
                for (ResultCallback callback : pendingCallbacks) {
                    callback.onResult(isSuc, msg);
                }
                pendingCallbacks.clear();
            }
        }
    }

    @Override
    public void onActivityAttached(final Activity activity) {
        super.onActivityAttached(activity);
        if (!enabled) return;
        // checkSelfPermission and requestPermissions exist only from Android 6.0 (API 23). Older
        // versions grant permissions at install time, so nothing is asked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missing = new ArrayList<>();
            if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                missing.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                missing.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                missing.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                missing.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // Only strings whose permission check failed are requested, and no dialog appears when
            // all four checks pass. The request code 0x401, which is 1025, is what the activity
            // receives with the permission result.
            if (missing.size() > 0) {
                String[] missingPermissions = new String[missing.size()];
                missing.toArray(missingPermissions);
                activity.requestPermissions(missingPermissions, 0x401);
            }
        }

        // Cleared even on older Android versions or when nothing was missing, so the check runs at
        // most once until enabled is set again.
        enabled = false;
    }

    @Override
    public void reportEvent(boolean isSuccess) {
        // The result is a one-element JSON array holding one object with two entries, handed to
        // the SDK as config data.
        JSONArray jarray = new JSONArray();
        try {
            JSONObject cfgJson = new JSONObject();
            cfgJson.put(StringDecoder.decode(
                     new byte[]{}, new byte[]{}), StringDecoder.decode(
                     new byte[]{}, new byte[]{}));

            String filledKey = StringDecoder.decode(
                     new byte[]{}, new byte[]{});
            // 根据结果选择不同的编码值
            String filledString;
            // The two outcomes differ only in the one-byte input passed to decode.
            if (isSuccess) {
                filledString = StringDecoder.decode(new byte[]{28}, new byte[]{});
            } else {
                filledString = StringDecoder.decode(new byte[]{29}, new byte[]{});
            }
            cfgJson.put(filledKey, filledString);

            jarray.put(cfgJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If a put throws, the array stays empty and its text "[]" is still sent to
        // updateAdConfig.
        String cfgString = jarray.toString();
        TTAdConfig cfg = new TTAdConfig.Builder().data(cfgString).build();
        TTAdSdk.updateAdConfig(cfg);

        LogUtil.logWarn(null, StringDecoder.decode(
                new byte[]{}, new byte[]{}) + StringDecoder.decode(
                        new byte[]{}, new byte[]{}) + isSuccess);
    }

    @Override
    public boolean isSupported(int xPosition) {
        // Codes 2, 4, 6, 8 and 12 return true; every other value returns false.
        return xPosition == 2 || xPosition == 4
                || xPosition == 6 || xPosition == 8 || xPosition == 12;
    }

    @Override
    public boolean isDisabledFor(int xPosition) {
        // Only codes 2 and 5 return true.
        return xPosition == 2 || xPosition == 5;
    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean needsPermission() {
        // Always true, with no check of the device or the config.
        return true;
    }

    /**
     * Passed to TTAdConfig.Builder.customController to answer the SDK's questions about device
     * data.
     */
    public static final class AdCustomController extends TTCustomController {
        public Context appContext;

        public AdCustomController(Context ctx) {
            // Keeps the application context rather than the one passed in, so a passed Activity is
            // not held for the controller's lifetime.
            appContext = ctx.getApplicationContext();
        }

        @Override
        public boolean isCanUsePhoneState() {
            // Phone-state use is reported as not allowed, while getDevImei still returns whatever
            // DeviceInfo2.getImei gives.
            return false;
        }

        @Override
        public String getDevImei() {
            return DeviceInfo2.getImei(this.appContext);
        }

        @Override
        public String getDevOaid() {
            // Read from SdkCore's parameter builder on each call, not cached here.
            return SdkCore.getParamsBuilder().getOaid();
        }

        @Override
        public boolean alist() {
            return false;
        }
    }
}
