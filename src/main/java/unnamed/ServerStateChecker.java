/*
 * Answers a prefetch check with a static boolean flag, falling back to the value carried by the
 * settings. check first calls loadFlag, then reports true when the flag is true and value.value
 * otherwise. loadFlag either waits briefly for the flag to become non-null or, when the preference
 * key exists, fills it once from stored settings.
 */
package unnamed;

public class ServerStateChecker implements PrefetchCallbacks {
    /**
     * Null means the flag is not yet known; the field is shared by every instance and is public,
     * so code outside this class can set it.
     */
    public static Boolean cachedResult;

    @Override
    public void check(CoreSettings value, Callback callback) {
        loadFlag();

        Boolean result = cachedResult;
        // A false flag and a still-null flag both take the else branch and defer to the settings
        // value.
        if (result != null && result) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            callback.onResult(true);
        } else {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + value.value;
            callback.onResult(value.value);
        }
    }

    // 未就绪时轮询等待结果（最多 20 次，每次 50ms），否则从本地配置读取
    public void loadFlag() {
        if (!AppPreferences.getInstance().hasKey()) {
            int resultFetchCount = 0;
            // At worst this is 20 × 50 ms, about one second of blocking on the calling thread; the
            // loop ends early once cachedResult becomes non-null.
            while (cachedResult == null && resultFetchCount < 20) {
                try {
                    try {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + resultFetchCount;

                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // The increment is in finally, so an interrupted sleep still counts as one of
                    // the 20 tries.
                    resultFetchCount++;
                }
            }
        } else {
            if (cachedResult == null) {
                // The stored value is read only while the flag is null, so later changes to that
                // setting are not picked up; a missing entry reads as false.
                cachedResult = PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            }
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedResult;
        }
    }
}
