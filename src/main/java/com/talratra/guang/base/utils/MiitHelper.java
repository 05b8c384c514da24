/*
 * Asks MdidSdkHelper to initialise, then reports the OAID through the given Callback at most once.
 * The result can arrive in the SDK's listener. It can also come straight from InitSdk's return
 * code, when that code is neither RESULT_OK nor RESULT_DELAY. Both paths go through answer, which
 * lets only the first one through.
 */
package com.talratra.guang.base.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * 以 MIIT 移动安全联盟 SDK 读取 OAID：读到时 onSuccess，读不到时以 SDK 的错误码 onFailure。
 */
public class MiitHelper {

    /** SDK 的初始化结果：读取成功，或稍后由回调交回 */
    private static final int RESULT_OK = 1008610;
    private static final int RESULT_DELAY = 1008614;
    /** 设备不支持 */
    private static final int DEVICE_NOT_SUPPORTED = 1008612;
    /** 调用 SDK 出错 */
    private static final int CALL_ERROR = 1008615;

    public interface Callback {
        void onSuccess(@NonNull String oaid);

        void onFailure(int errCode);
    }

    private final Callback callback;
    /**
     * Set by the first answer and never cleared, so one instance reports only once; a second
     * getDeviceIds call on it reports nothing.
     */
    private boolean answered;

    public MiitHelper(Callback callback) {
        this.callback = callback;
    }

    public void getDeviceIds(Context context) {
        int code;
        try {
            code = MdidSdkHelper.InitSdk(context, true, (isSupport, supplier) -> {
                // An unsupported device, a null supplier and an empty OAID all end as
                // DEVICE_NOT_SUPPORTED.
                String oaid = isSupport && supplier != null ? supplier.getOAID() : null;
                if (TextUtils.isEmpty(oaid)) {
                    answer(null, DEVICE_NOT_SUPPORTED);
                } else {
                    answer(oaid, 0);
                }
            });
        } catch (Throwable t) {
            // Any Throwable from the SDK call, errors included, becomes CALL_ERROR.
            code = CALL_ERROR;
        }
        if (code != RESULT_OK && code != RESULT_DELAY) {
            answer(null, code);
        }
    }

    /**
     * Synchronized so the listener's thread and the caller can't both pass the answered check; the
     * 0 code that comes with a success is never handed to the callback.
     */
    private synchronized void answer(String oaid, int errCode) {
        if (answered || callback == null) {
            return;
        }
        answered = true;
        if (oaid != null) {
            callback.onSuccess(oaid);
        } else {
            callback.onFailure(errCode);
        }
    }
}
