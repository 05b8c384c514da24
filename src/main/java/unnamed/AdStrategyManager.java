/*
 * Process-wide singleton that fetches ad strategy data through a requester and a file downloader,
 * and turns the responses into ReportData or mapped results for callers. loadStrategy drives a
 * three-value loadState: success sets it to loaded, an error moves it from idle to failed, and
 * either outcome flushes the callbacks queued by addCallback onto the main thread. The JSON and
 * file handlers merge directly parsed sections with strategies that the shared StrategyManager
 * resolves asynchronously, and only then report success. The constructor links store and
 * downloader both ways: it registers this instance as the StrategyManager's downloader and builds
 * the FileDownloader around that same store.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdStrategyManager {
    public static final boolean ENABLED = false;

    /**
     * Callbacks waiting for the first load outcome. Every access is guarded by synchronizing on
     * the list itself.
     */
    private final List<ResultCallback<Boolean>> pendingCallbacks = new ArrayList<>();
    /**
     * Starts idle. handleSuccess sets STATE_LOADED, while handleError sets STATE_FAILED only from
     * idle, so a failure never overwrites an earlier success.
     */
    private int loadState = STATE_IDLE;
    private final AdStrategyRequester requester = new AdStrategyRequester(SdkCore.getAppContext());
    private final StrategyManager strategyStore;

    private final FileDownloader remoteApi;
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_IDLE = 0;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    public static final class SingletonHolder {
        private static final AdStrategyManager INSTANCE = new AdStrategyManager();

        private SingletonHolder() {
        }

        public static AdStrategyManager getInstance() {
            return INSTANCE;
        }
    }

    public static AdStrategyManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Calling this directly builds another manager that also calls setDownloader on the same
     * shared store.
     */
    public AdStrategyManager() {
        StrategyManager strategyManager = StrategyManager.getInstance();
        this.strategyStore = strategyManager;
        strategyManager.setDownloader(this);
        this.remoteApi = new FileDownloader(strategyManager);
    }

    /**
     * The state is marked loaded before the caller runs, so code inside onSuccess that calls
     * isLoaded or addCallback already sees the final state. Queued callbacks are then told true.
     */
    private void handleSuccess(BiddingCallback callback, AdAutoStrategyProto.AdAutoStrategyResponse response) {
        loadState = STATE_LOADED;
        callback.onSuccess(AutoStrategyMapper.fromResponse(response));
        notifyPendingCallbacks(true);
    }

    /**
     * Each queued callback is posted to the main thread with the outcome. The list is then cleared
     * so a later load does not notify those callbacks again. Holding the lock keeps addCallback
     * and removeCallback from changing the list while it is iterated.
     */
    private void notifyPendingCallbacks(boolean success) {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.size() > 0) {
                LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            for (ResultCallback callback : pendingCallbacks) {
                ThreadHelper.postToMainThread(() -> callback.onResult(success));
            }

            pendingCallbacks.clear();
        }
    }

    /**
     * Only an idle state becomes failed, so an error after a success leaves the state loaded.
     * Pending callbacks are told false.
     */
    private void handleError(BiddingCallback callback, VolleyError error) {
        callback.onError(error.getMessage());
        if (loadState == STATE_IDLE) {
            loadState = STATE_FAILED;
        }

        notifyPendingCallbacks(false);
    }

    /**
     * Builds a ReportData whose extras list first holds sections that fastjson parses from one
     * response array. The results StrategyManager produces from a second array are appended when
     * its callback fires. success, which may be null, is called only after that second step.
     */
    private void handleJsonResponse(RequestCallbacks.SuccessListener<ReportData> success, JSONObject response) {
        ReportData reportData = new ReportData();
        ArrayList items = new ArrayList();
        reportData.setExtras(items);
        JSONArray itemsArray = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        items.addAll(JSON.parseArray(itemsArray.toString(), ReportData.Section.class));
        JSONArray strategiesArray = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        strategyStore.parseStrategyJson(strategiesArray, result -> {
            items.addAll(result);
            if (success != null) {
                success.onSuccess(reportData);
            }

        });
    }

    /**
     * Decodes the file response, caches each item section in the store, then asks the store to
     * resolve the extras. When resolution calls back, extras is replaced by a new list made of the
     * item sections followed by the resolved results. The previous extras are not kept in that
     * list.
     */
    private void handleFileResponse(RequestCallbacks.SuccessListener<ReportData> success, AdAutoStrategyFileProto.AdAutoStrategyFileResponse response) {
        ReportData reportData = AutoStrategyCodec.parseResponse(response);
        ArrayList items = new ArrayList();
        ArrayList itemsList = reportData.getItems();
        items.addAll(itemsList);
        Iterator iterator = itemsList.iterator();

        while (iterator.hasNext()) {
            ReportData.Section section = (ReportData.Section) iterator.next();
            strategyStore.cacheItem(section);
        }

        strategyStore.resolveStrategies(reportData.getExtras(), result -> {
            items.addAll(result);
            reportData.setExtras(items);
            if (success != null) {
                success.onSuccess(reportData);
            }

        });
    }

    public void requestStrategyFile(RequestCallbacks.SuccessListener<ReportData> success, RequestCallbacks.ErrorListener error) {
        requester.requestStrategyFile(response -> handleFileResponse(success, response), error);
    }

    /**
     * Results reach callback through handleSuccess or handleError. Callers that only need the
     * outcome can use addCallback instead.
     */
    public void loadStrategy(BiddingCallback<ReportData> callback) {
        requester.requestStrategy(response -> handleSuccess(callback, response), error -> handleError(callback, error));
    }

    /**
     * Downloads through the FileDownloader and, on success, has the store load the strategy for
     * the same key and id. Failures are dropped without any action.
     */
    public void syncStrategy(String key, String id) {
        this.remoteApi.load(key, id, new BiddingCallback<String>() {
            @Override
            public void onSuccess(String s) {
                AdStrategyManager.this.strategyStore.loadStrategy(key, id);
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * True once any load has finished, whether it succeeded or failed. Use addCallback to learn
     * which.
     */
    public boolean isLoaded() {
        return loadState != STATE_IDLE;
    }

    /**
     * Passes both strings unchanged to the downloader's prefetchIfStale.
     */
    public void sendEvent(String localKey, String subtype) {
        this.remoteApi.prefetchIfStale(localKey, subtype);
    }

    public void requestData(String type, String id, BiddingCallback<String> callback) {
        this.remoteApi.load(type, id, callback);
    }

    /**
     * Reads loadState once. While the state is idle, the callback is queued and later called on
     * the main thread. Otherwise it is called at once on the current thread with whether the load
     * succeeded.
     */
    public void addCallback(ResultCallback<Boolean> callback) {
        int state = loadState;
        if (state == STATE_IDLE) {
            synchronized (pendingCallbacks) {
                LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                pendingCallbacks.add(callback);
            }
        } else {
            callback.onResult(state == STATE_LOADED);
        }
    }

    /**
     * Drops a queued callback before the load finishes. After notification has cleared the list,
     * this has no effect.
     */
    public void removeCallback(ResultCallback<Boolean> callback) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.remove(callback);
        }
    }

    /**
     * The JSON result goes through handleJsonResponse, while errors go straight to error.
     */
    public void requestStrategy(RequestCallbacks.SuccessListener<ReportData> success, RequestCallbacks.ErrorListener error) {
        requester.requestAdConfig(response -> handleJsonResponse(success, response), error);
    }
}
