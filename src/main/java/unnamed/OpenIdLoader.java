/*
 * Obtains a device identifier through the imported Main library and hands it to an OpenIdCallback.
 * start arms a main-thread timeout, initializes the library, then after INIT_DELAY_MS on a
 * background thread requests openAnmsId and, when DeviceInfo2.isManufacturerTwo() is true, also
 * hmsId. Each listener stores its value and calls dispatchResult, which returns early while a
 * needed id still equals UNSET_ID, prefers hmsId, cancels the timeout and reports success or
 * ERROR_CODE. If the timeout fires first, onTimeout reports TIMEOUT_ERROR_CODE and drops the
 * callback.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

public class OpenIdLoader {

    /**
     * ERROR_CODE signals an empty or rejected identifier, and TIMEOUT_ERROR_CODE signals that the
     * 3 s timer fired first.
     */
    public static final int ERROR_CODE       = -1;
    public static final int TIMEOUT_ERROR_CODE    = 500;
    public static final int INIT_DELAY_MS = 200;

    private static final String UNSET_ID = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Set on the background thread before any id is requested; it tells dispatchResult whether to
     * wait for hmsId as well.
     */
    private boolean usingHms = false;
    private String openAnmsId = StringDecoder.decode(new byte[]{}, new byte[]{});
    private String hmsId = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final long TIMEOUT_MS = 3000L; // 耗时请求强制超时（ms）

    private OpenIdCallback callback;

    /**
     * Created per start call and nulled once dispatchResult cancels the timer, so a repeat
     * dispatch skips the cancel step.
     */
    private Handler handler;
    private Runnable timeoutTask;

    /**
     * OpenId回调接口
     */
    public interface OpenIdCallback {
        /**
         * 获取到 OpenId
         * @param payload 设备标识
         */
        void onSuccess(@NonNull String payload);

        /**
         * 获取 OpenId 失败
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }

    public OpenIdLoader(OpenIdCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call creates a new handler and timeout task, replacing the references held from any
     * earlier call.
     */
    public void start(Context context, String accountId) {
        handler = new Handler(Looper.getMainLooper());
        timeoutTask = this::onTimeout;
        // 启动 3 秒看门狗
        handler.postDelayed(timeoutTask, TIMEOUT_MS);

        // Initialization and both setConfig calls run on the caller's thread before the delayed id
        // requests.
        Main.init(context, accountId);
        Main.setConfig(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Main.setConfig(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        
        // 延迟 INIT_DELAY_MS ms 后执行
        ThreadHelper.postDelayedBackground(new Runnable() {
            @Override
            public void run() {
                // Both ids are reset on each run, so values from an earlier run never reach
                // dispatchResult.
                openAnmsId = StringDecoder.decode(new byte[]{}, new byte[]{});
                hmsId = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (DeviceInfo2.isManufacturerTwo()) {
                    usingHms = true;
                    Main.getHMSOpenAnmsID(context, new Listener() {
                        @Override
                        public void handler(String id) {
                            hmsId = id;
                            dispatchResult();
                        }
                    });
                } else {
                    usingHms = false;
                }
                // Requested in both branches; only the hmsId request depends on the manufacturer
                // check.
                Main.getOpenAnmsID(context, new Listener() {
                    @Override
                    public void handler(String id) {
                        openAnmsId = id;
                        dispatchResult();
                    }
                });
            }
        }, INIT_DELAY_MS);
    }

    /** 根据规则选取 OpenId 并回调 */
    private void dispatchResult() {
        if (UNSET_ID.equals(openAnmsId)) return;
        // With both ids ready, a non-empty hmsId that differs from UNSET_ID wins; e.g. hmsId empty
        // gives openAnmsId as the result.
        if (usingHms && UNSET_ID.equals(hmsId)) return;

        /* ======== HMS 覆盖规则 ========
         * 1. 优先取 HMS
         * 2. 若 HMS 缺失，退回 openAnmsId */
        String result = (!UNSET_ID.equals(hmsId) && !TextUtils.isEmpty(hmsId))
                ? hmsId : openAnmsId;

        // 取消看门狗
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
            handler = null;
        }

        /* ======== 统一错误判断 ========
         * 结果为空或等于以下任一值时，一律当失败处理 */
        if (TextUtils.isEmpty(result)
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(result)
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(result)
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(result)) {

            // An empty result or any of the three rejected strings counts as failure, whichever id
            // supplied it.
            LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
            if (callback != null) callback.onError(ERROR_CODE);
        } else {
            // 成功
            LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
            if (callback != null) callback.onSuccess(result);
        }
    }

    /** 超时触发强制失败 */
    private void onTimeout() {
        // Returns quietly when no callback was supplied or a previous timeout already consumed it.
        if (callback == null) return;
        callback.onError(TIMEOUT_ERROR_CODE);
        LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Clearing the callback means a later dispatchResult calls neither onSuccess nor onError,
        // so the caller sees only the timeout error.
        callback = null;
    }
}
