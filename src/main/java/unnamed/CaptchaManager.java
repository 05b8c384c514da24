/*
 * Runs a send-code and verify-code flow for a mobile number, keeping its state in MMKV rather than
 * in fields. A successful send stores the send time, which drives a 60-second resend cooldown. A
 * successful verify starts a user binding and stores the mobile number as the token. Failures from
 * either request are reduced to a code and message and passed to the same callback with success
 * false. Every callback may be null.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;

import org.json.JSONObject;

public class CaptchaManager {

    private static final String tokenKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String timestampKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Lazy holder idiom: the JVM creates instance once, in a thread-safe way, when Holder is first
     * used.
     */
    public static final class Holder {
        private static final CaptchaManager instance = new CaptchaManager();

        private Holder() {
        }

        public static CaptchaManager getInstance() {
            return Holder.instance;
        }
    }

    public static CaptchaManager getInstance() {
        return Holder.getInstance();
    }

    private CaptchaManager() {
    }

    public void sendCode(final String mobile, final NetResult.Callback callback) {
        new ConfigRequest(SdkCore.getAppContext())
                .postWithParam(mobile, response -> {
                    // Stored only on success and before the callback, as elapsedRealtime
                    // milliseconds, so the cooldown counts from the last successful send.
                    MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .encode(timestampKey, SystemClock.elapsedRealtime());
                    if (callback != null) {
                        callback.onResult(true, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), response);
                    }
                }, error -> onRequestError(callback, error));
    }


    public boolean hasToken() {
        // True only after a successful verify has stored a non-empty value; a missing key yields
        // "" and so false.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{})).decodeString(tokenKey, "");
    }


    public long getCooldownSeconds() {
        final long cooldownSecs = 60;
        return remainingSeconds(cooldownSecs);
    }

    /**
     * Example with 60 seconds and 12,300 ms elapsed: (60000 - 12300) / 1000 = 47.7, and the
     * ceiling gives 48. Once 60,000 ms or more have passed, the negative result is clamped to 0.
     * No stored time gives 0. A non-positive difference, which occurs when elapsedRealtime
     * restarts below the stored value after a reboot, also gives 0.
     */
    private long remainingSeconds(long cooldownSecs) {
        if (cooldownSecs <= 0) {
            cooldownSecs = 60;
        }
        long lastTs = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{})).decodeLong(timestampKey, 0L);
        if (lastTs == 0) {
            return 0;
        }
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastTs;
        if (diff <= 0) {
            return 0;
        }
        double remainMs = cooldownSecs * 1000.0 - diff;
        long remainSecs = (long) Math.ceil(remainMs / 1000.0);
        return remainSecs >= 0 ? remainSecs : 0;
    }


    public void verifyCode(String mobile, String code, NetResult.Callback callback) {
        new ConfigRequest(SdkCore.getAppContext()).postWithParams(mobile, code, response -> {
            onVerifySuccess(mobile, callback, response);
        }, e -> onSendError(callback, e));
    }

    private void onSendError(NetResult.Callback callback, VolleyError e) {
        notifyError(e, callback);
    }

    private void onVerifySuccess(String mobile, NetResult.Callback callback, JSONObject jsonObject) {
        // Both binding callbacks are empty, so the binding outcome never reaches the caller.
        SdkCore.getInnerBuyService()
                .bindUser(mobile, new ResultCallback3<String>() {
                    @Override
                    public void onSuccess(String result) {

                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(ErrorResponse error) {

                    }
                });
        // The token saved is the mobile number itself, which is what hasToken and getToken later
        // read.
        MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{})).encode(tokenKey, mobile);
        if (callback != null) {
            callback.onResult(true, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), jsonObject);
        }
    }

    private void onRequestError(NetResult.Callback callback, VolleyError error) {
        notifyError(error, callback);
    }

    /**
     * Code and message start from fixed decoded defaults and are replaced only for YGServerError.
     * Other Volley errors, such as timeouts, keep the defaults. The callback always receives an
     * empty JSONObject, never null.
     */
    private void notifyError(VolleyError error, NetResult.Callback callback) {
        String code = StringDecoder.decode(new byte[]{}, new byte[]{});
        String message = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (error instanceof YGServerError) {
            YGServerError serverError = (YGServerError) error;
            code = String.valueOf(serverError.getErrorCode());
            message = serverError.getMessage();
        }
        if (callback != null) {
            callback.onResult(false, code, message, new JSONObject());
        }
    }

}
