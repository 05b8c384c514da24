/*
 * Supplies a boolean flag fetched by a JSON POST, and remembers the result in instance fields for
 * the rest of the UTC day. A successful response stores the flag and its time, while an error
 * reports false and stores nothing, so the next call asks again. reset clears the stored flag and
 * sends feedback with the device id.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class DailyFlagFetcher implements FlagSource {

    private boolean loaded = false;
    private long loadTime = 0;
    private Boolean cachedResult;

    // Compares the two timestamps by UTC calendar day
    private boolean isSameDay(long ts) {
        long now = System.currentTimeMillis();
        long dayDur = 24 * 60 * 60 * 1000;
        // With dayDur 86,400,000, now 100,000,000 rounds down to 86,400,000, and ts 90,000,000
        // rounds down to the same value, so they count as the same day.
        return now - (now % dayDur) == ts - (ts % dayDur);
    }

    private void handleResponse(ResultCallback3<Boolean> callback, JSONObject result) {
        boolean has = result.has(StringDecoder.decode(new byte[]{  },

                new byte[]{ }));
        // A missing key, or one without a boolean value, gives false.
        boolean res = has && result.optBoolean(StringDecoder.decode(new byte[]{  },

                new byte[]{ }), false);
        loaded = true;
        loadTime = System.currentTimeMillis();
        cachedResult = res;
        if (null != callback) {
            callback.onSuccess(res);
        }
    }

    @Override
    public void reset(Context ctx) {
        loaded = false;
        loadTime = 0;
        cachedResult = null;
        AppFeedbackHelper.sendWithDeviceId(ctx);
    }

    @Override
    public void fetchFlag(final ResultCallback3<Boolean> callback) {
        // With a null callback the stored flag is skipped and a new request still runs, and its
        // result is stored for later calls.
        if ((loaded && cachedResult != null) && (loadTime > 0) && isSameDay(loadTime) && null != callback) {
            callback.onSuccess(cachedResult);
            return;
        }

        new ApiRequest3(SdkCore.getAppContext()).postJson(
                (JSONObject result) -> {
                    handleResponse(callback, result);
                },
                (VolleyError error) -> {
                    if (null != callback) {
                        callback.onSuccess(false);
                    }
                }
        );
    }
}
