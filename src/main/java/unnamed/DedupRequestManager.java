/*
 * Sends a strategy request for each owner and test-name pair until one of them succeeds. A pair
 * already marked in the MMKV store is skipped, and so is a pair whose request is still in flight.
 * Otherwise the key is added to inFlightKeys and the request goes to StrategyRequestManager. On
 * success the key is written to the store as true and removed from the in-flight list. On error it
 * is only removed, so a later track call sends the request again. A single shared instance holds
 * the in-flight list.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * @description: 请求去重管理器，避免重复请求
 */
public class DedupRequestManager {

    /**
     * Name of the MMKV store that holds the keys already sent successfully.
     */
    private static final String TRACK_STORE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static volatile DedupRequestManager instance;

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static DedupRequestManager getInstance() {
        if (instance == null) {
            synchronized (DedupRequestManager.class) {
                if (instance == null) {
                    instance = new DedupRequestManager();
                }
            }
        }
        return instance;
    }

    // 记录正在请求的key
    private final List<String> inFlightKeys = new CopyOnWriteArrayList<>();

    private DedupRequestManager() {

    }

    public void track(TestMatchInfo info) {
        // The key is the plain concatenation of both fields, so owner "a" with test "bc" gives the
        // key "abc".
        String key =info.owner + info.testName;
        try {
            MMKV mmkv = MmkvProvider.openMmkv(TRACK_STORE_KEY);
            // If the store cannot be opened, the persisted check is skipped and only the in-flight
            // check applies.
            if (mmkv != null && mmkv.decodeBool(key)) {
                // 本地已记录，不重复请求
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String logstr = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString()
                        + StringDecoder.decode(new byte[]{}, new byte[]{});
                return; // 已处理，直接返回
            }

            if (inFlightKeys.contains(key)) {
                // 已经在请求中，直接返回
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String logstr = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString()
                        + StringDecoder.decode(new byte[]{}, new byte[]{});
                return;
            }

            inFlightKeys.add(key);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String logstr = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString()
                    + StringDecoder.decode(new byte[]{}, new byte[]{});

            // Both callbacks run later and remove the key themselves, so the key stays in flight
            // until the request finishes.
            StrategyRequestManager.getInstance().sendStrategyRequest(info,
                    (jsonObject) -> { onRequestSuccess(key, info, jsonObject);
                    },
                    (volleyError) -> {  onRequestError(info, key,volleyError);
                    });

        } catch (Exception e) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String logstr = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString()
                    + StringDecoder.decode(new byte[]{}, new byte[]{})+e.getMessage();
            // On an exception the key is cleared, so the pair can be tracked again.
            inFlightKeys.remove(key);
        }
    }

    private void onRequestSuccess(String key, TestMatchInfo info, JSONObject response) {
        MMKV mmkv = MmkvProvider.openMmkv(TRACK_STORE_KEY);
        // Without a store the success is not saved, so a later call for the same key repeats the
        // request.
        if (mmkv != null)
            mmkv.encode(key, true);
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String logstr = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString()
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        inFlightKeys.remove(key);
    }

    private void onRequestError(TestMatchInfo info, String key,VolleyError error) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String logstr = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString()+StringDecoder.decode(new byte[]{}, new byte[]{})+error.getMessage();
        // Nothing is saved on error, so the pair stays eligible for a retry.
        inFlightKeys.remove(key);
    }
}
