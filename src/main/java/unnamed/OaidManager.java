/*
 * Obtains the device OAID and hands it to callers, caching the id and two report flags in a
 * PrefStore that the constructor reads back. getInstance builds one shared instance. getOaid
 * serves a cached id at once and starts at most one background refresh through requestOnce; with
 * no cache and no recorded failure it starts a timed first request through requestOaid.
 * requestOaid uses MiitHelper or OpenIdLoader depending on the app config. First-request results
 * go to reportResult, which sends a single analytics event, and to notifyOaid, which publishes the
 * id and posts session state 3; failures post state 4.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talratra.guang.base.utils.MiitHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取OAID管理
 */
public class OaidManager {
    private static volatile OaidManager instance;

    private String oaid;
    // 用于保存是否已上报过
    private boolean reported;
    // 用于保存是否已上报过oaid获取失败
    private boolean failed;
    // 是否已经请求过
    private boolean requested = false;
    /**
     * Start time of the pending first request in elapsedRealtime milliseconds, or -1 when none is
     * pending; it is static, so it is shared by every instance.
     */
    public static long startTime = -1;
    private PrefStore store;

    /**
     * Loads the cached id and the reported and failed flags, so a new process can take the cached
     * or failed branch in getOaid without any lookup.
     */
    public OaidManager(@NonNull Context cx) {
        store = new PrefStore(cx, StringDecoder.decode(new byte[]{},
                new byte[]{}));
        oaid = store.getString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        reported = store.getBoolean(StringDecoder.decode(new byte[]{},
                new byte[]{}), false);
        failed = store.getBoolean(StringDecoder.decode(new byte[]{},
                new byte[]{}), false);
    }

    /**
     * Double-checked locking on the volatile field means only the first caller's Context builds
     * the instance; later Context arguments are ignored.
     */
    public static OaidManager getInstance(@NonNull Context cx) {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager(cx);
                }
            }
        }
        return instance;
    }

    public void getOaid(@NonNull Context cx, Runnable onDone) {
        // A cached id takes precedence over the failed flag, so the callback runs even if an
        // earlier server failure was recorded.
        if (!TextUtils.isEmpty(oaid)) {
            LogUtil.logWarn(StringDecoder.decode(new byte[]{},
                    new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + oaid);
            notifyOaid(oaid, onDone);
            requestOnce(cx);
        } else if (failed) {
            LogUtil.logWarn(StringDecoder.decode(new byte[]{},
                    new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            SessionManager.getInstance().postStateChange(4);
            requestOnce(cx);
        } else if (startTime == -1) {
            startTime = SystemClock.elapsedRealtime();
            requestOaid(cx, false, onDone);
        }
    }

    private boolean isSkipped() {
        return false;
    }

    /**
     * The requested flag limits background refreshes to one per instance, however many times
     * getOaid finds a cache or a failure.
     */
    private void requestOnce(@NonNull Context cx) {
        if (requested) {
            return;
        }
        requested = true;
        requestOaid(cx, true, null);
    }

    /**
     * With isSync true a success only updates SdkCore, the field and the cache, and a failure is
     * ignored; with false, results are reported and the caller is notified.
     */
    private void requestOaid(@NonNull final Context cx, final boolean isSync, final Runnable onDone) {
        AdConfig3 adConfig3 = SdkCore.getAppConfig();
        // A missing config or an empty click-track URL selects the MiitHelper path; otherwise that
        // URL is passed to OpenIdLoader.
        if (isSkipped() || adConfig3 == null || TextUtils.isEmpty(adConfig3.getClickTrackUrl())) {
            String mf = Build.MANUFACTURER;
            // A null manufacturer is replaced by a decoded fallback string so the comparisons
            // below always have a value.
            mf = mf == null ? StringDecoder.decode(new byte[]{}, new byte[]{}) : mf.trim();
            // For the manufacturers matched here no lookup is made; a first request reports code
            // 1008611 with an empty id and posts state 4.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(mf) || StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(mf)) {
                if (!isSync) {
                    reportResult(cx, 1008611, "");
                    SessionManager.getInstance().postStateChange(4);
                }
                return;
            }
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.Callback() {
                @Override
                public void onSuccess(@NonNull String oaId) {
                    // Returning before reportResult leaves startTime untouched and posts no state
                    // change for a refresh.
                    if (isSync) {
                        SdkCore.withName(oaId);
                        OaidManager.this.oaid = oaId;
                        store.putString(StringDecoder.decode(new byte[]{},
                                new byte[]{}), oaId);
                        return;
                    }
                    reportResult(cx, 200, oaId);
                    notifyOaid(oaId, onDone);
                }

                @Override
                public void onFailure(int errCode) {
                    if (!isSync) {
                        reportResult(cx, errCode, "");
                        SessionManager.getInstance().postStateChange(4);
                    }
                }
            });
            miitHelper.getDeviceIds(cx);
        } else {
            OpenIdLoader openIdLoader = new OpenIdLoader(new OpenIdLoader.OpenIdCallback() {
                @Override
                public void onSuccess(@NonNull String oaId) {
                    if (isSync) {
                        SdkCore.withName(oaId);
                        OaidManager.this.oaid = oaId;
                        store.putString(StringDecoder.decode(new byte[]{},
                                new byte[]{}), oaId);
                        return;
                    }
                    reportResult(cx, 200, oaId);
                    notifyOaid(oaId, onDone);
                }

                @Override
                public void onError(int errCode) {
                    if (!isSync) {
                        reportResult(cx, errCode, "");
                        SessionManager.getInstance().postStateChange(4);
                    }
                }
            });
            openIdLoader.start(cx, adConfig3.getClickTrackUrl());
        }
    }

    // 上报oaid结果
    private void reportResult(@NonNull Context cx, int errCode, String oaId) {
        // For example, startTime 10000 and a current time of 10350 give 350 ms in the event.
        long spendTime = SystemClock.elapsedRealtime() - startTime;
        LogUtil.logWarn(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}) + spendTime + StringDecoder.decode(new byte[]{},
                new byte[]{}) + errCode + StringDecoder.decode(new byte[]{},
                new byte[]{}) + oaId);
        // Resetting before the reported check lets a later getOaid start a new request even when
        // no event is sent.
        startTime = -1;
        // Only the first result is ever tracked, because the flag is stored and read back on
        // construction.
        if (reported) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), spendTime);
            properties.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), errCode == 200 ? true : false);
            if (errCode != 200) {
                String err = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                // Codes other than those listed keep the default message; code 200 never reaches
                // here and records the id instead.
                switch (errCode) {
                    case 1008611:
                        err = StringDecoder.decode(new byte[]{},
                                new byte[]{});
                        break;
                    case 1008612:
                        err = StringDecoder.decode(new byte[]{},
                                new byte[]{});
                        break;
                    case 1008613:
                        err = StringDecoder.decode(new byte[]{},
                                new byte[]{});
                        break;
                    case 1008615:
                        err = StringDecoder.decode(new byte[]{},
                                new byte[]{});
                        break;
                    case 500:
                        err = StringDecoder.decode(new byte[]{},
                                new byte[]{});
                        break;
                    default:
                        break;
                }
                properties.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), err);
            } else {
                properties.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), oaId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter5.getInstance().trackEventWithData(StringDecoder.decode(new byte[]{},
                new byte[]{}), properties);
        store.putBoolean(StringDecoder.decode(new byte[]{},
                new byte[]{}), true);
        // 标记已上报
        reported = true;
        // 服务端错误且有网络时，记为获取失败
        if (errCode == 500 && DeviceInfo2.isNetworkConnected(cx)) {
            // The flag is also stored, so later processes go straight to the failed branch of
            // getOaid.
            failed = true;
            store.putBoolean(StringDecoder.decode(new byte[]{},
                    new byte[]{}), true);
        }
    }

    // 获取到oaid
    private void notifyOaid(@NonNull String oaId, Runnable onDone) {
        // SdkCore receives the id before onDone runs, so the callback can already use it; the
        // cache write and state 3 follow.
        SdkCore.withName(oaId);
        if (onDone != null) {
            onDone.run();
        }
        store.putString(StringDecoder.decode(new byte[]{},
                new byte[]{}), oaId);
        SessionManager.getInstance().postStateChange(3);
    }

}
